/*
 * Requests the channel tree for a channel id or alias and delivers it to the listener as one
 * ModelChannel. A static runTask builds the task, fills its URL parameters, attaches the listener
 * and starts it. parseJson then rewrites every nested "channel" entry into an array in place, so
 * Gson can read the tree uniformly, and passes the result to the listener together with the task
 * itself. One overload also asks for the v2 interface and sets the background, save and local-data
 * flags; the other leaves those flags unchanged.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelChannel;
import com.torvilia.listenbook.util.MethodsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取频道 GetChannel
 * 
 */
public class HttpGetChannel extends
		HttpBaseRequestTask<ModelChannel> {

	public HttpGetChannel() {
	}

	@Override
	public String getStringEntryPostData() {
		// Returns null, so no post body is given; all inputs go through getUrlParameters.
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getChannels";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		// The rewrite has to run before Gson reads the string, because it edits the same "channel"
		// object that the root holds. getJSONObject throws if "channel" is not an object, and that
		// JSONException leaves parseJson.
		replaceAllChannelToJsonArray(rootJsonObject.getJSONObject("channel"));
		Gson gson = new Gson();
		ModelChannel data = gson.fromJson(rootJsonObject.getString("channel"), ModelChannel.class);
		mListener.responseSuccess(data, this);
	}

	/**
	 * 请求v2接口,可设置后台请求、保存数据和使用本地数据
	 */
	public static void runTask(String channelId, String alias,
			boolean backgroundRequest, boolean isNeedSaveData, boolean useLocalData,
			final OnHttpRequestListener<ModelChannel> listener) {
		final HttpGetChannel tsk = new HttpGetChannel();

		// Null ids are left out of the parameters rather than being put with a null value.
		if (channelId != null) {
			tsk.getUrlParameters().put("channelId", channelId);
		}
		if (alias != null) {
			tsk.getUrlParameters().put("alias", alias);
		}
		tsk.getUrlParameters().put("interf", "v2");

		tsk.setListener(listener);

		tsk.setBackgroundRequest(backgroundRequest);
		tsk.setNeedSaveData(isNeedSaveData);
		tsk.setUseLocalData(useLocalData);
		
		tsk.executeMyExecutor();
	}
	
	
	public static void runTask(String channelId, String alias, 
			final OnHttpRequestListener<ModelChannel> listener) {
		final HttpGetChannel tsk = new HttpGetChannel();
		if (channelId != null) {
			tsk.getUrlParameters().put("channelId", channelId);
		}
		if (alias != null) {
			tsk.getUrlParameters().put("alias", alias);
		}
		tsk.setListener(listener);
		tsk.executeMyExecutor();
	}
	
	// 递归地把每层的单个 channel 对象转换为数组
	private void replaceAllChannelToJsonArray(JSONObject jsonObjec) {
		// After this call the code expects "channel" to hold an array. If getJSONArray then
		// throws, for example on an object with no "channel" key, the exception is printed and
		// that branch ends while the rest of the tree is kept. Children are visited depth-first.
		MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObjec, "channel");
		try {
			JSONArray jsonChannelArray = jsonObjec.getJSONArray("channel");
			for (int i = 0; i < jsonChannelArray.length(); i++) {
				replaceAllChannelToJsonArray(jsonChannelArray.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
