/*
 * Passes the starting intent to Wx_ZYPay.handleIntent with itself as handler. When no pay request
 * has set up the API, or the intent is not handled, the activity finishes at once; otherwise
 * onResp forwards the response and then finishes.
 */
package com.zendalia.chal_zhuyue.pay.pay_wx;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's pay answer entry, reached as <package>.wxapi.WXPayEntryActivity through the manifest's
 * activity-alias.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Wx_ZYPay.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Wx_ZYPay.onPayResp(resp);
        finish();
    }
}
