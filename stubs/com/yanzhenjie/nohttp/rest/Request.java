// Stand-in for NoHttp (com.yanzhenjie.nohttp): only the members this app calls.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request: params go into the query for GET and into a form body for POST, and the
 * headers set here are sent with it.
 */
public abstract class Request<T> {

    private static final int TIMEOUT = 10 * 1000;

    private final String mUrl;
    private final RequestMethod mMethod;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final List<String[]> mParams = new ArrayList<>();

    protected Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void add(String key, String value) {
        mParams.add(new String[]{key, value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    protected abstract T parseResponse(String body) throws Exception;

    /** Runs the request on the calling thread. */
    Response<T> execute() {
        int code = -1;
        try {
            String params = encodeParams();
            String url = mUrl;
            if (mMethod == RequestMethod.GET && params.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + params;
            }
            // This stub keeps no cookie store of its own, unlike NoHttp, which by default saves
            // the cookies that replies set and sends them with later requests.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(mMethod.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mMethod == RequestMethod.POST) {
                byte[] body = params.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            code = connection.getResponseCode();
            String body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            connection.disconnect();
            return new Response<>(code, parseResponse(body), null);
        } catch (Exception e) {
            return new Response<>(code, null, e);
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (String[] param : mParams) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
