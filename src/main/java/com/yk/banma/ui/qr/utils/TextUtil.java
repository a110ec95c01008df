package com.yk.banma.ui.qr.utils;

import android.text.TextUtils;

/**
 * Text checks.
 */
public class TextUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
