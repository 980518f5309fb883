/*
 * Forwards the process's lifecycle events to the ZhuyueSDK singleton and starts the RichAuth
 * one-touch login library. The SDK receives the base context in attachBaseContext, then onCreate
 * runs in a fixed order: properties are loaded first, the SDK's own create hook runs next, and
 * RichAuth starts last. RichAuth gets the app id that getMeta reads from the manifest meta-data
 * entry "onetouch_appid". Configuration changes are passed to the SDK as well.
 */
package com.zendalia.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.core.RichAuth;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.utils.PropertiesUtil;

public class ZYApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ZYLogUtils.i("Application attachBaseContext");
        // The SDK gets the context here, before onCreate, so its own setup can run ahead of any
        // component of the app.
        ZhuyueSDK.getInstance().onAppAttachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZYLogUtils.i("Application onCreate");
        // Properties are loaded before the SDK's create hook runs.
        PropertiesUtil.initProperties(this);
        ZhuyueSDK.getInstance().onAppCreate();
        RichAuth.getInstance().init(this, getMeta("onetouch_appid"), new InitCallback() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailure( String reason) {

            }
        });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZYLogUtils.i("Application onConfigurationChanged");
        ZhuyueSDK.getInstance().onAppConfigurationChanged(newConfig);
    }

    /**
     * Looks the key up in the manifest meta-data. It returns "" when the package info has no
     * meta-data, when the key is absent, or when the lookup throws, so callers get a string and
     * never null.
     */
    public String getMeta(String key) {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if ((null != appInfo) && (null != appInfo.metaData) && (appInfo.metaData.containsKey(key))) {
                // Concatenating with "" turns any stored type into text, so a numeric meta-data
                // value such as 12345 comes back as "12345".
                return appInfo.metaData.get(key) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
