/*
 * Runs one HTTP request per AsyncTask and reports the outcome to an OnHttpRequestListener on the
 * UI thread. The constructor builds a client with timeouts and seeds a shared query map with the
 * app key, version name and, when available, token, market and IMSI. Subclass runTask methods add
 * entries through getUrlParameters before executeMyExecutor. doInBackground encodes the map into
 * the URL, answers from a cached file or performs a GET or POST, and returns the body string or
 * the caught exception. onPostExecute calls parseJson only when result is SUCCEED; otherwise it
 * calls responseFailed or responseException.
 */
package com.torvilia.listenbook.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Build;

import com.torvilia.listenbook.activity.ActivityNetworkException;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.manager.NetworkManager.NetworkState;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.FileUtil;
import com.torvilia.listenbook.util.LogUtil;
import com.torvilia.listenbook.util.MethodsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T only types the listener's data; the AsyncTask result is an Object that is either the response
 * body String or an Exception.
 */
public abstract class HttpBaseRequestTask<T> extends
		AsyncTask<Object, Object, Object> {

	/**
	 * responseSuccess is called only from a subclass's parseJson, responseFailed when result is
	 * not SUCCEED, and responseException on a network or JSON error.
	 */
	public interface OnHttpRequestListener<T> {
		void responseSuccess(T data, HttpBaseRequestTask<T> task);

		void responseFailed(ModelHttpFailed modelHttpFailed);

		void responseException(Exception e);
	}

	/**
	 * When true, failures show no toast, and an offline request does not open the network-error
	 * screen.
	 */
	protected boolean isBackgroundRequest;
	/**
	 * When true, a SUCCEED body is written to a file named after the full request URL's hash.
	 */
	protected boolean isNeedSaveData;
	/**
	 * When true, getHttpData returns that cached file if it exists, skipping the network and the
	 * offline check.
	 */
	protected boolean isUseLocalData;

	protected OnHttpRequestListener<T> mListener;
	protected Object[] params;
	/**
	 * Read only once, when the constructor builds mHttpClient, so changing these afterwards does
	 * not alter the client's timeouts.
	 */
	protected int mTimeoutConnection = 10000;
	protected int mTimeoutSocket = 60000;
	/**
	 * Shut down at the end of doInBackground, so a task instance can make only one request.
	 */
	private HttpClient mHttpClient;
	private static final String APP_KEY = "appKey";// 指明app的标识(必须)
	private static final String TOKEN = "token";
	/**
	 * Null values are skipped when the URL is built; a List value becomes one repeated key per
	 * element.
	 */
	private HashMap<String, Object> mUrlParameters;

	public HttpBaseRequestTask() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				mTimeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, mTimeoutSocket);
		mHttpClient = new DefaultHttpClient(httpParameters);

		mUrlParameters = new HashMap<String, Object>();
		mUrlParameters.put(APP_KEY, "audibleBook");// 放入指明app的标识
		// Stays empty if the package lookup fails, so "ver" is then sent with no value.
		String versionName = "";
		try {
			PackageInfo pi = MyApp.mInstance.getPackageManager()
					.getPackageInfo(MyApp.mInstance.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		mUrlParameters.put("ver", versionName);
		mUrlParameters.put(APP_KEY, "audibleBook");
		if (GlobalDataManager.getInstance().getSubscriberInfo() != null) {
			String token = GlobalDataManager.getInstance().getSubscriberInfo()
					.getToken();
			mUrlParameters.put(TOKEN, token);
		}

		if (GlobalDataManager.getInstance().getChannelId() != null) {
			mUrlParameters.put("market", GlobalDataManager.getInstance()
					.getChannelId());
		}
		String imsi = DeviceInfoManager.getInstance(MyApp.mInstance).getIMSI();
		// IMSI is added only when it is non-null and non-empty.
		if (imsi != null && imsi.length() != 0) {
			mUrlParameters.put("imsi", imsi);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener.responseException((Exception) result);
			}
		} else {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				// getString throws JSONException if "result" is missing, which lands in the catch
				// and reaches responseException.
				if (jsonObject.getString("result").equals("SUCCEED")) {
					if (isNeedSaveData()) {
						// The URL is rebuilt here with its query. The same parameters give the
						// same hash, so getHttpData finds this file; a negative hash such as -42
						// just gives "-42.txt".
						String url = getRequestUrl();
						String path = MyApp.mInstance
								.getDir("httpData", Context.MODE_PRIVATE)
								.getAbsolutePath()
								+ "/"
								+ url.hashCode()
								+ ".txt";
						FileUtil.writeToFile(path, (String) result, false);
					}
					parseJson(jsonObject);
				} else {
					ModelHttpFailed modelHttpFailed = new ModelHttpFailed();
					modelHttpFailed.setErrorMessage((String) result);
					if (!isBackgroundRequest)
						MethodsUtil.showToast(jsonObject.optString("errorMessage", (String) result));
					if (mListener != null)
						mListener.responseFailed(modelHttpFailed);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mListener != null) {
					mListener.responseException(e);
					// The toast here is shown only when a listener is set.
					if (!isBackgroundRequest)
						MethodsUtil.showToast(e.getMessage());
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.params = params;
		String url = getRequestUrl();
		// 日志中只记录不带参数的地址，避免泄露token等信息
		String logUrl = getUrl();
		// Holds the body String or the caught exception; onPostExecute tells the two apart with
		// instanceof.
		Object o;
		try {
			LogUtil.writeLog("http ", "start reuqest url=" + logUrl);
			String ret = getHttpData(url);
			LogUtil.writeLog("http ", "url=" + logUrl + "\nret=" + ret);

			o = ret;
		} catch (ClientProtocolException e) {
			o = e;
			e.printStackTrace();
			LogUtil.writeLog("http ", "url=" + logUrl + "\nret="
					+ e.getLocalizedMessage());
		} catch (IOException e) {
			o = e;
			e.printStackTrace();
			LogUtil.writeLog("http ", "url=" + logUrl + "\nret="
					+ e.getLocalizedMessage());
		} finally {
			// In finally so the connection manager is released whether the request succeeded or
			// threw.
			mHttpClient.getConnectionManager().shutdown();
		}
		return o;
	}

	/**
	 * get或post请求数据
	 */
	protected String getHttpData(String url) throws ClientProtocolException,
			IOException {
		String ret;
		// Uses the same path formula as onPostExecute, so a body saved there is returned here
		// without touching the network.
		if (isUseLocalData()) {
			// 优先使用本地的数据
			String path = MyApp.mInstance
					.getDir("httpData", Context.MODE_PRIVATE).getAbsolutePath()
					+ "/" + url.hashCode() + ".txt";
			File file = new File(path);
			if (file.exists()) {
				return FileUtil.readFile(path);
			}
		}

		// Offline, a synthetic FAILED JSON is returned so that onPostExecute takes the
		// responseFailed path.
		if (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkState.NULL) {
			if (isBackgroundRequest()) {
				ret = "{\"result\":\"FAILED\",\"errorMessage\":\"网络错误\"}";
			} else {
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// application context, not from an activity.
				Intent intent = new Intent(MyApp.mInstance,
						ActivityNetworkException.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApp.mInstance.startActivity(intent);
				ret = "{\"result\":\"FAILED\",\"errorMessage\":\"网络错误\"}";
			}
		} else {
			if (isPost()) {
				ret = executePost(url);
			} else {
				ret = executeGet(url);
			}
		}
		return ret;
	}

	protected StringBuilder appendBaseParam() {
		StringBuilder requestUrl = new StringBuilder();
		return requestUrl;
	}

	public void executeMyExecutor(Object... params) {
		// From API 11 onward, executeOnExecutor with THREAD_POOL_EXECUTOR lets tasks run in
		// parallel instead of on the default serial executor.
		if (Build.VERSION.SDK_INT > 10) {
			executeOnExecutor(THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}

	public boolean isBackgroundRequest() {
		return isBackgroundRequest;
	}

	public void setBackgroundRequest(boolean isBackgroundRequest) {
		this.isBackgroundRequest = isBackgroundRequest;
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

	protected abstract void parseJson(JSONObject jsonObject)
			throws JSONException;

	protected abstract String getUrl();

	public OnHttpRequestListener<T> getListener() {
		return mListener;
	}

	public void setListener(OnHttpRequestListener<T> mListener) {
		this.mListener = mListener;
	}

	protected boolean isPost() {
		return false;
	}

	/**
	 * Returning null makes executePost send no entity.
	 */
	public abstract String getStringEntryPostData();

	private String executeGet(String url) throws ClientProtocolException,
			IOException {
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept-Encoding", "gzip");// 客户端浏览器支持gzip
		httpGet.addHeader("Content-Encoding", "gzip");// 客户端传给服务器的body编码为gzip格式

		HttpResponse response = mHttpClient.execute(httpGet);
		InputStream is = response.getEntity().getContent();
		// 检查服务器是否开启了gzip
		if (response.getEntity().getContentEncoding() != null) {
			if (response.getEntity().getContentEncoding().getValue()
					.contains("gzip")) {
				is = new GZIPInputStream(is);
			}
		}

		String responseString = encodeConvert(is, "UTF-8");
		return responseString;
	}

	private String executePost(String url) throws ClientProtocolException,
			IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Accept-Encoding", "gzip");// 客户端浏览器支持gzip
		httpPost.addHeader("Content-Encoding", "gzip");// 客户端传给服务器的body编码为gzip格式
		httpPost.addHeader("Content-Type", "application/json");

		String stringEntry = getStringEntryPostData();
		if (stringEntry != null) {
			httpPost.setEntity(new StringEntity(stringEntry, "UTF-8"));
		}

		HttpResponse response = mHttpClient.execute(httpPost);
		InputStream is = response.getEntity().getContent();
		// 检查服务器是否开启了gzip
		if (response.getEntity().getContentEncoding() != null) {
			if (response.getEntity().getContentEncoding().getValue()
					.contains("gzip")) {
				is = new GZIPInputStream(is);
			}
		}

		String responseString = encodeConvert(is, "UTF-8");
		return responseString;
	}

	/**
	 * Reads the whole stream in 1024-byte chunks until read returns 0 or less, and closes the
	 * stream even on error. It then decodes all the bytes at once, so a multi-byte character split
	 * across two chunks still decodes correctly.
	 */
	private String encodeConvert(InputStream input, String encoded)
			throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int count = 0;
		try {
			while ((count = input.read(buff, 0, 1024)) > 0) {
				swapStream.write(buff, 0, count);
			}
		} finally {
			input.close();
		}
		byte[] bytes = swapStream.toByteArray();
		String content = new String(bytes, encoded);
		return content;
	}

	/**
	 * Builds the full request URL. For example, base ".../getBookSimple" with {appKey:
	 * audibleBook, bookId: 5} gives "...getBookSimple?appKey=audibleBook&bookId=5", with HashMap
	 * order deciding the order of the pairs. A base already holding "?" is joined with "&", and
	 * {labelId: [1, 2]} yields "labelId=1&labelId=2".
	 */
	private String getRequestUrl() {
		StringBuilder url = new StringBuilder();
		if (mUrlParameters == null || mUrlParameters.size() == 0) {
			url.append(getUrl());
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			Iterator<Map.Entry<String, Object>> iterator = mUrlParameters
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> map = iterator.next();
				if (map.getValue() != null) {
					if (map.getValue() instanceof List) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) map.getValue();
						for (Object object : list) {
							params.add(new BasicNameValuePair(map.getKey(), ""
									+ object));
						}
					} else {
						params.add(new BasicNameValuePair(map.getKey(), ""
								+ map.getValue()));
					}
				}
			}

			// 编码成url字符串
			String formatParameter = URLEncodedUtils.format(params, "UTF-8");

			String baseUrl = getUrl();
			if (baseUrl.indexOf("?") < 0)
				url.append(baseUrl).append("?").append(formatParameter);
			else
				url.append(baseUrl).append("&").append(formatParameter);
		}
		return url.toString();
	}

	/**
	 * Returns the live map, so entries put before execution appear in the URL that doInBackground
	 * builds.
	 */
	public HashMap<String, Object> getUrlParameters() {
		return mUrlParameters;
	}
}
