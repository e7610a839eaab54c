/*
 * Requests a number of a book's chapters under a chosen ordering and delivers them as a list of
 * ModelChapter. runTask sends the book id, the chapter number, the ordering as "preType" and the
 * wanted count as "size", and runs the request in the background. parseJson makes "chapter" an
 * array and passes the Gson-built list to the listener if one is set. Unlike the download request,
 * nothing but the list is kept from the response.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelChapter;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据排序方案获取章节前N章
 * 
 * **/
public class HttpGetChapterPreBySort extends
		HttpBaseRequestTask<List<ModelChapter>> {

	public HttpGetChapterPreBySort() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getChapterPreBySort";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {

		// Any failure reading or normalizing "chapter" swaps in an empty array, so an empty list
		// is delivered.
		try {
			rootJsonObject.getString("chapter");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,
					"chapter");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("chapter", jsonArray);
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelChapter>>() {
		}.getType();
		List<ModelChapter> data = gson.fromJson(
				rootJsonObject.getString("chapter"), type);
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(long bookId, long number, String preSort,
			int size, final OnHttpRequestListener<List<ModelChapter>> listener) {
		final HttpGetChapterPreBySort tsk = new HttpGetChapterPreBySort();
		tsk.getUrlParameters().put("bookId", bookId);
		tsk.getUrlParameters().put("number", number);
		tsk.getUrlParameters().put("preType", preSort);
		tsk.getUrlParameters().put("size", size);

		tsk.setListener(listener);
		tsk.setBackgroundRequest(true);

		tsk.executeMyExecutor();
	}

}
