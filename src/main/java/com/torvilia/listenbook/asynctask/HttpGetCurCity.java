/*
 * Looks up the device's province and city from an IP location service and saves them to
 * preferences under "Province" and "City". parseJson is empty; instead onPostExecute parses the
 * raw response itself. No listener is involved, and runTask only starts a background request.
 */
package com.torvilia.listenbook.asynctask;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得设备当前所在城市
 * 
 */
public class HttpGetCurCity extends HttpBaseRequestTask<String> {

	public HttpGetCurCity() {
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_MAP_AK";
	}

	@Override
	protected void parseJson(JSONObject rootJsonObject) throws JSONException {
	}

	@Override
	protected void onPostExecute(Object result) {
		// Anything that is not an Exception is cast to String and parsed as JSON. super is not
		// called, so the base onPostExecute does not run here.
		if (!(result instanceof Exception)) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				// Both names are read before either is saved, so if any path is missing the
				// JSONException skips both writes.
				String province = jsonObject.getJSONObject("content")
						.getJSONObject("address_detail").getString("province");
				String city = jsonObject.getJSONObject("content")
						.getJSONObject("address_detail").getString("city");

				if (province != null) {
					// The trailing suffix is cut off: "广东省" becomes "广东", and likewise "深圳市"
					// becomes "深圳". A name without the suffix is stored unchanged.
					if (province.endsWith("省")) {
						province = province.substring(0,
								province.length() - 1);
					}
				}
				PreferencesUtil.getInstance(MyApp.mInstance).putString(
						"Province", province);

				if (city != null) {
					if (city.endsWith("市")) {
						city = city.substring(0, city.length() - 1);
					}
				}
				PreferencesUtil.getInstance(MyApp.mInstance).putString(
						"City", city);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void runTask() {
		final HttpGetCurCity tsk = new HttpGetCurCity();
		tsk.setBackgroundRequest(true);
		tsk.executeMyExecutor();
	}
}
