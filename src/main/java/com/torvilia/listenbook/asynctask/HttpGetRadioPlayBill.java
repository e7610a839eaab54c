/*
 * Fetches the play menu for one radio book and parses "playMenu" into a ModelRadiolPlayBill list.
 * It also keeps the response's systemTime on the task.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelRadiolPlayBill;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRadioPlayBill extends
		HttpBaseRequestTask<List<ModelRadiolPlayBill>> {

	/**
	 * Filled during parseJson before the listener runs. The listener can read it through
	 * getSystemTime on the task passed as the callback's second argument.
	 */
	private String systemTime;

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getRadioPlayMenu";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		try {
			// Probes for the key. A missing "playMenu", or any failure in the MethodsUtil call,
			// installs an empty array, so the listener gets an empty list.
			jsonObject.getString("playMenu");
			MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject,
					"playMenu");
		} catch (Exception e) {
			JSONArray jsonarry = new JSONArray();
			jsonObject.put("playMenu", jsonarry);
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelRadiolPlayBill>>() {
		}.getType();
		List<ModelRadiolPlayBill> list = gson.fromJson(
				jsonObject.getString("playMenu"), type);
		// Read after the list, with no guard. A missing "systemTime" throws here, and the listener
		// is never called even though the list was parsed.
		systemTime = jsonObject.getString("systemTime");
		if (mListener != null) {
			mListener.responseSuccess(list, this);
		}

	}

	public static void runTask(String bookId,
			OnHttpRequestListener<List<ModelRadiolPlayBill>> listener) {
		HttpGetRadioPlayBill request = new HttpGetRadioPlayBill();
		request.getUrlParameters().put("bookId", bookId);
		request.setBackgroundRequest(true);
		request.setListener(listener);
		request.executeMyExecutor();
	}

	/**
	 * Returns null until parseJson has reached the systemTime read.
	 */
	public String getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(String systemTime) {
		this.systemTime = systemTime;
	}

}
