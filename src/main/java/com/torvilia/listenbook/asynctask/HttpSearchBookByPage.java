/*
 * Searches books and radio entries page by page. runTask fills a new task's URL parameters,
 * attaches the listener and starts it. parseJson maps the reply onto ModelSearchResult with Gson
 * and hands it to the listener together with the task itself.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.torvilia.listenbook.model.ModelSearchResult;
import com.torvilia.listenbook.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSearchBookByPage extends HttpBaseRequestTask<ModelSearchResult> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/findBooksByPageV2";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject result) throws JSONException {
		MethodsUtil.replaceSingleJSONObjectToJSONArray(result, "book");
		MethodsUtil.replaceSingleJSONObjectToJSONArray(result, "audioRadio");
		Gson gson = new Gson();
		ModelSearchResult searchReuslt = gson.fromJson(result.toString(), ModelSearchResult.class);
		if (mListener != null) {
			// The task is passed back so the listener can read isRadio and know which kind of
			// search produced the result.
			mListener.responseSuccess(searchReuslt, this);
		}
	}

	/**
	 * @param isAnchor
	 *            查询电台？
	 * @param keyword
	 * @param pageSize
	 * @param pageIndex
	 * @param type 书籍分类
	 * @param pListener
	 */
	static public void runTask(boolean isAnchor,String keyword,int pageSize,int pageIndex,String type,
                               OnHttpRequestListener<ModelSearchResult> pListener){
		HttpSearchBookByPage httpSearchBookByPage = new HttpSearchBookByPage();
		httpSearchBookByPage.getUrlParameters().put("keyword", keyword);
		httpSearchBookByPage.getUrlParameters().put("pageSize", pageSize);
		httpSearchBookByPage.getUrlParameters().put("pageIndex", pageIndex);
		httpSearchBookByPage.getUrlParameters().put("type", type);
		httpSearchBookByPage.setListener(pListener);
		// isRadio is only stored on the task; it is not added to the URL parameters.
		httpSearchBookByPage.setRadio(isAnchor);
		httpSearchBookByPage.executeMyExecutor();
	}

	public boolean isRadio() {
		return isRadio;
	}

	public void setRadio(boolean isRadio) {
		this.isRadio = isRadio;
	}

	private boolean isRadio;

}
