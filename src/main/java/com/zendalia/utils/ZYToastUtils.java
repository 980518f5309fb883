package com.zendalia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ZYToastUtils {
    /**
     * Empty texts, such as the null of a request that got no answer, are not shown.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
