package com.zendalia.chal_zhuyue.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's full-screen pages: no title, translucent bars, no action bar, orientation
 * from the "islandscape" meta-data. Subclasses set their layout, then look up their views.
 */
public abstract class ZYBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        if (getMeta("islandscape").equals("true")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView();
        initView();
    }

    protected abstract void setContentView();

    protected abstract void initView();

    /**
     * The manifest meta-data value as text, or "" when the key is missing or the lookup fails.
     */
    public String getMeta(String metaName) {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(metaName)) {
                return appInfo.metaData.get(metaName) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
