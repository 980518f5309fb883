/*
 * Lazily created singleton that opens the customer-service page in ZYWebViewAct.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.ZyCustomEntity;

public class CustomerSDK {
    private static CustomerSDK instance;

    public static CustomerSDK getInstance() {
        if (instance == null) {
            instance = new CustomerSDK();
        }
        return instance;
    }

    /**
     * Opens the customer-service page for the game and the SDK user (empty before a login).
     */
    public void goCuntomServer(ZyCustomEntity customEntity, Activity activity) {
        // appendQueryParameter encodes the values, and orEmpty turns null into an empty value. For
        // example, game code g1 with no user gives base?game=g1&userid=.
        String url = Uri.parse(ZYHttpConstants.CUSTOMER_SERVICE).buildUpon()
                .appendQueryParameter("game", orEmpty(ZYGameCenter.getInstance().getmGameCode()))
                .appendQueryParameter("userid", orEmpty(ZhuyueSDK.getInstance().getmUserid()))
                .build().toString();
        ZYLogUtils.i("客服页面：" + url);
        Intent intent = new Intent(activity, ZYWebViewAct.class);
        intent.putExtra("webUrl", url);
        activity.startActivity(intent);
    }

    /**
     * Null becomes the empty string; any other value is returned unchanged.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
