/*
 * Reads and writes typed values in one private preferences file through static helpers, with the
 * key names kept as constants. Every helper opens the file through the application context, so any
 * Context passed in reaches the same file. Writes use apply, which updates the in-memory values at
 * once and saves to disk in the background without reporting failure.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public class ZYSPUtils {
    private static final String FILE_NAME = "zendalia_sdk";

    /**
     * Stored data is found by these string values, not by the constant names; changing a value
     * leaves data saved under the old key unread.
     */
    public static final String GAMECODE = "gamecode";
    public static final String IDTOKEN = "id_token";
    public static final String REFRESHTOKEN = "refresh_token";
    public static final String PAYTOKEN = "pay_token";
    // the account as shown (masked) and as the user typed it
    public static final String USERNUMBER = "user_number";
    public static final String USERNUMBERREAL = "user_number_real";
    public static final String VERIFYTOKEN = "verify_token";
    public static final String LOCALIP = "local_ip";
    public static final String LOCALIP_PLAIN = "local_ip_plain";
    /**
     * The key text is server_time, unlike the constant's name.
     */
    public static final String CURRENTIME = "server_time";
    public static final String LOGMONITOR_ACVATIVE = "logmonitor_activated";
    public static final String DEVICE_OAID = "device_oaid";
    public static final String DEVICE_VAID = "device_vaid";
    public static final String DEVICE_AAID = "device_aaid";
    /**
     * A prefix: the user's sid follows it.
     */
    public static final String REALNAME_ACCOUNT = "realname_fail_count_";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * This class has no getLong helper for reading the value back.
     */
    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
