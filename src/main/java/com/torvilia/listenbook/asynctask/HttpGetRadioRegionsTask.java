/*
 * Looks up radio regions or channels by alias. It reads the nested "channel"."channel" value and
 * parses it with Gson into a ModelRadioRegions list for the listener.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.model.ModelRadioRegions;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * getChannels:(获取地区或频道). <br/>
 */
public class HttpGetRadioRegionsTask extends
		HttpBaseRequestTask<List<ModelRadioRegions>> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getChannels";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		// The list sits one level deeper than in the other tasks, inside a "channel" object.
		// Either missing level throws JSONException.
		String child = jsonObject.getJSONObject("channel").getString("channel");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelRadioRegions>>() {
		}.getType();
		// No MethodsUtil normalization is applied first, so the text goes to Gson exactly as the
		// server sent it.
		List<ModelRadioRegions> regions = gson.fromJson(child, type);
		if (mListener != null) {
			mListener.responseSuccess(regions, this);
		}
	}

	/**
	 * alias is the only URL parameter. It selects which regions or channels come back.
	 */
	public static void runTask(String alias,
			OnHttpRequestListener<List<ModelRadioRegions>> listener) {
		HttpGetRadioRegionsTask request = new HttpGetRadioRegionsTask();
		request.getUrlParameters().put("alias", alias);
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
