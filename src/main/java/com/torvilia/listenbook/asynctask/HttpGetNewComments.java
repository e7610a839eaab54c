/*
 * Loads a page of new comments for a book or a single chapter. The choice depends on the number
 * field that runTask sets. parseJson turns the "comment" value into a ModelComment list with Gson.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelComment;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetNewComments extends
		HttpBaseRequestTask<List<ModelComment>> {

	/**
	 * A value of -1 selects the by-book endpoint and any other value selects the by-chapter
	 * endpoint. The same value is also sent as the "number" URL parameter.
	 */
	private int number;

	@Override
	protected String getUrl() {
		if (number == -1) {
			return "http://api.audiobook.example:8080/audible-book/service/comment/getNewCommentsByBook";
		} else {
			return "http://api.audiobook.example:8080/audible-book/service/comment/getNewCommentsByChapter";
		}
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		try {
			// getString acts as a presence probe: a missing "comment" key throws. Any exception
			// here, including one from the MethodsUtil call, replaces "comment" with an empty
			// array, so Gson yields an empty list instead of failing.
			jsonObject.getString("comment");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject,
					"comment");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			jsonObject.put("comment", jsonArray);
		}

		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelComment>>() {
		}.getType();
		List<ModelComment> list = gson.fromJson(
				jsonObject.getString("comment"), type);
		if (mListener != null) {
			mListener.responseSuccess(list, this);
		}

	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public static void runTask(long audioBookId, int number, int pageSize,
			int pageIndex, OnHttpRequestListener<List<ModelComment>> listener) {
		HttpGetNewComments request = new HttpGetNewComments();
		request.getUrlParameters().put("audioBookId", audioBookId);
		request.getUrlParameters().put("number", number);
		request.getUrlParameters().put("pageSize", pageSize);
		request.getUrlParameters().put("pageIndex", pageIndex);
		// This must run before executeMyExecutor because getUrl reads number. If it were never
		// set, the default 0 would pick the chapter endpoint.
		request.setNumber(number);
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
