/*
 * Fetches the device's membership status from the pay service and records the result app-wide.
 * runTask sends the device ID and the channel as URL parameters, then starts the request.
 * parseJson reads the "value" object and stores endDate, systemDate and expired in
 * GlobalDataManager, saving expired in preferences as "vipExpired". It then passes endDate to the
 * listener and calls QDUtil.showQD.
 */
package com.torvilia.listenbook.asynctask;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.torvilia.listenbook.util.QDUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetMemberInfo extends HttpBaseRequestTask<String> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/pay/service/pay/getSDKUserInfo";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		String endDate = "";
		try {
			// Only a missing endDate is tolerated, leaving it "". A missing "value" object still
			// throws at the systemDate read below.
			endDate = jsonObject.getJSONObject("value").getString("endDate");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String systemDate = jsonObject.getJSONObject("value").getString(
				"systemDate");
		boolean expired = jsonObject.getJSONObject("value").getBoolean(
				"expired");
		GlobalDataManager.getInstance().setMemberEndDate(endDate);
		GlobalDataManager.getInstance().setSystemDate(systemDate);
		GlobalDataManager.getInstance().setExpired(expired);
		PreferencesUtil.getInstance(MyApp.mInstance).putBoolean("vipExpired",
				expired);
		// The listener receives only endDate; systemDate and expired reach callers through
		// GlobalDataManager.
		if (mListener != null) {
			mListener.responseSuccess(endDate, this);
		}
		// Runs after the listener callback and whether or not a listener is set.
		QDUtil.showQD(MyApp.mInstance);
	}

	public static void runTask(OnHttpRequestListener<String> listener) {
		HttpGetMemberInfo request = new HttpGetMemberInfo();
		request.setListener(listener);
		request.setBackgroundRequest(true);
		request.getUrlParameters().put("clientId",
				DeviceInfoManager.getInstance(MyApp.mInstance).getDeviceID());
		request.getUrlParameters().put("channel",
				GlobalDataManager.getInstance().getCoChannel());
		request.executeMyExecutor();
	}
}
