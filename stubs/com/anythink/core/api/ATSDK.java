// Stand-in for the AnyThink ad SDK's ATSDK (an ad service, no network here): keeps the app id and key
// that the reward-video stand-in needs before it can load an ad.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ATSDK {
    private static final String TAG = "ATSDK";
    private static String sAppId;

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "init: app id or app key is empty, no ad can load");
        } else {
            Log.i(TAG, "init appId=" + appId + " for " + context.getPackageName());
        }
    }

    public static void start() {
        Log.i(TAG, isInited() ? "started for appId=" + sAppId : "start ignored: init has no app id");
    }

    // Read by the stand-in's ad classes.
    public static boolean isInited() {
        return !TextUtils.isEmpty(sAppId);
    }
}
