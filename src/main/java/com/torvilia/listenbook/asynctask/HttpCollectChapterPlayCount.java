/*
 * Reports a chapter play count as a background GET with bookId, number and count in the query. On
 * SUCCEED the listener receives an empty string. Because it is a background request, failures
 * raise no toast and do not open the network-error screen.
 */
package com.torvilia.listenbook.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCollectChapterPlayCount extends HttpBaseRequestTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/collectChapterPlayCount";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess("", this);
		}
	}

	public static void runTask(long bookId, int number, int count,
			OnHttpRequestListener<String> listener) {
		HttpCollectChapterPlayCount task = new HttpCollectChapterPlayCount();
		task.getUrlParameters().put("bookId", bookId);
		task.getUrlParameters().put("number", number);
		task.getUrlParameters().put("count", count);
		task.setListener(listener);
		task.setBackgroundRequest(true);
		task.executeMyExecutor();
	}
}
