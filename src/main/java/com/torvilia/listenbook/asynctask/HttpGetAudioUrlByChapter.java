/*
 * Sends a GET with bookId and chapterId. parseJson does nothing, so a SUCCEED reply never reaches
 * the listener; only failures and exceptions get to it, through the base class.
 */
package com.torvilia.listenbook.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAudioUrlByChapter extends HttpBaseRequestTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getAudioURL";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {

	}

	public static void runTask(long bookId, long chapterId,
			OnHttpRequestListener<String> listener) {
		HttpGetAudioUrlByChapter task = new HttpGetAudioUrlByChapter();
		task.getUrlParameters().put("bookId", bookId);
		task.getUrlParameters().put("chapterId", chapterId);
		task.setListener(listener);
		task.executeMyExecutor();
	}
}
