// Replacement for the i88 utility library's HTTP request description: the address, headers,
// form parameters, encodings and time-outs of one request.
package i88.utility.http;

import java.util.HashMap;

public class HttpUtilModel {
	private String mUrl;
	private HashMap<String, String> mParameter = new HashMap<String, String>();
	private HashMap<String, String> mHttpHead = new HashMap<String, String>();
	private String mParameterEncoded = "UTF-8";
	private String mContentEncoded = "UTF-8";
	private String mContentType;
	private String mEntityParameter;
	private int mTimeoutConnection = 10000;
	private int mTimeoutSocket = 60000;

	public HttpUtilModel(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public HashMap<String, String> getParameter() {
		return mParameter;
	}

	public HashMap<String, String> getHttpHead() {
		return mHttpHead;
	}

	public String getParameterEncoded() {
		return mParameterEncoded;
	}

	public String getContentEncoded() {
		return mContentEncoded;
	}

	public String getContentType() {
		return mContentType;
	}

	public String getEntityParameter() {
		return mEntityParameter;
	}

	public void setEntityParameter(String entityParameter) {
		mEntityParameter = entityParameter;
	}

	public int getTimeoutConnection() {
		return mTimeoutConnection;
	}

	public int getTimeoutSocket() {
		return mTimeoutSocket;
	}
}
