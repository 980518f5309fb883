/*
 * Starts Alipay's app pay for an order string and turns its resultStatus into one of three
 * listener calls. getIntance keeps one shared instance and replaces its activity on each call.
 * toAliPay copies that activity before starting its thread, so a later getIntance does not change
 * a pay already running. payV2 blocks until the pay flow ends, so it runs on a new thread, and the
 * listener is always called through a main-looper Handler.
 */
package com.zendalia.chal_zhuyue.pay.pay_ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import java.util.Map;

/**
 * Runs Alipay's app pay off the main thread and reports its result on the main thread.
 */
public class Ali_ZYPay {
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";

    private static Ali_ZYPay instance;
    private Activity mActivity;

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }

    public static Ali_ZYPay getIntance(Activity activity) {
        if (instance == null) {
            instance = new Ali_ZYPay();
        }
        instance.mActivity = activity;
        return instance;
    }

    public void toAliPay(final String orderInfo, final AliPayListener listener) {
        final Activity activity = mActivity;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                ZYLogUtils.i("支付宝支付结果：" + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_SUCCESS.equals(status)) {
                            listener.onPaySuccess();
                        } else if (STATUS_CANCEL.equals(status)) {
                            listener.onPayCancel();
                        } else {
                            // A numeric status other than 9000 or 6001, such as 4000, becomes the
                            // error code; an empty or non-numeric status gives -1, and memo is the
                            // message.
                            listener.onPayError(!TextUtils.isEmpty(status) && TextUtils.isDigitsOnly(status)
                                    ? Integer.parseInt(status) : -1, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
