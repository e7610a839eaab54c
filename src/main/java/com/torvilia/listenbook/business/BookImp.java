/*
 * Builds request URLs for the audiobook web service, sends them, and hands back the raw response
 * text for the caller to parse. Each endpoint method starts from a base path, appends the shared
 * query prefix from appendBaseParam, adds its own parameters, and passes the URL to
 * requestHttpGet. addComments and IntegrationEvent instead send JSON bodies through
 * requestHttpPost. Both senders skip the call and open a network-error screen when the device
 * reports no network, unless the instance was built for background requests. Whether
 * GlobalDataManager holds subscriber info chooses between logged-in endpoints and variants that
 * identify the caller by device id.
 */
package com.torvilia.listenbook.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torvilia.listenbook.activity.ActivityNetworkException;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.http.HttpUtil2;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.manager.NetworkManager;
import com.torvilia.listenbook.model.SubscriberInfo;
import com.torvilia.listenbook.util.DeviceInfoManager;
import com.torvilia.listenbook.util.LogUtil;
import com.torvilia.listenbook.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import i88.utility.http.HttpUtilException;
import i88.utility.http.HttpUtilModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * title: 返回JSON格式的字符串，由UI层处理<br>
 * description：id请求参数已处理为long型
 * </p>
 * 
 *
 */
public class BookImp implements IBook{

	/**
	 * Used both as a query parameter name in appendBaseParam and as a JSON key in addComments, so
	 * GET and POST requests carry the same names.
	 */
	private static final String APP_KEY = "appKey";
	private static final String TOKEN = "token";
	private Context mContext;
	/**
	 * When true, requestHttpGet and requestHttpPost send even if the network state reads NULL, and
	 * they never open the error screen. Only the two-argument constructor can set it; the
	 * one-argument form leaves it false.
	 */
	private boolean isBackgroundRequest = false;
	/**
	 * Passing true makes every request from this instance bypass the offline check in both
	 * senders.
	 */
	public BookImp(Context ct, boolean isBackgroundRequest) {
		this.mContext = ct;
		this.isBackgroundRequest = isBackgroundRequest;
	}

	/**
	 * Foreground form: each request checks connectivity first and may open the error screen.
	 */
	public BookImp(Context ct) {
		this.mContext = ct;
	}
	
	/**
	 * The alias is URL-encoded as UTF-8 and left out entirely when null; an empty alias still
	 * sends alias= with no value.
	 */
	@Override
	public String getChannels(long channelId, String alias) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getChannels");
		url.append(appendBaseParam());
		url.append("&channelId=").append(channelId);
		
		if(alias != null){
			url.append("&alias=");
			try {
				url.append(URLEncoder.encode(alias, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this raw fallback is not
				// expected to run.
				url.append(alias);
				e.printStackTrace();
			}
		}
		return requestHttpGet(url.toString());
	}
	
	/**
	 * Plain paging query for a channel. The five-argument overload further down adds sorting and
	 * label filters to the same endpoint.
	 */
	@Override
	public String getBooksByPage(long channelId, int pageSize, int pageIndex) throws HttpUtilException{
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getBooksByPage");
		url.append(appendBaseParam());
		url.append("&channelId=").append(channelId).append("&pageSize=").append(pageSize);
		url.append("&pageIndex=").append(pageIndex);

		
		return requestHttpGet(url.toString());
	}

	/**
	 * Calls the getBookSimple endpoint with the id as a decimal query value.
	 */
	@Override
	public String getBook(long bookId) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getBookSimple");
		url.append(appendBaseParam());
		url.append("&bookId="+bookId);
	
		return requestHttpGet(url.toString());
	}

	/**
	 * Both ids are sent as plain numbers, and the response text is returned unparsed.
	 */
	@Override
	public String getAudioURL(long bookId, long chapterId) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getAudioURL");
		url.append(appendBaseParam());
		url.append("&bookId=").append(bookId).append("&chapterId=").append(chapterId);
	
