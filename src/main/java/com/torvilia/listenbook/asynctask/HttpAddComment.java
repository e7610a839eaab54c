/*
 * Posts a new comment on a book as a JSON body. runTask builds the body and stores it in postData
 * before starting the task. The body holds the comment text, the book id and number, and, when
 * known, the subscriber token and a province-plus-city location. isPost switches the base class to
 * POST, and getStringEntryPostData hands it the body. On a SUCCEED reply, parseJson tells the
 * listener with null data.
 */
package com.torvilia.listenbook.asynctask;

import com.torvilia.listenbook.manager.GlobalDataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddComment extends HttpBaseRequestTask<String> {

	private String postData;

	@Override
	public String getStringEntryPostData() {
		return postData;
	}

	@Override
	protected boolean isPost() {
		return true;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/comment/addComment";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null) {
			mListener.responseSuccess(null, this);
		}
	}

	public static void runTask(String comments, String bookId, String number,
			OnHttpRequestListener<String> listener) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("appKey", "audibleBook");
			jsonObj.put("content", comments);
			jsonObj.put("audioBookId", bookId);
			jsonObj.put("number", number);

			// Token and location are left out rather than sent as null when there is no
			// subscriber, or no province and city.
			if (GlobalDataManager.getInstance().getSubscriberInfo() != null)
				jsonObj.put("token", GlobalDataManager.getInstance()
						.getSubscriberInfo().getToken());
			if (GlobalDataManager.getInstance().getCurrentProvince() != null
					&& GlobalDataManager.getInstance().getCurrentCity() != null)
				jsonObj.put("location", ""
						+ GlobalDataManager.getInstance().getCurrentProvince()
						+ GlobalDataManager.getInstance().getCurrentCity());

		} catch (JSONException e) {
			// A JSON error is only printed, and the request still goes out with whatever fields
			// were put before it.
			e.printStackTrace();
		}

		HttpAddComment task = new HttpAddComment();
		// Must come before executeMyExecutor, because doInBackground reads the body through
		// getStringEntryPostData on the worker thread.
		task.setPostData(jsonObj.toString());
		task.setListener(listener);
		task.executeMyExecutor();
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

}
