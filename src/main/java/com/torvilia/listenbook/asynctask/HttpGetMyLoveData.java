/*
 * Requests one page of the subscriber's integration data and hands the raw response to the
 * listener as a JSON string, leaving parsing to the caller.
 */
package com.torvilia.listenbook.asynctask;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMyLoveData extends HttpBaseRequestTask<String> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/subscriber/getIntegration";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		if (mListener != null) {
			// The whole response object is serialized back to text, not a field of it.
			mListener.responseSuccess(jsonObject.toString(), this);
		}
	}

	public static void runTask(int pageIndex, int pageSize,
			OnHttpRequestListener<String> listener) {
		HttpGetMyLoveData request = new HttpGetMyLoveData();
		// Page values go in as Integer objects, not strings.
		request.getUrlParameters().put("pageIndex", pageIndex);
		request.getUrlParameters().put("pageSize", pageSize);
		request.setBackgroundRequest(true);
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
