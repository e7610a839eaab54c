/*
 * Sends a comment id as a background request. parseJson ignores the reply body and reports success
 * with a null value and the task.
 */
package com.torvilia.listenbook.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTopCommentTask extends HttpBaseRequestTask<String> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/comment/topTheComment";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(null,this);
		}
	}

	static public void runTask(long commentId,OnHttpRequestListener<String> pListener) {
		HttpTopCommentTask httpTopCommentTask = new HttpTopCommentTask();
		httpTopCommentTask.setBackgroundRequest(true);
		httpTopCommentTask.getUrlParameters().put("commentId", commentId);
		httpTopCommentTask.setListener(pListener);
		httpTopCommentTask.executeMyExecutor();
	}
}
