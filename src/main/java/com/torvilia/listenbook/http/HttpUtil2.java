/*
 * Sends one GET or POST built from an HttpUtilModel and returns the response body decoded as a
 * string. The constructor takes the URL, encodings, content type, headers and entity text from the
 * model. If BookHttpGet.HttpClient is still null, it also builds the process-wide Apache
 * HttpClient there, which every later instance reuses. ExecuteGet appends the model's parameters
 * as a query string, asks for gzip and unwraps it; ExecutePost sends them as a form body, or sends
 * the raw entity text instead. Both turn a failed exchange into HttpUtilException carrying the
 * cause's stack trace text.
 */
package com.torvilia.listenbook.http;

import android.content.Context;

import i88.utility.http.HttpUtilException;
import i88.utility.http.HttpUtilModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 类名：HttpUtil2<br>
 * 
 * 表述：用于发送http Get与post请求的功能类<br>
 */
public class HttpUtil2 {

    /**
     * ExecuteGet rewrites m_Url when parameters are present, so a later ExecutePost on the same
     * instance uses the URL with the query attached.
     */
    private String m_Url;
    private String m_ParameterEncoded;
    private String m_ContentType;
    private String m_ContentEncoded;
    private Context m_Content;
    private HttpUtilModel m_HttpModel;
    private HashMap<String, String> m_HttpHead;
    private HttpResponse m_HttpResponse;
    private String m_EntityParameter;

    // 连接网络超时时间
    private static int m_TimeoutConnection = 0;
    // 接收数据超时时间
    private static int m_TimeoutSocket = 0;

    public HttpUtil2(HttpUtilModel p_HttpModel) {
        this(p_HttpModel, null);
    }

    public HttpUtil2(HttpUtilModel p_HttpModel, Context p_Context) {
        this.m_HttpModel = p_HttpModel;
        this.m_Url = this.m_HttpModel.getUrl();
        this.m_ParameterEncoded = p_HttpModel.getParameterEncoded();
        this.m_ContentType = p_HttpModel.getContentType();
        this.m_ContentEncoded = p_HttpModel.getContentEncoded();
        this.m_Content = p_Context;
        this.m_HttpHead = p_HttpModel.getHttpHead();
        this.m_EntityParameter = p_HttpModel.getEntityParameter();
        // The timeouts are static, and both are overwritten from this model whenever either is
        // still 0. For example, a first model with 0 and 5000 leaves the check true, and a second
        // model with 3000 and 6000 replaces both, after which they stay fixed.
        if (0 == m_TimeoutConnection || 0 == m_TimeoutSocket) {
            this.m_TimeoutConnection = p_HttpModel.getTimeoutConnection();
            this.m_TimeoutSocket = p_HttpModel.getTimeoutSocket();
        }
        // 共用的HttpClient只创建一次
        if (BookHttpGet.HttpClient == null) {
            HttpParams _HttpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(_HttpParameters,
                    m_TimeoutConnection);
            HttpConnectionParams.setSoTimeout(_HttpParameters, m_TimeoutSocket);
            // At most 100 pooled connections overall and 28 per host route, shared by all threads
            // through ThreadSafeClientConnManager.
            ConnManagerParams.setMaxTotalConnections(_HttpParameters, 100);
            HttpProtocolParams.setVersion(_HttpParameters,
                    HttpVersion.HTTP_1_1);

            // 设置每个主机allow 28 concurrent connections
            ConnPerRouteBean connPerRoute = new ConnPerRouteBean(28);
            ConnManagerParams.setMaxConnectionsPerRoute(_HttpParameters,
                    connPerRoute);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));

            HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            org.apache.http.conn.ssl.SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory
                    .getSocketFactory();

