/*
 * Fetches the home page as a list of channels, each holding its front-page entries, and removes
 * paid books before delivering it. runTask either sends a channel id with page size and index, or
 * a channel id alone together with the background, save and local-data flags. parseJson makes
 * "channel" an array and lets Gson build the list. Only when a listener is set does it filter each
 * channel's entries in place and then call the listener.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.model.ModelFrontPage;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetSdkFrontPage 首页
 * 
 */
public class HttpGetFrontPageV2 extends
		HttpBaseRequestTask<List<ModelChannel>> {

	public HttpGetFrontPageV2() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getSdkFrontPage";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		// A missing or unreadable "channel" becomes an empty array, so an empty list is delivered.
		try {
			rootJsonObject.getString("channel");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject, "channel");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("channel", jsonArray);
		}
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ModelChannel>>() {
		}.getType();
		List<ModelChannel> data = gson
				.fromJson(rootJsonObject.getString("channel"), listType);
		if (mListener != null) {
			// 去掉收费的书
			if(data!=null && data.size()>0){
				for(int i =0;i<data.size();i++){
					ModelChannel channel = data.get(i);
					for(int j=0;j<channel.getFrontPageList().size();j++){
						try{
						// An entry is dropped when either its book price or its chapter price is
						// above zero. After remove(j) the later entries shift left, so j-- makes
						// the loop check index j again. For [free, paid, paid, free], the paid
						// entries at 1 and 2 are both removed and the list ends as [free, free].
						// An entry whose book or price lookup throws is logged and kept.
						if(channel.getFrontPageList().get(j).getBook().getPrice()>0 
								|| channel.getFrontPageList().get(j).getBook().getChapterPrice()>0){
							channel.getFrontPageList().remove(j);
							j--;
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(String channel, int pageSize, int pageIndex,
			final OnHttpRequestListener<List<ModelChannel>> listener) {
		final HttpGetFrontPageV2 tsk = new HttpGetFrontPageV2();
		tsk.getUrlParameters().put("channelId", channel);
		tsk.getUrlParameters().put("pageSize", new StringBuilder().append(pageSize).toString());
		tsk.getUrlParameters().put("pageIndex", new StringBuilder().append(pageIndex).toString());

		tsk.setListener(listener);

		tsk.executeMyExecutor();
	}

	/**
	 * 可设置后台请求、保存数据和使用本地数据
	 */
	public static void runTask(String channelId,
			boolean backgroundRequest, boolean isNeedSaveData,
			boolean useLocalData, final OnHttpRequestListener<List<ModelChannel>> listener) {
		final HttpGetFrontPageV2 tsk = new HttpGetFrontPageV2();

		tsk.setBackgroundRequest(backgroundRequest);
		tsk.setNeedSaveData(isNeedSaveData);
		tsk.setUseLocalData(useLocalData);

		// Only the channel id is sent here, with no page size or index.
		tsk.getUrlParameters().put("channelId", channelId);

		tsk.setListener(listener);

		tsk.executeMyExecutor();
	}
}
