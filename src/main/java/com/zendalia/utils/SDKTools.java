/*
 * True only when the activity's current configuration is landscape; portrait or undefined gives
 * false.
 */
package com.zendalia.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class SDKTools {
    public static boolean isCurOriLand(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
