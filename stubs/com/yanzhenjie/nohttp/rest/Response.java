// Stand-in for NoHttp (com.yanzhenjie.nohttp): only the members this app calls.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final int mResponseCode;
    private final T mResult;
    private final Exception mException;

    Response(int responseCode, T result, Exception exception) {
        mResponseCode = responseCode;
        mResult = result;
        mException = exception;
    }

    /** The parsed reply, or null when the request failed. */
    public T get() {
        return mResult;
    }

    /** The HTTP status code, or -1 when no reply arrived. */
    public int responseCode() {
        return mResponseCode;
    }

    boolean isSucceed() {
        return mException == null;
    }
}