		return requestHttpGet(url.toString());
	}

	/**
	 * Asks the channel for a random book; only the channel id is added to the base parameters.
	 */
	@Override
	public String getRandomBook(long channelId) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getChannelRandomBook");
		url.append(appendBaseParam());
		url.append("&channelId=").append(channelId);
		
		return requestHttpGet(url.toString());
	}

	/**
	 * Uses the audioBooksV2 base path, unlike the other book calls. channelId and labelId must be
	 * non-null because length() is called on them, and an empty string drops that pair. Neither
	 * value is encoded. Example: bookId 12, pageSize 20, pageIndex 1, channelId "" and labelId "7"
	 * give ...&bookId=12&pageSize=20&pageIndex=1&labelId=7.
	 */
	@Override
	public String getChapterByPage(long bookId, int pageSize, int pageIndex, String channelId, String labelId)
			throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooksV2");
		url.append("/getBookChaptersByPage");
		url.append(appendBaseParam());
		url.append("&bookId=").append(bookId).append("&pageSize=").append(pageSize)
		.append("&pageIndex=").append(pageIndex);
		if(channelId.length() > 0){
			url.append("&channelId=").append(channelId);
		}
		if(labelId.length() > 0){
			url.append("&labelId=").append(labelId);
		}
		return requestHttpGet(url.toString());
	}

	/**
	 * Builds the query prefix shared by most calls. It begins with ?, so it must be appended
	 * directly after the endpoint path and before any &name=value pair. The order is appKey, ver,
	 * token, market, imsi, and every part after appKey is optional. It is protected, so a subclass
	 * can change what every request carries.
	 */
	protected StringBuilder appendBaseParam(){

		StringBuilder sb = new StringBuilder();
		sb.append("?");
		sb.append(APP_KEY).append("=audibleBook");
		try {
			// The version comes from the package record of the global application instance, not
			// from mContext. If the lookup fails, the ver pair is left out rather than sent empty.
			String ver = MyApp.mInstance.getPackageManager().getPackageInfo(MyApp.mInstance.getPackageName(), 0).versionName;
			sb.append("&ver=" + ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The token is added only when subscriber info exists, and it is URL-encoded so any
		// reserved characters in it survive the query string.
		if(getMyApp() != null &&  GlobalDataManager.getInstance().getSubscriberInfo() != null) {
			sb.append("&").append(TOKEN).append("=");
			try {
				sb.append(URLEncoder.encode(GlobalDataManager.getInstance().getSubscriberInfo().getToken(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(GlobalDataManager.getInstance().getSubscriberInfo().getToken());
				e.printStackTrace();
			}
		}
		// market carries GlobalDataManager's channel id, which is a different value from the
		// channelId query parameter that some endpoints add.
		if (GlobalDataManager.getInstance().getChannelId() != null) {
			sb.append("&market=" + GlobalDataManager.getInstance().getChannelId());
		}
		
		// imsi is skipped when it is null or empty, so a device without one sends no imsi pair.
		String imsi = DeviceInfoManager.getInstance(MyApp.mInstance).getIMSI();
		if (imsi != null && imsi.length() != 0) {
			sb.append("&imsi=" + imsi);
		}
		return sb;
	}
	
	/**
	 * Casts the context's application object. It is used for the token guard and for reading the
	 * lastDate preference.
	 */
	private MyApp getMyApp(){
		return (MyApp) mContext.getApplicationContext();
	}

	/**
	 * Returns the response text, or an empty string when the offline check short-circuits. By the
	 * return value alone, callers cannot tell that case from an empty server reply.
	 * HttpUtilException from the transport is passed up unchanged.
	 */
	private String requestHttpGet(String url) throws HttpUtilException{
		String reponse = "";
		//后台请求不判断是否有网络
		if (!isBackgroundRequest && (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL)) {
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context, which has no task of its own.
			Intent intent=new Intent(MyApp.mInstance,ActivityNetworkException.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApp.mInstance.startActivity(intent);
		}else {

			// the query string carries token and password, so only the path is logged
			int queryStart = url.indexOf('?');
			LogUtil.writeLog("http", "request url=" + (queryStart >= 0 ? url.substring(0, queryStart) : url));
			// A new model and client are created for each call, so no connection state carries
			// over between requests.
			HttpUtilModel model = new HttpUtilModel(url);
			model.getHttpHead().put("Accept", "application/json");	//服务器需要传json格式数据回来
			
			HttpUtil2 _httpUtil = new HttpUtil2(model);
			reponse = _httpUtil.ExecuteGet();

			// Only the length is logged, so response bodies never reach the log; a null response
			// counts as zero.
			LogUtil.writeLog("http", "request result length=" + (reponse == null ? 0 : reponse.length()));
		}
		return reponse;
		
	}

	/**
	 * Uses the same offline gate as requestHttpGet, but the JSON string goes in the request body
	 * with a JSON content-type, and nothing is logged. An UnsupportedEncodingException from
	 * ExecutePost is swallowed and yields an empty string, while HttpUtilException still
	 * propagates.
	 */
	private String requestHttpPost(String url, String jsonString) throws HttpUtilException {
		String result = "";
		//后台请求不判断是否有网络
		if (!isBackgroundRequest && (NetworkManager.getInstance(MyApp.mInstance).networkState == NetworkManager.NetworkState.NULL)) {
			Intent intent=new Intent(MyApp.mInstance,ActivityNetworkException.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApp.mInstance.startActivity(intent);
		}else {
			HttpUtilModel model = new HttpUtilModel(url);
			model.getHttpHead().put("content-type", "application/json");
			model.setEntityParameter(jsonString); 
			HttpUtil2 _httpUtil = new HttpUtil2(model);
			try {
				result = _httpUtil.ExecutePost();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}


		return result;
	}

	/**
	 * keyWord must be non-null because it is passed to URLEncoder.encode; if encoding fails, the
	 * keyword pair is sent empty. bookType goes in unencoded, and a null bookType appends the text
	 * null.
	 */
	@Override
	public String findBooksByPage(String keyWord, int pageSize, int pageIndex, String bookType)
			throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/findBooksByPage");
		url.append(appendBaseParam());
		url.append("&keyword=");
		try {
			url.append(URLEncoder.encode(keyWord, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url.append("&pageSize=").append(pageSize).append("&pageIndex=").append(pageIndex);
		url.append("&type=");
		url.append(bookType);
		
		return requestHttpGet(url.toString());
	}

	/**
	 * Takes no arguments: only the base parameters are sent, and the server chooses the book.
	 */
	@Override
	public String getBookByShake() throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getBookByShake");
		url.append(appendBaseParam());
		
		return requestHttpGet(url.toString());
	}

	/**
	 * Fixed number of hot keywords to request, sent as count=20.
	 */
	private final static int KEYWORD_COUNT = 20;
	@Override
	public String getHotKeyword() throws HttpUtilException {

		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getHotKeyword");
		url.append(appendBaseParam());
		url.append("&count=").append(KEYWORD_COUNT);

		return requestHttpGet(url.toString());
	}

	/**
	 * Logs in through an external account. tdAuthType and tdUid are appended raw, screenName is
	 * URL-encoded, and the device id goes in clientId.
	 */
	@Override
	public String authenticationByThirdParty(String tdtdAuthType, String tdUid, String tdScreenName)
			throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/authentication");
		url.append("/byThirdParty");
		url.append(appendBaseParam());
		url.append("&tdAuthType=").append(tdtdAuthType).append("&tdUid=").append(tdUid);
		url.append("&screenName=");
		try {
			url.append(URLEncoder.encode(tdScreenName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			url.append(tdScreenName);
			e.printStackTrace();
		}
		url.append("&clientId=");
		try {
			// When no device id is available, an analytics event named deviceIdNull is reported
			// with the phone type, and a fixed digit string is sent in its place, so clientId is
			// never empty.
			String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
			if (deviceId != null && deviceId.length() != 0) {
				url.append(URLEncoder.encode(deviceId, "UTF-8"));
			}else {
				MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
				url.append("11111111111111");
			}
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url.append("&clientType=MOBILE");
		url.append("&clientDesc=Android");
		// URLEncoder turns spaces into +, so this replace only touches spaces left in the raw
		// tdAuthType and tdUid values; for example, tdUid "a b" becomes a%20b.
		String tmpUrl = url.toString().replace(" ", "%20");
		return requestHttpGet(tmpUrl.toString());
	}

	/**
	 * Sends the credentials as GET query parameters. If encoding either value failed, its pair
	 * would go out with an empty value, because no raw fallback is appended here. The clientId
	 * handling matches authenticationByThirdParty.
	 */
	@Override
	public String authenticationByEmail(String email, String password) throws HttpUtilException {
		
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/authentication");
		url.append("/byEmail");
		url.append(appendBaseParam());
		url.append("&email=");
		try {
			url.append(URLEncoder.encode(email, "UTF-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		

		
		url.append("&password=");
		try {
			url.append(URLEncoder.encode(password, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		url.append("&clientId=");
		try {
			String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
			if (deviceId != null && deviceId.length() != 0) {
				url.append(URLEncoder.encode(deviceId, "UTF-8"));
			}else {
				MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
				url.append("11111111111111");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url.append("&clientType=MOBILE");
		url.append("&clientDesc=Android");
		return requestHttpGet(url.toString());
	}

	/**
	 * Registers with an encoded email and password only; unlike the login calls, it sends no
	 * client id or client type.
	 */
	@Override
	public String registerByemail(String email, String password) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/subscriber");
		url.append("/register");
		url.append(appendBaseParam());
		url.append("&email=");
		try {
			url.append(URLEncoder.encode(email, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url.append("&password=");
		try {
			url.append(URLEncoder.encode(password, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return requestHttpGet(url.toString());
	}
	
	/**
	 * A number of -1 means the whole book: the book endpoint is used and no number pair is added.
	 * Any other value selects the chapter endpoint and is sent. For example, audioBookId 8, number
	 * 3, pageSize 10 and pageIndex 1 give
	 * /getNewCommentsByChapter?...&audioBookId=8&number=3&pageSize=10&pageIndex=1.
	 */
	@Override
	public String getNewCommentsByBook(long audioBookId, int number, int pageSize, int pageIndex)
			throws HttpUtilException {
		StringBuilder url ;

		if (number == -1) {
			url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/comment");
			url.append("/getNewCommentsByBook");
		}else {
			url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/comment");
			url.append("/getNewCommentsByChapter");
		}
		
		url.append(appendBaseParam());
		url.append("&audioBookId=").append(audioBookId);
		if (number != -1) {
			url.append("&number=").append(number);
		}
		
		url.append("&pageSize=").append(pageSize).append("&pageIndex=").append(pageIndex);
		return requestHttpGet(url.toString());
	}
	
	/**
	 * Applies the same -1 rule as getNewCommentsByBook to choose between the book and chapter
	 * variants of the top-comments endpoint.
	 */
	@Override
	public String getTopCommentsByBook(long audioBookId, int number, int pageSize, int pageIndex)
			throws HttpUtilException {
		StringBuilder url ;
		if (number == -1) {
			url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/comment");
			url.append("/getTopCommentsByBook");
		}else {
			url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/comment");
			url.append("/getTopCommentsByChapter");
		}
		
		url.append(appendBaseParam());
		url.append("&audioBookId=").append(audioBookId);
		if (number != -1) {
			url.append("&number=").append(number);
			
		}
		url.append("&pageSize=").append(pageSize).append("&pageIndex=").append(pageIndex);
		return requestHttpGet(url.toString());
	}
	
	/**
	 * Posts a JSON body instead of a query string. Because appendBaseParam is not used, ver,
	 * market and imsi are not sent, while appKey and token are written into the body under the
	 * same keys. A JSONException stops filling the object, and any keys already put are still
	 * sent.
	 */
	@Override
	public String addComments(long audioBookId, int number, String comments) throws HttpUtilException {
		
		//POST json数据
		JSONObject j1 = new JSONObject();
		try {
			j1.put(APP_KEY, "audibleBook");
			j1.put("content", comments);
			j1.put("audioBookId", audioBookId);
			j1.put("number", number);
			if(GlobalDataManager.getInstance().getSubscriberInfo() != null){
				j1.put(TOKEN, GlobalDataManager.getInstance().getSubscriberInfo().getToken());
			}
			// location is the province followed directly by the city with no separator; for
			// example, province "X" and city "Y" give "XY". It is skipped unless both are
			// non-null.
			if(GlobalDataManager.getInstance().getCurrentProvince() != null && GlobalDataManager.getInstance().getCurrentCity() != null){
				j1.put("location", new StringBuilder(String.valueOf(GlobalDataManager.getInstance().getCurrentProvince())).append(GlobalDataManager.getInstance().getCurrentCity()).toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/comment");
		url.append("/addComment");
		
		return requestHttpPost(url.toString(), j1.toString());
	}
	
	/**
	 * Acts on one comment through a GET that carries only its id.
	 */
	@Override
	public String topTheComments(long commentId) throws HttpUtilException {	
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/comment");
		url.append("/topTheComment");
		
		url.append(appendBaseParam());
		url.append("&commentId=").append(commentId);
		
		return requestHttpGet(url.toString());
	}
	
	/**
	 * The email is URL-encoded, falling back to the raw text if encoding fails.
	 */
	@Override
	public String findPassword(String email) throws HttpUtilException {	
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/subscriber");
		url.append("/findPassword");
	
		url.append(appendBaseParam());
		url.append("&email=");
		try {
			url.append(URLEncoder.encode(email, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			url.append(email);
			e.printStackTrace();
		}
		
		return requestHttpGet(url.toString());
	}
	
	/**
	 * subscriberName is sent only for a logged-in user, and contact only when email is non-empty
	 * according to TextUtils.isEmpty. message is always sent and must be non-null.
	 */
	@Override
	public String addFeedback(String message, String email) throws HttpUtilException {	
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/feedback");
		url.append("/addFeedback");
		
		url.append(appendBaseParam());
		SubscriberInfo info = GlobalDataManager.getInstance().getSubscriberInfo();
		if(info != null){
			url.append("&subscriberName=");
			try {
				url.append(URLEncoder.encode(info.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				url.append(info.getName());
				e.printStackTrace();
			}
		}
		url.append("&message=");
		try {
			url.append(URLEncoder.encode(message, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			url.append(message);
			e.printStackTrace();
		}
		if(!TextUtils.isEmpty(email)){
			url.append("&contact=");
			try {
				url.append(URLEncoder.encode(email, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				url.append(email);
				e.printStackTrace();
			}
		}
		
		return requestHttpGet(url.toString());
	}

	/**
	 * A logged-in user, meaning subscriber info is present, hits addFavoriteBook. Otherwise
	 * addTpFavoriteBook is used, the device id identifies the caller, and lastDate is added from
	 * preferences. Each id becomes its own repeated pair, so [5, 9] gives &bookId=5&bookId=9, and
	 * an empty list sends no bookId at all.
	 */
	@Override
	public String addFavoriteBook(List<Long> idlist) throws HttpUtilException {	
	if(GlobalDataManager.getInstance().getSubscriberInfo() != null){	
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/addFavoriteBook");
		
		url.append(appendBaseParam());
		for(Long bookId : idlist){
			url.append("&bookId=" + bookId);
		}
	
		// The two optional ids are appended raw, and only when non-null.
		if(GlobalDataManager.getInstance().getBaiduUID() != null){
			url.append("&baiduUID=" + GlobalDataManager.getInstance().getBaiduUID());
		}

		if(GlobalDataManager.getInstance().getBaiduAID() != null){
			url.append("&baiduAID=" + GlobalDataManager.getInstance().getBaiduAID());
		}
		// cid is present in both branches: either the encoded device id, or a fixed digit string
		// sent after the deviceIdNull event is reported.
		url.append("&cid=");
		try {
			String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
			if (deviceId != null && deviceId.length() != 0) {
				url.append(URLEncoder.encode(deviceId, "UTF-8"));
			}else {
				MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
				url.append("11111111111111");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestHttpGet(url.toString());
	}else {
         StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
   		 url.append("/addTpFavoriteBook");
   		
   		url.append(appendBaseParam());
  
		for (Long bookId : idlist) {
			url.append("&bookId=" + bookId);
		}
	
		if(GlobalDataManager.getInstance().getBaiduUID() != null){
			url.append("&baiduUID=" + GlobalDataManager.getInstance().getBaiduUID());
		}
	
		if(GlobalDataManager.getInstance().getBaiduAID() != null){
			url.append("&baiduAID=" + GlobalDataManager.getInstance().getBaiduAID());
		}
		url.append("&cid=");
		try {
			String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
			if (deviceId != null && deviceId.length() != 0) {
				url.append(URLEncoder.encode(deviceId, "UTF-8"));
			}else {
				MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
				url.append("11111111111111");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// lastDate is read from stored preferences and is sent, encoded, only when non-empty.
		String lastdate = PreferencesUtil.getInstance(getMyApp()).getString("lastDate");
		if(lastdate != null && lastdate.length() != 0){
			url.append("&lastDate=");
			try {
				url.append(URLEncoder.encode(lastdate, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return requestHttpGet(url.toString());
						
		}
		
	}

	/**
	 * Wraps the id in a one-element list so the same login-dependent branching applies.
	 */
	@Override
	public String addFavoriteBook(long bookId) throws HttpUtilException {
		List<Long> ids = new ArrayList<Long>();
		ids.add(bookId);
		return addFavoriteBook(ids);
	}
	
	/**
	 * Mirrors addFavoriteBook(List): removeFavoriteBook when logged in, rmTpFavoriteBook with
	 * lastDate otherwise, with the same rules for repeated bookId pairs, optional ids and cid.
	 */
	@Override
	public String removeFavoriteBook(List<Long> idlist) throws HttpUtilException {		
		
if(GlobalDataManager.getInstance().getSubscriberInfo() != null){	
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/removeFavoriteBook");
		
		url.append(appendBaseParam());
		for(Long bookId : idlist){
			url.append("&bookId=" + bookId);
		}

		if(GlobalDataManager.getInstance().getBaiduUID() != null){
			url.append("&baiduUID=" + GlobalDataManager.getInstance().getBaiduUID());
		}
	
		if(GlobalDataManager.getInstance().getBaiduAID() != null){
			url.append("&baiduAID=" + GlobalDataManager.getInstance().getBaiduAID());
		}
		url.append("&cid=");
		try {
			String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
			if (deviceId != null && deviceId.length() != 0) {
				url.append(URLEncoder.encode(deviceId, "UTF-8"));
			}else {
				MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
				url.append("11111111111111");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return requestHttpGet(url.toString());
}else {
				StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		   		 url.append("/rmTpFavoriteBook");
		   		
		   		url.append(appendBaseParam());
		  
		   		for(Long bookId : idlist){
		   			url.append("&bookId=" + bookId);
		   		}
			
				if(GlobalDataManager.getInstance().getBaiduUID() != null){
					url.append("&baiduUID=" + GlobalDataManager.getInstance().getBaiduUID());
				}
			
				if(GlobalDataManager.getInstance().getBaiduAID() != null){
					url.append("&baiduAID=" + GlobalDataManager.getInstance().getBaiduAID());
				}
				url.append("&cid=");
				try {
					String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
					if (deviceId != null && deviceId.length() != 0) {
						url.append(URLEncoder.encode(deviceId, "UTF-8"));
					}else {
						MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
						url.append("11111111111111");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String lastdate = PreferencesUtil.getInstance(getMyApp()).getString("lastDate");
				if(lastdate != null && lastdate.length() != 0){
					url.append("&lastDate=");
					try {
						url.append(URLEncoder.encode(lastdate, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				return requestHttpGet(url.toString());
		}
			
	}

	/**
	 * Single-id form that delegates through a one-element list.
	 */
	@Override
	public String removeFavoriteBook(long bookId) throws HttpUtilException {
		List<Long> ids = new ArrayList<Long>();
		ids.add(bookId);
		return removeFavoriteBook(ids);
	}
	
//	 收集每一章节播放次数
	@Override
	public String collectChapterPlayCount(long bookId, int number, int playCount) throws HttpUtilException {
		
		// All three values are added as decimal query parameters after the base prefix.
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/collectChapterPlayCount");
		
		url.append(appendBaseParam());
		url.append("&bookId=").append(bookId);
		
		url.append("&number=").append(number);
		url.append("&playCount=").append(playCount);
		
		return requestHttpGet(url.toString());
	}

	/**
	 * name must be non-null because it is passed to URLEncoder.encode.
	 */
	@Override
	public String modifyNickName(String name) throws HttpUtilException {		
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/subscriber");
		url.append("/modifyNickName");
		
		url.append(appendBaseParam());
		url.append("&nickName=");
		try {
			url.append(URLEncoder.encode(name, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			url.append(name);
			e.printStackTrace();
		}
		
		return requestHttpGet(url.toString());
	}


	/**
	 * Reads the default interest list using only the base parameters.
	 */
	@Override
	public String getDefaultInterests() throws HttpUtilException {	
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/interest");
		url.append("/getDefaultInterests");
		url.append(appendBaseParam());
		
		return requestHttpGet(url.toString());
	}


	/**
	 * Each interest id becomes a repeated interestId pair; for example, (2, 5) gives
	 * &interestId=2&interestId=5, and a call with no arguments sends none.
	 */
	@Override
	public String addSubscriberInterest(int...interestIds) throws HttpUtilException {		
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/interest");
		url.append("/addSubscriberInterest");
		
		url.append(appendBaseParam());
		for(int i = 0; i < interestIds.length; i++){
			url.append("&interestId=").append(interestIds[i]);
		}
			
		return requestHttpGet(url.toString());
	}

	/**
	 * Calls the getChannelLabels endpoint; only channelId is added to the base parameters.
	 */
	@Override
	public String getChannelLabel(long channelId) throws HttpUtilException {		
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getChannelLabels");
		
		url.append(appendBaseParam());
        url.append("&channelId=").append(channelId);
		
		return requestHttpGet(url.toString());
	}

	/**
	 * Hits the same endpoint as the three-argument getBooksByPage, with optional filters. bookSort
	 * is appended raw when non-empty. Label ids of 0 are skipped, so [0, 4, 7] gives
	 * &labelId=4&labelId=7, and a null list adds no labels.
	 */
	@Override
	public String getBooksByPage(long channelId, int pageSize, int pageIndex, List<Long> idlist, String bookSort)
			throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getBooksByPage");
		
		url.append(appendBaseParam());
		url.append("&channelId=").append(channelId).append("&pageSize=").append(pageSize);
		url.append("&pageIndex=").append(pageIndex);
		if(bookSort != null && bookSort.length() != 0){
			url.append("&bookSort=").append(bookSort);
		}
		if(idlist != null){
			for(int i=0; i < idlist.size(); i++){
				// Elements must be non-null because each one is unboxed for this comparison.
				if(idlist.get(i) != 0)
					url.append("&labelId=").append(idlist.get(i));
			}
		}
		return requestHttpGet(url.toString());
	}


	/**
	 * interestIds must be non-null. Each id is sent as a repeated labelId pair, not interestId,
	 * alongside the paging values.
	 */
	@Override
	public String guessULike(List<Integer> interestIds, int pageSize, int pageIndex) throws HttpUtilException {		
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/guessULike");
		
		url.append(appendBaseParam());
		url.append("&pageSize=").append(pageSize);
		url.append("&pageIndex=").append(pageIndex);
		for(int i = 0; i < interestIds.size(); i++){
			url.append("&labelId=").append(interestIds.get(i));
		}
				
		return requestHttpGet(url.toString());
	}

	/**
	 * Paged front-page content for a channel, with the same parameter shape as getBooksByPage.
	 */
	@Override
	public String getFrontPage(long channelId, int pageSize,int pageIndex) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		url.append("/getFrontPage");
		
		url.append(appendBaseParam());
		url.append("&channelId=").append(channelId).append("&pageSize=").append(pageSize);
		url.append("&pageIndex=").append(pageIndex);

		return requestHttpGet(url.toString());
	}

	/**
	 * The arguments come in index-then-size order, and pageCount is sent under the name pageSize
	 * to the getIntegration endpoint.
	 */
	@Override
	public String getMyLoveData(int pageIndex, int pageCount) throws HttpUtilException {
		StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/subscriber");
		url.append("/getIntegration");
		
		url.append(appendBaseParam());
		
		url.append("&pageSize=").append(pageCount);
		url.append("&pageIndex=").append(pageIndex);

		return requestHttpGet(url.toString());
	}

	/**
	 * Logged-in users hit getSubscription; others hit getSubscriptionNoLogin, which also sends the
	 * device id as cid. Both branches send lastDate from preferences when it is non-empty.
	 */
	@Override
	public String getSubscription(int pageIndex, int pageSize) throws HttpUtilException {
		if(GlobalDataManager.getInstance().getSubscriberInfo() != null){
			StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
			url.append("/getSubscription");
			
			url.append(appendBaseParam());
			
			url.append("&pageSize=").append(pageSize);
			url.append("&pageIndex=").append(pageIndex);
	
			String lastdate = PreferencesUtil.getInstance(getMyApp()).getString("lastDate");
			if(lastdate != null && lastdate.length() != 0){
				url.append("&lastDate=");
				try {
					url.append(URLEncoder.encode(lastdate, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return requestHttpGet(url.toString());
		}else {
			//未登录的情况
			 StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		   		 url.append("/getSubscriptionNoLogin");
		   	url.append(appendBaseParam());
   			url.append("&pageSize=").append(pageSize);
			url.append("&pageIndex=").append(pageIndex);
			url.append("&cid=");

			try {
				String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
				if (deviceId != null && deviceId.length() != 0) {
					url.append(URLEncoder.encode(deviceId, "UTF-8"));
				}else {
					MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
					url.append("11111111111111");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String lastdate = PreferencesUtil.getInstance(getMyApp()).getString("lastDate");
			if(lastdate != null && lastdate.length() != 0){
				url.append("&lastDate=");
				try {
					url.append(URLEncoder.encode(lastdate, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return requestHttpGet(url.toString());
		}
			
	}

	/**
	 * Posts the caller's JSON unchanged with no base parameters, so any appKey or token must
	 * already be in jsonString.
	 */
	@Override
	public String IntegrationEvent(String jsonString) throws HttpUtilException {
		return requestHttpPost("http://api.audiobook-service.example:8080/audible-book/service/subscriber" + "/integrationEvent", jsonString);
	}

	/**
	 * index is sent as pageIndex. Logged-in users get getFavoriteBooksByPage; others get
	 * getTpFavoriteBooksByPage keyed by cid, with the same device id fallback. Unlike the add and
	 * remove calls, this one sends no lastDate.
	 */
	@Override
	public String getFavoriteBook(int index, int pageSize) throws HttpUtilException {
		if(GlobalDataManager.getInstance().getSubscriberInfo() != null){
		//收藏
		    StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		    url.append("/getFavoriteBooksByPage");
		    url.append(appendBaseParam());
		    url.append("&pageSize=" + pageSize);
		    url.append("&pageIndex=" + index);
		    return requestHttpGet(url.toString());
		}
		else{
		       StringBuilder url = new StringBuilder("http://api.audiobook-service.example:8080/audible-book/service/audioBooks");
		   		 url.append("/getTpFavoriteBooksByPage");
		   		
		   		url.append(appendBaseParam());
		   		url.append("&pageSize=" + pageSize);
		   		url.append("&pageIndex=" + index);
		   		url.append("&cid=");
				try {
					String deviceId = DeviceInfoManager.getInstance(mContext).getDeviceID();
					if (deviceId != null && deviceId.length() != 0) {
						url.append(URLEncoder.encode(deviceId, "UTF-8"));
					}else {
						MobclickAgent.onEvent(mContext, "deviceIdNull", DeviceInfoManager.getInstance(mContext).getPhoneType());
						url.append("11111111111111");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			return requestHttpGet(url.toString());
		}
		
	}

}
