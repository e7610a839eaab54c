/*
 * Fetches hot search keywords as a plain list of ModelSearchKeyword, reading only the "keyword"
 * entry of the response. runTask sends no parameters and only attaches the listener before
 * starting. parseJson makes "keyword" an array and hands the Gson-built list to the listener if
 * one is set. The V2 request reads the same key but maps the whole response instead.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelSearchKeyword;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门搜索关键字 GetHotKeyword
 * 
 */
public class HttpGetHotSearchKeyword extends
		HttpBaseRequestTask<List<ModelSearchKeyword>> {

	public HttpGetHotSearchKeyword() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getHotKeyword";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		// If "keyword" is absent or cannot be normalized, it becomes an empty array, so the
		// listener gets an empty list instead of the request failing.
		try {
			rootJsonObject.getString("keyword");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,
					"keyword");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("keyword", jsonArray);
		}
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ModelSearchKeyword>>() {
		}.getType();
		List<ModelSearchKeyword> data = gson.fromJson(
				rootJsonObject.getString("keyword"), listType);
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(
			final OnHttpRequestListener<List<ModelSearchKeyword>> listener) {
		final HttpGetHotSearchKeyword tsk = new HttpGetHotSearchKeyword();

		tsk.setListener(listener);

		tsk.executeMyExecutor();
	}
}
