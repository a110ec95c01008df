// Stand-in for NoHttp (com.yanzhenjie.nohttp): only the members this app calls.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request on a worker thread and reports it to the listener on the main thread.
 * cancelAll() drops the requests added so far: their listeners hear nothing more. After stop()
 * no request that has not been sent yet is sent.
 */
public class RequestQueue {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NoHttp-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile int mCancelled;
    private volatile boolean mStopped;

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int cancelled = mCancelled;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mStopped || cancelled != mCancelled) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled == mCancelled) {
                            listener.onStart(what);
                        }
                    }
                });
                final Response<T> response = request.execute();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled != mCancelled) {
                            return;
                        }
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelAll() {
        mCancelled++;
    }

    public void stop() {
        mStopped = true;
    }
}
