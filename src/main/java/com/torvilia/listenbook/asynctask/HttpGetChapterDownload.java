/*
 * Requests a batch of chapters for download, starting from a chapter number in a given order, and
 * returns them as a list of ModelChapter. runTask sends the book id, the number and the sort as
 * "dir", and runs in the background. parseJson makes "chapter" an array, records chapterCount and
 * pageIndex from the response on the task, and then calls the listener. Because the listener
 * receives the task itself, it can read those two values through the getters during the callback.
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
 * 根据排序方案获取章节下载
 * 
 * **/
public class HttpGetChapterDownload extends
		HttpBaseRequestTask<List<ModelChapter>> {

	/**
	 * Set from the response in parseJson; it stays zero until then.
	 */
	private int chapterCount;
	private int pageIndex;

	public HttpGetChapterDownload() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getChapterDownload";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		// A missing or unreadable "chapter" becomes an empty array, giving an empty list.
		try {
			rootJsonObject.getString("chapter");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,"chapter");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("chapter", jsonArray);
		}
		// getInt throws if either value is missing or not numeric, so the JSONException leaves
		// parseJson before the listener is called.
		chapterCount = rootJsonObject.getInt("chapterCount");
		pageIndex = rootJsonObject.getInt("pageIndex");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelChapter>>() {
		}.getType();
		List<ModelChapter> data = gson.fromJson(
				rootJsonObject.getString("chapter"), type);
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(long bookId, long number, String sort,
			final OnHttpRequestListener<List<ModelChapter>> listener) {
		final HttpGetChapterDownload tsk = new HttpGetChapterDownload();
		tsk.getUrlParameters().put("bookId", bookId);
		tsk.getUrlParameters().put("number", number);
		tsk.getUrlParameters().put("dir", sort);

		tsk.setListener(listener);
		tsk.setBackgroundRequest(true);

		tsk.executeMyExecutor();
	}

	public int getChapterCount() {
		return chapterCount;
	}

	public void setChapterCount(int chapterCount) {
		this.chapterCount = chapterCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
