/*
 * Fetches new chapters for subscribed books, with separate endpoints for logged-in and anonymous
 * users. runTask sends any lastDate saved by an earlier response. When no subscriber is logged in,
 * it also adds a cid device identifier. parseJson saves the response's lastDate to preferences for
 * the next call, then parses "newChapter" into a ModelBookUpdate list.
 */
package com.torvilia.listenbook.asynctask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBookUpdate;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.MethodsUtil;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetSubscription extends
		HttpBaseRequestTask<List<ModelBookUpdate>> {

	@Override
	protected String getUrl() {
		// Login state is checked again here, separately from runTask. The cid parameter matches
		// the no-login endpoint only if the subscriber info does not change between the two
		// checks.
		if (GlobalDataManager.getInstance().getSubscriberInfo() == null) {
			return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getSubscriptionNoLogin";
		} else {
			return "http://api.audiobook.example:8080/audible-book/service/audioBooks/getSubscription";
		}

	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {
		try {
			// A missing lastDate is ignored silently, and the previously saved value stays in
			// preferences.
			String lastDate = jsonObject.getString("lastDate");
			PreferencesUtil.getInstance(MyApp.mInstance).putString("lastDate",
					lastDate);
		} catch (Exception e) {
		}

		// Unlike lastDate, "newChapter" has no guard. If it is missing, parseJson throws and the
		// listener is not called.
		MethodsUtil.replaceSingleJSONObjectToJSONArray(jsonObject, "newChapter");
		Gson gson = new Gson();
		Type type = new TypeToken<List<ModelBookUpdate>>() {
		}.getType();
		List<ModelBookUpdate> updates = gson.fromJson(
				jsonObject.getString("newChapter"), type);
		if (mListener != null) {
			mListener.responseSuccess(updates, this);
		}

	}

	public static void runTask(int pageSize, int pageIndex,
			OnHttpRequestListener<List<ModelBookUpdate>> listener) {
		HttpGetSubscription request = new HttpGetSubscription();
		request.getUrlParameters().put("pageSize", pageSize);
		request.getUrlParameters().put("pageIndex", pageIndex);
		// Sends back the value that parseJson stored. A null or empty value omits the parameter,
		// as on the first run.
		String lastDate = PreferencesUtil.getInstance(MyApp.mInstance)
				.getString("lastDate");
		if (lastDate != null && lastDate.length() != 0) {
			request.getUrlParameters().put("lastDate", lastDate);
		}
		if (GlobalDataManager.getInstance().getSubscriberInfo() == null) {
			String cid = DeviceInfoManager.getInstance(MyApp.mInstance)
					.getDeviceID();
			// A null or empty device ID is replaced with a fixed constant, so the no-login request
			// always carries a cid.
			if (cid == null || cid.length() == 0)
				cid = "11111111111111";
			request.getUrlParameters().put("cid", cid);
		}
		request.setBackgroundRequest(true);
		request.setListener(listener);
		request.executeMyExecutor();
	}

}
