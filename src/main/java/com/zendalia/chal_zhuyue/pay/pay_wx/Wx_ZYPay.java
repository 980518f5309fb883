/*
 * Sends one WeChat pay request and routes its answer to the listener given with it. The shared
 * instance holds the activity from the latest getIntance, the IWXAPI created by the latest toWxPay
 * and the listener still waiting for an answer. WXPayEntryActivity can handle WeChat's intent only
 * after a toWxPay has created mWxApi. It hands the response to onPayResp, which reports success
 * for errCode 0, cancel for -2 and an error otherwise.
 */
package com.zendalia.chal_zhuyue.pay.pay_wx;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

/**
 * Sends a WeChat app-pay request. WeChat answers through WXPayEntryActivity, which hands the
 * response back here.
 */
public class Wx_ZYPay {
    private static Wx_ZYPay instance;
    private Activity mActivity;
    private IWXAPI mWxApi;
    private WxPayListener mListener;

    public interface WxPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }

    public static Wx_ZYPay getIntance(Activity activity) {
        if (instance == null) {
            instance = new Wx_ZYPay();
        }
        instance.mActivity = activity;
        return instance;
    }

    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                        String sign, WxPayListener listener) {
        mWxApi = WXAPIFactory.createWXAPI(mActivity, appId);
        mWxApi.registerApp(appId);
        // When the app is not installed, the call ends with -1 before any listener is stored.
        if (!mWxApi.isWXAppInstalled()) {
            listener.onPayError(-1, "WeChat is not installed");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // Stored before sending because the answer arrives later through WXPayEntryActivity; it is
        // cleared again when sending fails, so no later response reaches it.
        mListener = listener;
        if (!mWxApi.sendReq(req)) {
            mListener = null;
            listener.onPayError(-3, "WeChat pay request was not sent");
        }
    }

    static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return instance != null && instance.mWxApi != null && instance.mWxApi.handleIntent(intent, handler);
    }

    static void onPayResp(BaseResp resp) {
        WxPayListener listener = instance == null ? null : instance.mListener;
        ZYLogUtils.i("微信支付结果：" + resp.errCode);
        if (listener == null) {
            return;
        }
        // Cleared before the call, so a repeated response for the same request finds no listener
        // and is dropped.
        instance.mListener = null;
        if (resp.errCode == 0) {
            listener.onPaySuccess();
        } else if (resp.errCode == -2) {
            listener.onPayCancel();
        } else {
            listener.onPayError(resp.errCode, resp.errStr);
        }
    }
}
