/*
 * Builds GET URLs for the radio service and returns the raw response text. Each public method
 * starts from a fixed endpoint and appends the shared query string from appendBaseParam, which
 * opens with the question mark. It then adds its own ampersand parameters and hands the URL to
 * requestHttpGet. That method either performs the request or, when the device has no network and
 * the instance is not a background one, opens the network error screen and returns an empty
 * string.
 */
package com.torvilia.listenbook.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torvilia.listenbook.activity.ActivityNetworkException;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.http.HttpUtil2;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.LogUtil;

import i88.utility.http.HttpUtilException;
import i88.utility.http.HttpUtilModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RadioImp implements IRadio{

	private Context mContext;
	/**
	 * When true, requests skip the network-state check, so this instance never starts the error
	 * screen.
	 */
	private boolean isBackgroundRequest = false;
	private static final String TOKEN = "token";
	private static final String APP_KEY = "appKey";
	public RadioImp(Context pContext) {
		mContext = pContext;
	}
	public RadioImp(Context pContext, boolean isBackgroundRequest) {
		mContext = pContext;
		this.isBackgroundRequest = isBackgroundRequest;
	}
	/**
	 * Produces the leading query part: appKey always, then ver, token, market and imsi, each only
	 * when it is available. For example, it gives ?appKey=audibleBook&ver=V&market=M when no
	 * subscriber info exists and no IMSI is readable.
	 */
	protected StringBuilder appendBaseParam() {
		StringBuilder _sbUrl = new StringBuilder();
		_sbUrl.append("?");
		_sbUrl.append(APP_KEY);
		_sbUrl.append("=audibleBook");
		
		// 添加版本号
		try {
			PackageManager _packageManager = MyApp.mInstance
					.getPackageManager(); // getPackageManager()是包管理器
			PackageInfo _packInfo = _packageManager.getPackageInfo(
					MyApp.mInstance.getPackageName(), 0);
			String version = _packInfo.versionName;
			_sbUrl.append("&ver=" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// The token is sent only while subscriber info exists. It is URL-encoded, and if UTF-8 is
		// reported unsupported the raw token is appended instead.
		if (getMyApp() != null
				&& GlobalDataManager.getInstance().getSubscriberInfo() != null) {
			_sbUrl.append("&");
			_sbUrl.append(TOKEN);
			_sbUrl.append("=");
			try {
				_sbUrl.append(URLEncoder.encode(GlobalDataManager.getInstance()
						.getSubscriberInfo().getToken(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				_sbUrl.append(GlobalDataManager.getInstance()
						.getSubscriberInfo().getToken());
				e.printStackTrace();
			}
		}
		 
		// 渠道信息
		if (GlobalDataManager.getInstance().getChannelId() != null) {
			_sbUrl.append("&market="
					+ GlobalDataManager.getInstance().getChannelId());
		}

		// IMSI
		String imsi = DeviceInfoManager.getInstance(MyApp.mInstance).getIMSI();
		// Skips both a null and an empty IMSI, so no bare imsi= parameter is sent.
		if (imsi != null && imsi.length() != 0) {
			_sbUrl.append("&imsi=" + imsi);
		}

		return _sbUrl;
	}

	/**
	 * 公用http请求的方法
	 * 
	 * @param pUrl
	 */
	private String requestHttpGet(String pUrl) throws HttpUtilException {
		// Stays empty when the request is skipped for lack of network, so callers get an empty
		// string rather than null.
		String _result = "";
		if (isBackgroundRequest
				|| NetworkManager.getInstance(MyApp.mInstance).networkState != NetworkManager.NetworkState.NULL) {
			// 日志中隐藏token
			LogUtil.writeLog("http", "request url=" + pUrl.replaceAll("token=[^&]*", "token=***"));
			HttpUtilModel _model = new HttpUtilModel(pUrl);
			_model.getHttpHead().put("Accept", "application/json");

			HttpUtil2 _httpUtil = new HttpUtil2(_model);
			_result = _httpUtil.ExecuteGet();

			LogUtil.writeLog("http", "request result=" + _result);
		} else {
			Intent intent = new Intent(MyApp.mInstance,
					ActivityNetworkException.class);
			// Needed because the activity is started from the application context, not from an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApp.mInstance.startActivity(intent);
		}

		return _result;
	}
	private MyApp getMyApp() {
		return ((MyApp) mContext.getApplicationContext());// 获取上下文对象
	}
	@Override
	public String getRegions(String parentId, String region)
			throws HttpUtilException {
		// parentId is sent as the region parameter, and only when it is non-empty. region is
		// always sent as alias, so a null region is appended as the text null.
		StringBuilder _sbUrl = new StringBuilder(
				"http://api.listenbook.example:8080/audible-book/service/audioBooks/getChannels");
		_sbUrl.append(appendBaseParam());
		if (
				!TextUtils.isEmpty(parentId)) {
			_sbUrl.append("&region=");
			_sbUrl.append(parentId);
		}
		_sbUrl.append("&alias=");
		_sbUrl.append(region);
		return requestHttpGet(_sbUrl.toString());
	}
	@Override
	public String getRadioTypes() throws HttpUtilException {
		// Calls the same getChannels endpoint as getRegions, but with only the base parameters.
		StringBuilder _sbUrl = new StringBuilder(
				"http://api.listenbook.example:8080/audible-book/service/audioBooks/getChannels");
		_sbUrl.append(appendBaseParam());
		
		return requestHttpGet(_sbUrl.toString());
	}
	@Override
	public String getChannelsByType(String typeId) throws HttpUtilException {
		StringBuilder _sbUrl = new StringBuilder(
				"http://api.listenbook.example:8080/audible-book/service/audioRadio/getChannelsByType");
		_sbUrl.append(appendBaseParam());
		_sbUrl.append("&channelTypeId=");
		_sbUrl.append(typeId);
		return requestHttpGet(_sbUrl.toString());
	}
	@Override
	public String getRadioPlayBill(String channelId) throws HttpUtilException {
		StringBuilder _sbUrl = new StringBuilder(
				"http://api.listenbook.example:8080/audible-book/service/audioBooks/getRadioPlayMenu");
		_sbUrl.append(appendBaseParam());
		// The channel id travels in the bookId parameter of the play-menu endpoint.
		_sbUrl.append("&bookId=");
		_sbUrl.append(channelId);
		return requestHttpGet(_sbUrl.toString());
	}

}
