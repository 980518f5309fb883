/*
 * Implements the channel operations by delegating to ZYGameCenter and ZhuyueSDK, and turns their
 * outcomes into calls on the IZYGameBack given at construction. Logout and quit results are built
 * here as JSON texts with code 1 and a message. Login passes the uid and token straight through.
 * refreshToken posts the stored refresh token and saves the answer as user info for the stored
 * account.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.R;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.linstener.ZYLoginCallback;
import com.zendalia.chal_zhuyue.pay.QuitDialog;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel service the game drives. Built by ZhuyueSDK.initService, which passes itself as
 * the IZYGameBack that every result goes to.
 */
public class ChannelService implements IChannelService {
    private final IZYGameBack mGameBack;

    public ChannelService(Activity activity, IZYGameBack gameBack) {
        this.mGameBack = gameBack;
    }

    @Override
    public void login(Activity activity) {
        // The login start is reported with the SDK's current login type before the login flow
        // begins.
        ZhuyueSDK.getInstance().shushuStartLogin(ZhuyueSDK.getInstance().getLoginType());
        ZYGameCenter.getInstance().login(activity, new ZYLoginCallback() {
            @Override
            public void loginListener(String userName, String uid, String authToken) {
                // Each completed login reports code 1 with the uid and auth token; userName is not
                // forwarded.
                mGameBack.loginCallBack(1, uid, authToken);
            }
        });
    }

    @Override
    public void logout(Context context) {
        // ZYGameCenter logs out and its user is cleared before the game hears the result, so a
        // callback that reads the user finds none.
        ZYGameCenter.getInstance().loginOut(context);
        ZYGameCenter.getInstance().setmUser(null);
        JSONObject result = new JSONObject();
        result.put("code", 1);
        result.put("msg", "注销成功");
        mGameBack.loginOutCallBack(result.toString());
    }

    @Override
    public void closeLogin(Activity activity) {
        mGameBack.closeLogin();
    }

    /**
     * Logs the stored account in again with its refresh token, so that one that has just been
     * verified reaches the game. Without a stored refresh token nothing is sent.
     */
    @Override
    public void refreshToken(final Context context) {
        // Because the default is empty, a missing key is treated like an empty token and ends the
        // call.
        String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
        if (TextUtils.isEmpty(refreshToken)) {
            ZYLogUtils.e("refreshToken: no refresh token stored");
            return;
        }
        // The account number is read before the asynchronous post, so the answer is saved under
        // the number stored at call time.
        final String userNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBERREAL, "");
        Map<String, String> params = new HashMap<>();
        params.put("token", refreshToken);
        ZYHttpKit.jsonPost(context, ZYHttpConstants.REFRESH_TOKEN, params, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                ZYSaveInfoUtils.saveUserInfo(userNumber, response, context, false);
            }

            @Override
            public void failFul(int errorCode, String response) {
                // Failures are only logged; the game is not told.
                ZYLogUtils.e("refreshToken failed " + errorCode + " " + response);
            }
        });
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        ZYGameCenter.getInstance().pay(activity, payParams);
    }

    /**
     * Asks whether to leave the game. Only confirming reports quitCallBack; backing out of the
     * dialog reports nothing.
     */
    @Override
    public void exit(Activity activity) {
        final QuitDialog dialog = new QuitDialog(activity, activity.getString(R.string.zy_exit_game_tips));
        dialog.setYesOnclickListener(activity.getString(R.string.zy_exit_game_sure), new QuitDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                JSONObject result = new JSONObject();
                result.put("code", 1);
                result.put("msg", "退出游戏");
                mGameBack.quitCallBack(result.toString());
                // The result is sent before the dialog is dismissed, so quitCallBack runs while
                // the dialog is still showing.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
