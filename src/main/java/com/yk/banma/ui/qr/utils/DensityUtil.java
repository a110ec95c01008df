package com.yk.banma.ui.qr.utils;

import android.content.Context;

import com.yk.banma.util.DeviceUtil;

/**
 * dp to pixel conversion; the same rule as DeviceUtil.dip2px.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        return DeviceUtil.dip2px(context, dpValue);
    }
}
