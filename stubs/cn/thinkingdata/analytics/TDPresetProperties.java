// Stand-in for the ThinkingData analytics SDK's TDPresetProperties (cn.thinkingdata.android:ThinkingAnalyticsSDK,
// not served by the registry reachable here): the device properties added to every tracked event.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

public class TDPresetProperties {
    /**
     * Only nine device properties are collected here; the ThinkingData SDK's preset set also
     * carries others such as carrier, network type and system language.
     */
    private final JSONObject mProperties = new JSONObject();

    TDPresetProperties(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            mProperties.put("#os", "Android");
            mProperties.put("#os_version", Build.VERSION.RELEASE);
            mProperties.put("#manufacturer", Build.MANUFACTURER);
            mProperties.put("#device_model", Build.MODEL);
            mProperties.put("#screen_width", metrics.widthPixels);
            mProperties.put("#screen_height", metrics.heightPixels);
            mProperties.put("#zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
            mProperties.put("#bundle_id", context.getPackageName());
            mProperties.put("#app_version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toEventPresetProperties() {
        try {
            return new JSONObject(mProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
