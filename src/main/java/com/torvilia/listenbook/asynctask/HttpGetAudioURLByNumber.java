/*
 * Fetches chapter data for a book and a chapter number with a GET carrying bookId and number. On
 * SUCCEED, parseJson maps the whole reply object, not a nested field, onto ModelChapter with Gson
 * and passes it to the listener.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelChapter;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetAudioURLByNumber extends
		HttpBaseRequestTask<ModelChapter> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getAudioURLByNumber";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Gson gson = new Gson();
		ModelChapter chapter = gson.fromJson(jsonObject.toString(),
				ModelChapter.class);
		if (mListener != null) {
			mListener.responseSuccess(chapter, this);
		}
	}

	public static void runTask(long bookId, long number,
			OnHttpRequestListener<ModelChapter> listener) {
		HttpGetAudioURLByNumber task = new HttpGetAudioURLByNumber();
		task.getUrlParameters().put("bookId", bookId);
		task.getUrlParameters().put("number", number);
		task.setListener(listener);
		// Runs as a foreground request, so a failure shows a toast and, when offline, opens the
		// network-error screen.
		task.executeMyExecutor();
	}
}