            sf.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            schemeRegistry.register(new Scheme("https", sf, 443));

            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    _HttpParameters, schemeRegistry);
            BookHttpGet.HttpClient = new DefaultHttpClient(cm, _HttpParameters);

        }
    }

    /**
     * 方法名：ExecuteGet<br>
     * 
     * 功能说明：执行一条Get请求<br>
     * 
     * @return 执行后的返回对象
     */
    public String ExecuteGet() throws HttpUtilException {
        String _Content = "";
        // Rejects a null, empty or whitespace-only URL with HttpUtilException before anything is
        // sent.
        CheckDataIsNull(m_Url);

        List<NameValuePair> _ParameterList = getParamsList(this.m_HttpModel
                .getParameter());

        // Any existing query is replaced, not merged: with parameters {k=v}, a URL ending in
        // /getBook becomes /getBook?k=v, and /getBook?id=1 also becomes /getBook?k=v.
        if (this.m_HttpModel.getParameter().size() > 0) {
            String _FormatParameter = URLEncodedUtils.format(_ParameterList,
                    this.m_ParameterEncoded);
            if (m_Url.indexOf("?") < 0) {
                m_Url = m_Url + "?" + _FormatParameter;
            } else {
                // 替换原有的查询参数
                m_Url = m_Url.substring(0, (m_Url.indexOf("?") + 1))
                        + _FormatParameter;
            }
        }

        HttpGet _HttpGet = new HttpGet(m_Url);

        // Added before the model's headers; addHeader appends, so a model header with the same
        // name is sent as a second value rather than replacing this one.
        _HttpGet.addHeader("Accept-Encoding", "gzip");
        Iterator<String> itr = m_HttpHead.keySet().iterator();
        while (itr.hasNext()) {
            String _Name = itr.next();
            String value = m_HttpHead.get(_Name);
            _HttpGet.addHeader(_Name, value);
        }

        try {
            m_HttpResponse = BookHttpGet.HttpClient.execute(_HttpGet);
            InputStream is = m_HttpResponse.getEntity().getContent();

            // Unwrapped only when the response's Content-Encoding contains gzip; if the server
            // sends plain bytes, they are read directly.
            if (m_HttpResponse.getEntity().getContentEncoding() != null
                    && m_HttpResponse.getEntity().getContentEncoding()
                            .getValue().contains("gzip")) {
                is = new GZIPInputStream(is);
            }

            _Content = EncodeConvert(is, this.m_ContentEncoded);
            // consumeContent finishes the entity so its pooled connection can be reused by the
            // shared client.
            m_HttpResponse.getEntity().consumeContent();
        } catch (ClientProtocolException e) {
            // Each catch rethrows through ThrowException, as does a RuntimeException from
            // EncodeConvert, so the return below is reached only on success.
            ThrowException(e);
        } catch (IOException e) {
            ThrowException(e);
        } catch (Exception e) {
            ThrowException(e);
        }
        return _Content;
    }

    /**
     * 方法名：ThrowException<br>
     * 
     * 功能说明：抛出异常<br>
     */
    private void ThrowException(Exception p_Exception)
            throws HttpUtilException {
        // Only a String built from the cause by HttpUtilException.GetStackTrace is passed on, so
        // the original exception object is not attached.
        String ExceptionMsg = HttpUtilException.GetStackTrace(p_Exception);
        throw new HttpUtilException(ExceptionMsg);
    }

    /**
     * 方法名：ExecutePost<br>
     * 
     * 功能说明：执行一条Post请求<br>
     * 
     * @return 执行后的返回对象
     */
    public String ExecutePost() throws HttpUtilException,
            UnsupportedEncodingException {
        List<NameValuePair> _ParameterList = getParamsList(this.m_HttpModel
                .getParameter());
        HttpPost _HttpPost = new HttpPost(this.m_Url);
        // getParamsList returns null when there are no parameters, so the form entity is set only
        // when at least one exists.
        if (_ParameterList != null && _ParameterList.size() > 0) {
            _HttpPost.setEntity(new UrlEncodedFormEntity(_ParameterList,
                    this.m_ParameterEncoded));
        }

        Iterator<String> itr = m_HttpHead.keySet().iterator();
        while (itr.hasNext()) {
            String _Name = itr.next();
            String value = m_HttpHead.get(_Name);
            _HttpPost.addHeader(_Name, value);
        }

        // Set after the form entity, so non-empty entity text replaces any form body; the content
        // type is applied only when it is non-empty too.
        if (this.m_EntityParameter != null && !this.m_EntityParameter.equals("")) {
            StringEntity _StringEntity = null;
            // The StringEntity and UrlEncodedFormEntity constructors run outside the try, so an
            // unknown charset name escapes as UnsupportedEncodingException, not HttpUtilException.
            _StringEntity = new StringEntity(this.m_EntityParameter,
                    this.m_ParameterEncoded);
            if (this.m_ContentType != null && !this.m_ContentType.equals("")) {
                _StringEntity.setContentType(this.m_ContentType);
            }
            _HttpPost.setEntity(_StringEntity);
        }

        String _Content = "";
        try {
            m_HttpResponse = BookHttpGet.HttpClient.execute(_HttpPost);
            InputStream is = m_HttpResponse.getEntity().getContent();
            // Unlike ExecuteGet, no gzip header is sent and the stream is decoded as it arrives.
            _Content = EncodeConvert(is, this.m_ContentEncoded);
        } catch (ClientProtocolException e) {
            ThrowException(e);
        } catch (IOException e) {
            ThrowException(e);
        } catch (IllegalStateException e) {
            ThrowException(e);
        } catch (Exception e) {
            ThrowException(e);
        }
        return _Content;
    }

    /**
     * 方法名：EncodeConvert<br>
     * 
     * 功能说明：读取输入流并按指定编码转换为字符串<br>
     */
    private String EncodeConvert(InputStream p_Input, String p_Encoded) {

        ByteArrayOutputStream _SwapStream = new ByteArrayOutputStream();
        byte[] _Buff = new byte[1024];
        int _RC = 0;
        String _Content = "";

        try {
            // Reads in chunks of up to 1024 bytes until read returns -1; for example, a 2500-byte
            // body may take reads of 1024, 1024 and 452 bytes.
            while ((_RC = p_Input.read(_Buff, 0, _Buff.length)) > 0) {
                _SwapStream.write(_Buff, 0, _RC);
            }
        } catch (IOException e) {
            // Wrapped as unchecked so the catch (Exception) in ExecuteGet or ExecutePost turns it
            // into HttpUtilException.
            throw new RuntimeException(e);
        }

        byte[] _Byte = _SwapStream.toByteArray();
        try {
            _Content = new String(_Byte, p_Encoded);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return _Content;
    }

    /**
     * 方法名：CheckDataIsNull<br>
     * 
     * 功能说明：检查数据是否为空<br>
     */
    private void CheckDataIsNull(String _Data) throws HttpUtilException {
        if (_Data == null || _Data.trim().length() <= 0) {
            throw new HttpUtilException("数据不能为空！");
        }
    }

    /**
     * 方法名：getParamsList<br>
     * 
     * 功能说明：获取参数列表<br>
     * 
     * @return 参数列表，无参数时为null
     */
    private static List<NameValuePair> getParamsList(
            HashMap<String, String> p_ParamsMap) {
        // Returns null rather than an empty list for a null or empty map; the order of pairs
        // follows HashMap iteration, which is unspecified.
        if (p_ParamsMap == null || p_ParamsMap.size() == 0) {
            return null;
        }
        List<NameValuePair> _Params = new ArrayList<NameValuePair>();

        for (Map.Entry<String, String> map : p_ParamsMap.entrySet()) {
            _Params.add(new BasicNameValuePair(map.getKey(), map.getValue()));
        }

        return _Params;
    }

    /**
     * 方法名：GetHttpClientParams<br>
     * 
     * 功能说明：获取HttpClient的一些配置信息<br>
     */
    public HttpParams GetHttpClientParams() {
        // Reads the shared client, which exists only after some HttpUtil2 constructor has run.
        return BookHttpGet.HttpClient.getParams();
    }
}
