/*
 * Process-wide holder for the game's login and pay state: the game code and orientation flag from
 * init, the current user, and the callback passed to login. login picks the first login screen
 * from values saved in shared preferences. The login screens later read the game code from here,
 * and a login result reaches the caller through setLoginSuccess and the callback that login
 * stored. pay refuses to start until a user has been set with setmUser. userCenter ignores
 * repeated taps that come too close together.
 */
package com.zendalia.chal_zhuyue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.unity3d.player.R;
import com.zendalia.chal_zhuyue.linstener.ZYLoginCallback;
import com.zendalia.chal_zhuyue.login.ZYCodeLoginAct;
import com.zendalia.chal_zhuyue.login.ZYUserCenterDialog;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.pay.ZYH5PayAct;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

public class ZYGameCenter {

    private static ZYGameCenter instance;
    private String mGameCode;
    /**
     * Time of the last user-center open, in ms. It starts at 0, so the first tap always gets
     * through.
     */
    private long lastClickTime;
    private ZyUserEntity mUser;
    private ZYLoginCallback mLoginCallback = null;
    private boolean mIsCurOriLand;

    public boolean isCurOriLand() {
        return mIsCurOriLand;
    }

    public String getmGameCode() {
        return mGameCode;
    }

    public ZyUserEntity getmUser() {
        return mUser;
    }

    public void setmUser(ZyUserEntity mUser) {
        this.mUser = mUser;
    }


    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static ZYGameCenter getInstance() {
        if (instance == null) {
            instance = new ZYGameCenter();
        }
        return instance;
    }

    /**
     * The login screens add mGameCode to their requests, so it is null until this runs.
     */
    public void init(String gamecode,Boolean isCurOriLand){
        mGameCode=gamecode;
        mIsCurOriLand=isCurOriLand;
    }


    /**
     * With no user set, this shows a "please log in" toast and starts no activity. Otherwise the
     * pay screen gets the single fields as separate extras and the whole PayParams under the key
     * "PayParams".
     */
    public void pay(Context context, PayParams data) {
        if (mUser == null) {
            ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_please_login_first));
            return;
        }
        Intent payIntent = new Intent(context, ZYH5PayAct.class);
        payIntent.putExtra("price", data.getMoney());
        payIntent.putExtra("productId", data.getProductId());
        payIntent.putExtra("roleId", data.getRoleId());
        payIntent.putExtra("notifyUri", data.getNotifyUri());
        payIntent.putExtra("PayParams", data);
        context.startActivity(payIntent);
    }

    /**
     * Only the SDK's clearUserInfo result is returned. mUser and the stored callback are left as
     * they are.
     */
    public boolean loginOut(Context context) {
        return ZhuyueSDK.getInstance().clearUserInfo();
    }

    public void userCenter(ZyCustomEntity userInfo, Context context) {
        // Works as a 2000 ms debounce. With a first tap at t=1000 the dialog opens. A tap at
        // t=2500 is ignored because 1500 ≤ 2000. A tap at t=3100 opens it again.
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            lastClickTime = System.currentTimeMillis();
            ZYLogUtils.i("---打开个人中心");
            new ZYUserCenterDialog(userInfo, context).show();
        }
    }

    /**
     * The callback is stored before any screen starts, so setLoginSuccess can reach it once a
     * screen finishes.
     */
    public void login(Context context, ZYLoginCallback loginCallback) {
        this.mLoginCallback = loginCallback;
        String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
        String userNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");
        // The countdown screen opens only when both the saved user number and the refresh token
        // are non-empty, and it gets the number as an extra. If either is missing, the SMS-code
        // login screen opens instead.
        if (!TextUtils.isEmpty(userNumber) && !TextUtils.isEmpty(refreshToken)) {
            Intent intent = new Intent(context, ZYtimeCountAct.class);
            intent.putExtra("number", userNumber);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ZYCodeLoginAct.class);
            context.startActivity(intent);
        }

    }


    /**
     * If login was never called, the result is only logged and the caller is not told.
     */
    public void setLoginSuccess(String userName, String uid, String authToken) {
        if (mLoginCallback != null) {
            ZYLogUtils.i("setLoginSuccess:" + userName + "  " + uid);
            mLoginCallback.loginListener(userName, uid, authToken);
        } else {
            ZYLogUtils.i("setLoginSuccess:mLoginCallback is null");
        }
    }

}
