/*
 * Fetches the labels of one channel as a list of ModelChannelLabel. runTask puts the channel id in
 * the URL parameters, marks the request as a background one and starts it. parseJson makes the
 * "label" entry an array and passes the Gson-built list to the listener when one is set.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelChannelLabel;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取频道标签 GetChannelLabel
 * 
 */
public class HttpGetChannelLabel extends
		HttpBaseRequestTask<List<ModelChannelLabel>> {

	public HttpGetChannelLabel() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.audiobook-service.example:8080/audible-book/service/audioBooks/getChannelLabels";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
		// If reading "label" throws, as when the key is absent, or if the normalization throws,
		// "label" is replaced with an empty array. Gson then returns an empty list rather than
		// failing.
		try {
			rootJsonObject.getString("label");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(rootJsonObject,"label");
		} catch (Exception e) {
			JSONArray jsonArray = new JSONArray();
			rootJsonObject.put("label", jsonArray);
		}

		Gson gson = new Gson();
		Type listType = new TypeToken<List<ModelChannelLabel>>() {
		}.getType();
		List<ModelChannelLabel> data = gson.fromJson(
				rootJsonObject.getString("label"), listType);
		if (mListener != null) {
			mListener.responseSuccess(data, this);
		}
	}

	public static void runTask(String channelId,
			final OnHttpRequestListener<List<ModelChannelLabel>> listener) {
		final HttpGetChannelLabel tsk = new HttpGetChannelLabel();
		// channelId is added without a null check.
		tsk.getUrlParameters().put("channelId", channelId);

		tsk.setListener(listener);
		tsk.setBackgroundRequest(true);

		tsk.executeMyExecutor();
	}
}
