/*
 * Loads one page of a book's chapters, optionally narrowed to a channel and a label, as a list of
 * ModelChapter. runTask fills the paging, sort and filter parameters and starts the request
 * without touching the background flag. parseJson makes "chapter" an array, stores the response's
 * chapterCount on the task and then calls the listener. The listener gets the task and can read
 * getChapterCount for paging.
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

public class HttpGetChaptersByPage extends
		HttpBaseRequestTask<List<ModelChapter>> {

	/**
	 * Read from the response's chapterCount, which is separate from the length of the delivered
	 * page. It is set in parseJson before the listener runs.
	 */
	private int chapterCount;

	public HttpGetChaptersByPage() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooksV2/getBookChaptersByPage";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		try {
			rootJsonObject.getString("chapter");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,
					"chapter");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("chapter", jsonArray);
		}
		// A missing or non-numeric chapterCount throws here, and the listener is not called.
		chapterCount = rootJsonObject.getInt("chapterCount");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelChapter>>() {
		}.getType();
		List<ModelChapter> data = gson.fromJson(
				rootJsonObject.getString("chapter"), type);
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(long bookId, int pageSize, int pageIndex,
			String channelId,String labelId, String sort,
			final OnHttpRequestListener<List<ModelChapter>> listener) {
		final HttpGetChaptersByPage tsk = new HttpGetChaptersByPage();
		tsk.getUrlParameters().put("bookId", bookId);
		tsk.getUrlParameters().put("pageSize", pageSize);
		tsk.getUrlParameters().put("pageIndex", pageIndex);
		// sort is sent as "dir" without a check.
		tsk.getUrlParameters().put("dir", sort);

		// Null or empty ids are omitted, so an empty string sends no filter at all instead of an
		// empty one.
		if (channelId != null && channelId.length() > 0) {
			tsk.getUrlParameters().put("channelId", channelId);
		}
		if (labelId != null && labelId.length() > 0) {
			tsk.getUrlParameters().put("labelId", labelId);
		}

		tsk.setListener(listener);

		tsk.executeMyExecutor();
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

}
