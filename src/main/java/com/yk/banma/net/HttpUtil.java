/*
 * Sends HTTP GET, form POST and multipart upload requests with Apache HttpClient, and returns each
 * response body as a string. A session id and a token live in static fields and are also saved in
 * preferences under "session_id" and "token". getSESSIONID and getTOKEN read the field first and
 * fall back to preferences when it is empty. httpGet and httpPost copy the sessionid and csrftoken
 * cookies from each response into that state through setCookies. Every request method that finds a
 * session id sends it back as a Cookie header, and ClearCookie empties both stores.
 */
package com.yk.banma.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.yk.banma.util.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Applied in milliseconds to both the connect timeout and the socket read timeout, in httpGet
	 * and httpPost only.
	 */
	private static final int timeout = 30000;// 30 seconds
	private static final boolean DEBUG = false;
	/**
	 * In-memory session id, shared by every caller in the process because it is static; empty
	 * means not loaded yet or cleared, and getSESSIONID then reads preferences instead.
	 */
	private static String SESSIONID = "";
	private static String TOKEN="";

	/**
	 * Returns false when there is no active network, and otherwise whatever isAvailable reports
	 * for that network.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	/**
	 * Builds a new client for each call and sets the 30-second limits on it. It then sends url
	 * plus the encoded query with the stored session cookie, saves any new session cookies and
	 * returns the body. The connection manager is shut down in finally, even when execute throws.
	 */
	public static String httpGet(Context context, String url, HashMap<String, String> params) throws ClientProtocolException,
			IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		// getParamsByMap returns "" for a null or empty map, so url is then sent unchanged.
		String urlStr = url + getParamsByMap(params);
		Log("url=" + urlStr);
		HttpGet get = new HttpGet(urlStr);
		if(!TextUtils.isEmpty(getSESSIONID(context))){
			Log("get set session:"+getSESSIONID(context));
			get.setHeader("Cookie", "sessionid=" + getSESSIONID(context)+";HTTP_USER_AGENT=Android");
		}
		if(!TextUtils.isEmpty(getTOKEN(context))){
			Log("get set token:"+getTOKEN(context));
		}
		try {
			HttpResponse response = client.execute(get);
			// Must run before the shutdown in finally, because it reads this client's own cookie
			// store.
			setCookies(context,client);
			HttpEntity entity = response.getEntity();
			String strResponse = EntityUtils.toString(entity);
			entity.consumeContent();
			Log("result = " + strResponse);
			return strResponse;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * A value found in preferences is not written back to the field, so while the field is empty
	 * each call reads preferences again.
	 */
	public static String getSESSIONID(Context context){
		if(TextUtils.isEmpty(SESSIONID)){
			return PrefUtil.getStringPreferences(context, "session_id");
		}else{
			return SESSIONID;
		}
		
	}
	public static String getTOKEN(Context context){
		if(TextUtils.isEmpty(TOKEN)){
			return PrefUtil.getStringPreferences(context, "token");
		}else{
			return TOKEN;
		}
		
	}
	/**
	 * Clears memory and preferences together; clearing only the fields would let the getters fall
	 * back to the saved values.
	 */
	public static void ClearCookie(Context context){
		SESSIONID = "";
		TOKEN ="";
		PrefUtil.setPreferences(context, "session_id", "");
		PrefUtil.setPreferences(context, "token", "");
	}
	/**
	 * Same flow as httpGet, but params go into a UTF-8 form body instead of the query string.
	 */
	public static String httpPost(Context context, String url, HashMap<String, String> params) throws UnsupportedEncodingException,
			ClientProtocolException, IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParameters = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		Log("url=" + url + ",data:" + String.valueOf(params));
		HttpPost post = new HttpPost(url);
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(getPostParams(params), "UTF-8");
		post.setEntity(entity);
		if(!TextUtils.isEmpty(getSESSIONID(context))){
			Log("post set session:"+getSESSIONID(context));
			post.setHeader("Cookie", "sessionid=" + getSESSIONID(context)+";HTTP_USER_AGENT=Android");
		}
		if(!TextUtils.isEmpty(getTOKEN(context))){
			Log("get set token:"+getTOKEN(context));
		}
		try {
			HttpResponse response = client.execute(post);
			setCookies(context,client);
			HttpEntity tempHttpEntity = response.getEntity();
			String strResponse = EntityUtils.toString(response.getEntity());
			Log("result = " + strResponse);
			tempHttpEntity.consumeContent();
			return strResponse;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Cookie names are matched ignoring case. If the store holds several cookies with the same
	 * name, the last one in the list is kept, because each match overwrites both the field and the
	 * preference.
	 */
	private static void setCookies(Context context,DefaultHttpClient client){
		List<Cookie> cookies = client.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			if("sessionid".equalsIgnoreCase(cookies.get(i).getName())){
				SESSIONID = cookies.get(i).getValue();
				Log("update session:"+getSESSIONID(context));
				PrefUtil.setPreferences(context, "session_id", SESSIONID);
			}
			if("csrftoken".equalsIgnoreCase(cookies.get(i).getName())){
				TOKEN = cookies.get(i).getValue();
				Log("update token:"+getTOKEN(context));
				PrefUtil.setPreferences(context, "token", TOKEN);
			}
		}
	}
	/**
	 * 上传文件
	 * 
	 * @param url
	 *            请求连接
	 * @param textparams
	 *            文本参数
	 * @param fileparams
	 *            文件参数
	 * @return 返回结果
	 * @throws IOException
	 */
	public static String postFile(Context context,String url, HashMap<String, String> textparams, HashMap<String, String> fileparams) throws IOException {
		// Unlike httpGet and httpPost, this method sets no timeouts, and it does not copy cookies
		// from the response into the stored session.
		Log("params:"+String.valueOf(textparams)+","+String.valueOf(fileparams));
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		if(!TextUtils.isEmpty(getSESSIONID(context))){
			Log("post set session:"+getSESSIONID(context));
			httppost.setHeader("Cookie", "sessionid=" + getSESSIONID(context)+";HTTP_USER_AGENT=Android");
		}
		if(!TextUtils.isEmpty(getTOKEN(context))){
			Log("get set token:"+getTOKEN(context));
		}
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		// Text entries with a null or empty value are left out of the multipart body.
		if (textparams != null && !textparams.isEmpty()) {
			Iterator<String> iterator = textparams.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (TextUtils.isEmpty(textparams.get(key))) {
					continue;
				}
				entity.addPart(key, new StringBody(textparams.get(key), Charset.forName("UTF-8")));
			}
		}
		// Each value is a file path. Empty paths and paths that do not exist are skipped without
		// error, so the body can hold fewer parts than were passed in.
		if (fileparams != null && !fileparams.isEmpty()) {
			Iterator<String> iterator = fileparams.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (TextUtils.isEmpty(fileparams.get(key))) {
					continue;
				}
				File file = new File(fileparams.get(key));
				if (file.exists()) {
					entity.addBinaryBody(key, file);
				}
			}
		}
		httppost.setEntity(entity.build());
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity oldEntity = response.getEntity();
			String strResponse = EntityUtils.toString(oldEntity);
			Log("result = " + strResponse);
			oldEntity.consumeContent();
			return strResponse;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds "?k1=v1&k2=v2" with URL-encoded values and drops null or empty values; the pairs
	 * follow HashMap iteration order, which is not fixed.
	 */
	private static String getParamsByMap(HashMap<String, String> params) {
		String str = "";
		if (params == null || params.isEmpty()) {
			return str;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("?");
			Iterator itr = params.keySet().iterator();
			String _key = null;
			while (itr.hasNext()) {
				_key = (String) itr.next();
				if (params.keySet() != null) {
					try {
						if (!TextUtils.isEmpty(params.get(_key))) {
							sb.append(_key).append("=").append(URLEncoder.encode(params.get(_key), "UTF-8")).append("&");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// Cuts off the last character, which is the trailing "&". For example, {a=1, b=""}
			// gives "?a=1&" and then "?a=1". If every value was empty, only "?" was written, so
			// the result is "".
			str = sb.substring(0, sb.length() - 1);
		}
		return str;
	}

	/**
	 * Only null values are skipped here, so empty strings are still sent, unlike in
	 * getParamsByMap. A null map gives an empty list and so an empty form body.
	 */
	private static ArrayList<NameValuePair> getPostParams(HashMap<String, String> params) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		if (params == null) {
			return list;
		}
		Iterator<Map.Entry<String, String>> itr = params.entrySet().iterator();
		NameValuePair pair;
		Map.Entry<String, String> entry;
		while (itr.hasNext()) {
			entry = itr.next();
			if (entry.getValue() == null) {
				continue;
			}
			pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
			list.add(pair);
		}
		return list;
	}

	private static void Log(String info) {
	}
}
