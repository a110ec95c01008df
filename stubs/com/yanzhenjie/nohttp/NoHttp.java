// Stand-in for NoHttp (com.yanzhenjie.nohttp): only the members this app calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttp {

    private static DownloadQueue sDownloadQueue;

    /** Nothing to set up: requests go through HttpURLConnection and need no context. */
    public static void initialize(Context context) {
    }

    /**
     * Queues share one pool of daemon worker threads, so a queue can be made before
     * {@link #initialize(Context)}; stopping one ends no thread.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<JSONObject> createJsonObjectRequest(String url) {
        return createJsonObjectRequest(url, RequestMethod.GET);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parseResponse(String body) throws JSONException {
                return new JSONObject(body);
            }
        };
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) {
            sDownloadQueue = new DownloadQueue();
        }
        return sDownloadQueue;
    }
}
