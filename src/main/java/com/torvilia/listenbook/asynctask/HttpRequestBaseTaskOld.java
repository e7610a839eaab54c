/*
 * Runs one GET request per task off the UI thread and turns the reply into listener callbacks.
 * doInBackground saves the execute arguments, asks the subclass's getUrl for the address, and
 * returns either the reply text or the caught HttpUtilException. getHttpData may return text
 * cached earlier in the private httpData directory instead. On the UI thread, onPostExecute writes
 * that cache after a reply whose result field is SUCCEED and then calls the subclass's parseJson.
 * The flags are read both during and after the background work, so set them before starting the
 * task.
 */
package com.torvilia.listenbook.asynctask;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.torvilia.listenbook.activity.ActivityNetworkException;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.http.HttpUtil2;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.LogUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import i88.utility.http.HttpUtilException;
import i88.utility.http.HttpUtilModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpRequestBaseTaskOld<T> extends AsyncTask<Object, Object, Object> {
	private static final String APP_KEY = "appKey";
	private static final String VER = "ver";
	/**
	 * Arguments given to execute, set at the start of doInBackground, so getUrl overrides can read
	 * them from then on.
	 */
	protected Object[] params;
	private static final String TOKEN = "token";
	protected boolean isBackgroundRequest;
	//是否需要保存数据
	protected boolean isNeedSaveData;
	//是否请求都是从本地返回数据,如果本地数据存在
	protected boolean isUseLocalData;
	/**
	 * 回调监听
	 */
	protected OnHttpRequestListener<T> mListener;

	@Override
	protected Object doInBackground(Object... pParams) {
		this.params = pParams;
		Object result = null;
		String url = getUrl();
		try {
			// Returned as an Object so onPostExecute can tell success (a String) from failure (an
			// exception) with instanceof.
			result = getHttpData(url);
			LogUtil.writeLog("new http ","url="+url+"\nret="+(String)result);
		} catch (HttpUtilException pE) {
			result = pE;
			LogUtil.writeLog("new http ","url="+url+"\nret="+pE.getLocalizedMessage());
		}

		return result;
	}

	protected String getHttpData(String url) throws HttpUtilException
	{
		String result="";
		// On a hit, the cached text is returned without checking the network. The file is named by
		// url.hashCode(), so it matches the file onPostExecute writes only when getUrl returns the
		// same string both times.
		if(isUseLocalData())
		{
			String filePath = MyApp.mInstance.getDir("httpData", 0).getAbsolutePath() + "/" + url.hashCode() + ".txt";
			File file = new File(filePath);
			if(file.exists()) {
				return FileUtil.readFile(filePath);
			}
		}
		
		NetworkManager.NetworkState netState = NetworkManager.getInstance(MyApp.mInstance).networkState;
		// With no network nothing is fetched and the empty string is returned, which fails JSON
		// parsing in onPostExecute and reaches responseFailure. The error screen opens only for
		// foreground requests.
		if (netState == NetworkManager.NetworkState.NULL) {

			if(isBackgroundRequest()) {
				// 后台请求时不提示网络异常
			}else {
				Intent intent = new Intent(MyApp.mInstance,ActivityNetworkException.class);
				// Required because the activity is started from the application context rather
				// than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApp.mInstance.startActivity(intent);
			}
		}else {
			// 初始化请求信息
			HttpUtilModel model = new HttpUtilModel(url);
			// 设置请求头信息
			model.getHttpHead().put("Accept", "application/json");
			// 初始化请求
			HttpUtil2 httpUtil = new HttpUtil2(model);
			result = httpUtil.ExecuteGet();
		}
		return result;
	}

	/**
	 * 添加基础请求参数
	 */
	protected StringBuilder appendBaseParam()
	{
		// Builds the shared query prefix, e.g.
		// ?appKey=audibleBook&ver=<versionName>&token=<encoded token>. ver is left out if the
		// package lookup fails, token appears only when subscriber info exists, and market and
		// imsi appear only when present. Callers append their own parameters after it.
		StringBuilder requestUrl = new StringBuilder();
		requestUrl.append("?");
		requestUrl.append(APP_KEY);
		requestUrl.append("=");
		requestUrl.append("audibleBook");
		try {
			String versionName = MyApp.mInstance.getPackageManager().getPackageInfo(MyApp.mInstance.getPackageName(), 0).versionName;
			requestUrl.append("&");
			requestUrl.append(VER);
			requestUrl.append("=");
			requestUrl.append(versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if(GlobalDataManager.getInstance().getSubscriberInfo()!=null)
		{
			requestUrl.append("&");
			requestUrl.append(TOKEN);
			requestUrl.append("=");
			try {
				// Only the token is URL-encoded; if UTF-8 is reported unsupported, the raw token
				// is appended instead.
				requestUrl.append(URLEncoder.encode(GlobalDataManager.getInstance().getSubscriberInfo().getToken(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				requestUrl.append(GlobalDataManager.getInstance().getSubscriberInfo().getToken());
				e.printStackTrace();
			}
		}

		if(GlobalDataManager.getInstance().getChannelId()!=null)
		{
			requestUrl.append("&market=" + GlobalDataManager.getInstance().getChannelId());
		}
		
		String imsi = DeviceInfoManager.getInstance(MyApp.mInstance).getIMSI();
		if(imsi!=null && imsi.length() != 0)
		{
			requestUrl.append("&imsi=" + imsi);
		}

		return requestUrl;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// Exceptions from doInBackground go straight to the listener and never reach parseJson;
		// with no listener nothing is reported.
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener.responseFailure((Exception) result);
			}
		}
		else {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject((String) result);
				if (jsonObj.getString("result").equals("SUCCEED")) {
					
					// Only SUCCEED replies are cached, so a later isUseLocalData request never
					// replays an error reply.
					if(isNeedSaveData())
					{
						String url = getUrl();
						String filePath = MyApp.mInstance.getDir("httpData", 0).getAbsolutePath() + "/" + url.hashCode() + ".txt";
						FileUtil.writeToFile(filePath, (String)result, false);		
					}
					
					parseJson(jsonObj);
				}
				else {
					// A non-SUCCEED reply must carry an error object; otherwise getJSONObject
					// throws and the catch below reports the JSONException.
					String errorStr = jsonObj.getJSONObject("error").toString();
					MethodsUtil.showToast(errorStr);
					if (mListener != null) {
						mListener.responseFailure(new Exception(errorStr));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.responseFailure(e);
				}
			}
		}

	}

	/**
	 * 调用UI回调线程
	 * @param result
	 * @throws JSONException
	 */
	abstract protected void parseJson(JSONObject result) throws JSONException;

	protected abstract String getUrl();

	public boolean isBackgroundRequest() {
		return isBackgroundRequest;
	}

	public void setBackgroundRequest(boolean isBackgroundRequest) {
		this.isBackgroundRequest = isBackgroundRequest;
	}

	/**
	 * android3.0以后，采用线程池去执行异步任务
	 * @param pParams
	 */
	public void executeOnExecutor(Object... pParams){
		// API levels above 10 use the shared thread pool so several tasks can run at once; older
		// levels fall back to execute.
		if(Build.VERSION.SDK_INT>10){
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pParams);
		}else{
			execute(pParams);
		}
	}

	public boolean isNeedSaveData() {
		return isNeedSaveData;
	}

	public void setNeedSaveData(boolean isNeedSaveData) {
		this.isNeedSaveData = isNeedSaveData;
	}

	public boolean isUseLocalData() {
		return isUseLocalData;
	}

	public void setUseLocalData(boolean isUseLocalData) {
		this.isUseLocalData = isUseLocalData;
	}

	public interface OnHttpRequestListener<T> {
		public void responseSuccess(T pResult);

		public void responseFailure(Exception pE);
	}

	public OnHttpRequestListener<T> getListener() {
		return mListener;
	}

	public void setListener(OnHttpRequestListener<T> pListener) {
		this.mListener = pListener;
	}
}
