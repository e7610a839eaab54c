/*
 * Fetches hot search keywords and delivers the whole response as one ModelSearchKeywordRespnse.
 * runTask only attaches the listener and starts the request. parseJson makes "keyword" an array,
 * putting in an empty one on any failure, then maps the full root with Gson, so fields beside
 * "keyword" can reach the model.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelSearchKeywordRespnse;
import com.torvilia.listenbook.util.MethodsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门搜索关键字 GetHotKeywordV2
 * 
 */
public class HttpGetHotKeywordV2 extends
		HttpBaseRequestTask<ModelSearchKeywordRespnse> {

	public HttpGetHotKeywordV2() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getHotKeywordV2";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		try {
			rootJsonObject.getString("keyword");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,
					"keyword");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("keyword", jsonArray);
		}
		Gson gson = new Gson();
		// The root is serialized after the edit above, so the model sees the normalized or empty
		// "keyword" array.
		ModelSearchKeywordRespnse data = gson.fromJson(rootJsonObject.toString(), ModelSearchKeywordRespnse.class);
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(
			final OnHttpRequestListener<ModelSearchKeywordRespnse> listener) {
		final HttpGetHotKeywordV2 tsk = new HttpGetHotKeywordV2();
		tsk.setListener(listener);
		tsk.executeMyExecutor();
	}
}
