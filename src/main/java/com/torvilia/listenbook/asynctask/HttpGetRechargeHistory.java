/*
 * Fetches the device's recharge history from the pay service and parses "value" into a
 * ModelRechargeHistory list. Both the normalization and the parse swallow their exceptions, so the
 * listener is still called when the response is malformed.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.model.ModelRechargeHistory;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.MethodsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRechargeHistory extends
		HttpBaseRequestTask<List<ModelRechargeHistory>> {

	@Override
	protected String getUrl() {
		return "http://api.audiobook.example:8080/pay/service/pay/getRechargeHistory";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		try {
			// A failure here is only logged, and parsing continues with "value" as it stands.
			MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject, "value");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelRechargeHistory>>() {
		}.getType();
		// Starts as an empty list, so a missing or unparsable "value" still reaches the listener
		// as an empty list. A value that Gson itself maps to null is passed on as null.
		List<ModelRechargeHistory> members = new ArrayList<ModelRechargeHistory>();
		try {
			members = gson.fromJson(jsonObject.getString("value"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mListener != null) {
			mListener.responseSuccess(members, this);
		}
	}

	public static void runTask(
			OnHttpRequestListener<List<ModelRechargeHistory>> listener) {
		HttpGetRechargeHistory request = new HttpGetRechargeHistory();
		request.getUrlParameters().put("clientId",
				DeviceInfoManager.getInstance(MyApp.mInstance).getDeviceID());
		// Asks for page 1 with a page size of 1000, so the whole history comes back in a single
		// request with no paging by the caller.
		request.getUrlParameters().put("pageIndex", 1);
		request.getUrlParameters().put("pageSize", 1000);
		request.setListener(listener);
		request.executeMyExecutor();
	}
}
