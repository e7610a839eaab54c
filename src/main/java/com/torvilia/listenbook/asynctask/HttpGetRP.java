/*
 * Asks the rp service for an app entry tied to this device and parses the "value" text into a
 * ModelApp with Gson. runTask identifies the device by its ANDROID_ID and sends a fixed channelid.
 */
package com.torvilia.listenbook.asynctask;

import android.provider.Settings;

import com.google.gson.Gson;
import com.belradex.recommendapp.ModelApp;
import com.torvilia.listenbook.app.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRP extends HttpBaseRequestTask<ModelApp> {

	@Override
	protected String getUrl() {
		return "http://rp.audiobook.example/getRP.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		Gson gson = new Gson();
		ModelApp modelApp = gson.fromJson(jsonObject.getString("value"),
				ModelApp.class);
		// The listener is called only when Gson produced a non-null ModelApp. Otherwise the
		// response is dropped silently.
		if (mListener != null)
			if (modelApp != null)
				mListener.responseSuccess(modelApp, this);
	}

	public static void runTask(OnHttpRequestListener<ModelApp> listener) {
		HttpGetRP request = new HttpGetRP();
		// The client ID comes from Settings.Secure.ANDROID_ID, not from DeviceInfoManager as in
		// the pay requests.
		String clientid = Settings.Secure.getString(
				MyApp.mInstance.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		request.getUrlParameters().put("clientid", clientid);
		request.getUrlParameters().put("channelid", 2);
		request.setBackgroundRequest(true);
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
