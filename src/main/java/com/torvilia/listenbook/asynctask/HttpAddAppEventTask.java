/*
 * Sends a fire-and-forget GET that reports a named app event along with the package name and
 * version code as query parameters. runTask marks it a background request, so failures raise no
 * toast, and sets no listener. parseJson ignores the reply.
 */
package com.torvilia.listenbook.asynctask;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAddAppEventTask extends HttpBaseRequestTask<String> {

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected String getUrl() {
		return "http://events.audiobook.example/addAppEvent.php";
	}

	@Override
	protected void parseJson(JSONObject jsonObject) throws JSONException {

	}

	public static void runTask(String eventname) {
		HttpAddAppEventTask task = new HttpAddAppEventTask();
		task.setBackgroundRequest(true);
		task.getUrlParameters().put("eventname", eventname);
		task.getUrlParameters().put("packagename",
				MyApp.mInstance.getPackageName());
		task.getUrlParameters()
				.put("appversion",
						PackageUtil.getVerCode(MyApp.mInstance) + "");
		task.executeMyExecutor();
	}
}
