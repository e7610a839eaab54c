/*
 * Fetches one page of comments for an audiobook and delivers the whole response as a
 * ModelGetCommentsResponse. runTask sends the book id with pageIndex and pageSize. parseJson makes
 * both "hotComment" and "comment" arrays in the root and then lets Gson map the full root, so
 * other response fields reach the model too.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelGetCommentsResponse;
import com.torvilia.listenbook.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetCommentsByBook extends
		HttpBaseRequestTask<ModelGetCommentsResponse> {


	public HttpGetCommentsByBook() {
		super();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/comment/getCommentsByBook";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		// Unlike the other requests, no empty array is put in when a key is missing; Gson then
		// leaves that field of the model unset.
		MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,"hotComment");
		MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,"comment");
		Gson gson = new Gson();
		ModelGetCommentsResponse res = gson.fromJson(rootJsonObject.toString(),ModelGetCommentsResponse.class);
		if(mListener!=null){
			mListener.responseSuccess(res, this);
		}
		
	}

	public static void runTask(long audioBookId, int pageSize,int pageIndex, 
			OnHttpRequestListener<ModelGetCommentsResponse> listener) {
		final HttpGetCommentsByBook tsk = new HttpGetCommentsByBook();
		tsk.getUrlParameters().put("audioBookId", audioBookId);
		tsk.getUrlParameters().put("pageIndex", pageIndex);
		tsk.getUrlParameters().put("pageSize", pageSize);
		tsk.setListener(listener);
		tsk.executeMyExecutor();
	}
}
