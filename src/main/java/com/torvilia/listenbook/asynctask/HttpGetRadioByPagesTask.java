/*
 * Loads one page of radio entries for a channel and parses the "audioRadio" value into a ModelBook
 * list.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRadioByPagesTask extends
		HttpBaseRequestTask<List<ModelBook>> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getRadioByPage";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// There is no presence check here, unlike the comment and play-bill tasks. If "audioRadio"
		// is absent, the getString below throws JSONException out of parseJson and the listener is
		// not called.
		MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject, "audioRadio");
		Type type = new TypeToken<List<ModelBook>>() {
		}.getType();
		Gson gson = new Gson();
		List<ModelBook> list = gson.fromJson(
				jsonObject.getString("audioRadio"), type);
		if (mListener != null) {
			mListener.responseSuccess(list, this);
		}
	}

	public static void runTask(String channelId, int pageIndex, int pageSize,
			OnHttpRequestListener<List<ModelBook>> listener) {
		HttpGetRadioByPagesTask request = new HttpGetRadioByPagesTask();
		request.getUrlParameters().put("channelId", channelId);
		// Page values are sent as strings, so pageIndex 2 becomes "2".
		request.getUrlParameters().put("pageIndex", pageIndex + "");
		request.getUrlParameters().put("pageSize", pageSize + "");
		// This task is not marked with setBackgroundRequest, unlike most requests in this package.
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
