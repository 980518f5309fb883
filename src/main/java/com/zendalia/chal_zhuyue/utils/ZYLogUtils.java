/*
 * Logs info and error messages under the tag zy_sdk; String.valueOf logs a null message as the
 * text null.
 */
package com.zendalia.chal_zhuyue.utils;

import android.util.Log;

public class ZYLogUtils {
    private static final String TAG = "zy_sdk";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
