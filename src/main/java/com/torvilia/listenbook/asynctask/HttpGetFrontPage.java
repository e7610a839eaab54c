/*
 * Fetches one page of home-page entries for a channel as a list of ModelFrontPage. Both runTask
 * overloads pass the channel id and the page size and index as strings; the second also sets the
 * background, save and local-data flags. parseJson reads "frontPage" straight into the list with
 * Gson, without the single-object-to-array step used by the other requests.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelFrontPage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetFrontPage 首页
 * 
 */
public class HttpGetFrontPage extends
		HttpBaseRequestTask<List<ModelFrontPage>> {

	public HttpGetFrontPage() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getFrontPage";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ModelFrontPage>>() {
		}.getType();
		// Starts as an empty list, so a missing "frontPage" or a Gson failure still delivers an
		// empty list after the stack trace is printed, instead of skipping the listener.
		List<ModelFrontPage> data = new ArrayList<ModelFrontPage>();
		try {
			data = gson
					.fromJson(rootJsonObject.getString("frontPage"), listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(String channel, int pageSize, int pageIndex,
			final OnHttpRequestListener<List<ModelFrontPage>> listener) {
		final HttpGetFrontPage tsk = new HttpGetFrontPage();
		tsk.getUrlParameters().put("channelId", channel);
		// The ints are sent as strings; for example, pageSize 20 becomes "20".
		tsk.getUrlParameters().put("pageSize", new StringBuilder().append(pageSize).toString());
		tsk.getUrlParameters().put("pageIndex", new StringBuilder().append(pageIndex).toString());

		tsk.setListener(listener);

		tsk.executeMyExecutor();
	}

	/**
	 * 可设置后台请求、保存数据和使用本地数据
	 */
	public static void runTask(String channelId, int pageSize, int pageIndex,
			boolean backgroundRequest, boolean isNeedSaveData,
			boolean useLocalData, final OnHttpRequestListener<List<ModelFrontPage>> listener) {
		final HttpGetFrontPage tsk = new HttpGetFrontPage();

		// These flags are set on the task before it starts; the other overload leaves them
		// unchanged.
		tsk.setBackgroundRequest(backgroundRequest);
		tsk.setNeedSaveData(isNeedSaveData);
		tsk.setUseLocalData(useLocalData);

		tsk.getUrlParameters().put("channelId", channelId);
		tsk.getUrlParameters().put("pageSize", new StringBuilder().append(pageSize).toString());
		tsk.getUrlParameters().put("pageIndex", new StringBuilder().append(pageIndex).toString());

		tsk.setListener(listener);

		tsk.executeMyExecutor();
	}
}
