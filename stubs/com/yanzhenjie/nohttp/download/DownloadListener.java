// Stand-in for NoHttp (com.yanzhenjie.nohttp): only the members this app calls.
package com.yanzhenjie.nohttp.download;

/** Called on the main thread when a download ends. */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    void onFinish(int what, String filePath);
}
