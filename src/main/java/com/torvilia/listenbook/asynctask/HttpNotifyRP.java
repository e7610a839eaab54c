/*
 * Reports an event for an app to the rp service, using the device's ANDROID_ID, the given type and
 * appid, and a fixed channelid. The response is not parsed.
 */
package com.torvilia.listenbook.asynctask;

import android.provider.Settings;

import com.belradex.recommendapp.ModelApp;
import com.torvilia.listenbook.app.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpNotifyRP extends HttpBaseRequestTask<ModelApp> {

	@Override
	protected String getUrl() {
		return "http://rp.audiobook.example/notifyRP.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	/**
	 * The body is empty, so the listener passed to runTask never gets responseSuccess from this
	 * class.
	 */
	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {

	}

	public static void runTask(int type, int appid,
			OnHttpRequestListener<ModelApp> listener) {
		HttpNotifyRP request = new HttpNotifyRP();
		String clientid = Settings.Secure.getString(
				MyApp.mInstance.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		request.getUrlParameters().put("clientid", clientid);
		request.getUrlParameters().put("appid", appid);
		request.getUrlParameters().put("channelid", 2);
		// type and appid are forwarded unchanged as integer URL parameters, and channelid is the
		// same fixed value that HttpGetRP sends.
		request.getUrlParameters().put("type", type);
		request.setBackgroundRequest(true);
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
