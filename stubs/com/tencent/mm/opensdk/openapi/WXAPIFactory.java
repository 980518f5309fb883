// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (billing, not available here).
// WeChat counts as installed when the package com.tencent.mm is. A sent PayReq is answered the way WeChat
// answers, by starting <package>.wxapi.WXPayEntryActivity with the response: the user leaves without
// paying (-2), unless test code sets sPaid.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Links sendReq to handleIntent through two private extras: the intent it starts carries this
 * API's app id and the result code, and handleIntent answers only an intent that has a code and
 * whose app id equals its own.
 */
public class WXAPIFactory {
    static volatile boolean sPaid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private static final String WX_PACKAGE = "com.tencent.mm";
        private static final String EXTRA_APP_ID = "_wxapi_appid";
        private static final String EXTRA_ERR_CODE = "_wxapi_errcode";

        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId) || !isWXAppInstalled()) {
                return false;
            }
            mAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq is sent here; the WeChat open SDK's sendReq also carries other
            // requests, such as login and share, which this stub refuses with false.
            if (!(req instanceof PayReq) || !req.checkArgs() || !isWXAppInstalled()
                    || !((PayReq) req).appId.equals(mAppId)) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_APP_ID, mAppId);
            intent.putExtra(EXTRA_ERR_CODE, sPaid ? 0 : -2);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)
                    || !TextUtils.equals(mAppId, intent.getStringExtra(EXTRA_APP_ID))) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            handler.onResp(resp);
            return true;
        }
    }
}
