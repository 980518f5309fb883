package com.zendalia.chal_zhuyue.pay.pay_uni;

import android.app.Activity;

/**
 * UnionPay is not offered: both pay screens hide it, and a request is answered with an error.
 */
public class Uni_ZYPay {
    private static Uni_ZYPay instance;

    public interface UnionPayListener {
        void onUnionPay(String dataOrg, String sign, String mode);

        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }

    public static Uni_ZYPay getIntance(Activity activity) {
        if (instance == null) {
            instance = new Uni_ZYPay();
        }
        return instance;
    }

    public void toUnionPay(String mode, String tn, UnionPayListener listener) {
        listener.onPayError(-1, "UnionPay is not offered");
    }
}
