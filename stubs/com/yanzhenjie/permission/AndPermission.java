// Stand-in for AndPermission (com.yanzhenjie.permission): only the members this app calls.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions through ContextCompat. A request asks nothing of the user on this host: it
 * reports, on the main thread, success when every permission is held and failure otherwise.
 */
public class AndPermission {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    public static class Request {

        private final Context mContext;
        private String[] mPermissions = new String[0];
        private PermissionListener mListener;

        Request(Context context) {
            mContext = context;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Unlike the AndPermission library, which shows the system permission dialog for any
         * permission not yet held, this never prompts the user, so a permission that is not yet
         * held goes straight to onFailed.
         */
        public void start() {
            final List<String> granted = new ArrayList<>();
            final List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (hasPermission(mContext, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (denied.isEmpty()) {
                        mListener.onSucceed(0, granted);
                    } else {
                        mListener.onFailed(0, denied);
                    }
                }
            });
        }
    }
}
