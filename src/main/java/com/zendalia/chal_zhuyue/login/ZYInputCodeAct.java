/*
 * Screen where the user enters an SMS code for a phone number. The number and optional Tap
 * credentials arrive in the starting intent, and a 59 s resend countdown starts right away. When
 * the code is complete it is posted to LOGIN. If both Tap values are present, the id_token from
 * the login reply is then posted to BINDACCOUNT to link the account; otherwise the reply is saved
 * as the signed-in user and the screen closes. Server error codes become localized toasts, or
 * popups for binding. System back does nothing, and the back arrow returns to the code-login
 * screen.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.thinkingdata.analytics.TDAnalytics;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.chal_zhuyue.widget.ToastPopWindow;
import com.zendalia.chal_zhuyue.widget.VerificationCodeInputView;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import zyzhuyue.gamesdk.R;

public class ZYInputCodeAct extends ZYBaseActivity {

    private String number;
    private TimeCount mTimeCount;
    private VerificationCodeInputView mVcivCode;
    /**
     * Both Tap fields come from the extras "tapmackey" and "taptoken". When both are non-empty, a
     * successful login turns into an account bind, and the popup's confirm button passes them back
     * to the code-login screen.
     */
    private String mTapMackey;
    private String mTapAccessToken;


    @Override
    protected void setContentView() {
        setContentView(R.layout.zendalia_inputcode_activity);
    }

    @Override
    protected void initView() {
        TextView tvReget = findViewById(R.id.tv_reget);
        TextView tvGetMessage = findViewById(R.id.tv_get_codenumber);
        ImageView tvQuestion = findViewById(R.id.tv_question);
        ImageView imgBack = findViewById(R.id.img_back);
        mVcivCode = findViewById(R.id.vciv_code);
        // Counts 59000 ms in 1000 ms ticks on the resend label. It is cancelled in onDestroy.
        mTimeCount = new TimeCount(tvReget,59000,1000);
        if (getIntent() != null) {
            number = getIntent().getStringExtra("number");
            mTapMackey = getIntent().getStringExtra("tapmackey");
            mTapAccessToken = getIntent().getStringExtra("taptoken");
            tvGetMessage.setText(getResources().getString(R.string.zy_send_msg_to)+ZYTextUtils.tokenPhone(number));
            // The countdown starts here only when an intent is present, and again on every resend
            // tap.
            mTimeCount.start();
        }

        tvQuestion.setOnClickListener(v -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(),ZYInputCodeAct.this);
        });

        // The countdown restarts before the request is sent, so it runs whether or not the resend
        // succeeds.
        tvReget.setOnClickListener(v -> {
            mTimeCount.start();
            Map<String,String> params = new HashMap<>();
            params.put("phonenumber",number);
            params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(ZYInputCodeAct.this, ZYHttpConstants.SMSCODE, params, new ZYHttpCallback() {
                @Override
                public void successFul(String res) {
                    JSONObject obj = JSONObject.parseObject(res);
                    ZySmsCodeEntity zySmsCodeBean = new ZySmsCodeEntity();
                    zySmsCodeBean.setRs((String) obj.get("rs"));
                    zySmsCodeBean.setCode((Integer) obj.get("code"));
                    zySmsCodeBean.setErr((String) obj.get("err"));
                }

                @Override
                public void failFul(int code, String msg) {
                    // Maps resend failures: 111/121 means too frequent, 112/122 means the daily
                    // limit is reached, 20 means sending failed, and 30 asks for a phone number.
                    // Codes 20 and 30 use their strings only when msg is non-null. Every other
                    // case shows the server's msg as it is.
                    if (code == 111 || code == 121) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                    } else if (code == 112 || code == 122) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                    } else if (msg != null && code == 20) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_send_sms_failed));

                    }else if (msg != null && code == 30) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                    }  else {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, msg);
                    }
                }
            });
        });


        imgBack.setOnClickListener(v -> {
            finish();
            // isback="yes" goes to the code-login screen so it can tell that it was reopened from
            // here.
            Intent intent = new Intent(ZYInputCodeAct.this, ZYCodeLoginAct.class);
            intent.putExtra("isback", "yes");
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        });

        mVcivCode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String content) {
                Map<String,String> params = new HashMap<>();
                params.put("utype", "0");
                params.put("username", number);
                params.put("smscode", content);
                params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                params.put("ip", DeviceUtils.getLocalIpAddress_(ZYInputCodeAct.this));
                params.put("devinfo", DeviceUtils.getAndroidId_(ZYInputCodeAct.this));

                ZYHttpKit.jsonPost(ZYInputCodeAct.this, ZYHttpConstants.LOGIN, params, new ZYHttpCallback() {
                    @Override
                    public void successFul(String res) {
                        // The bind path needs both Tap values. For example, with taptoken "" the
                        // else branch runs and the login reply is saved directly. On the bind path
                        // the login reply is not saved; only data.id_token is passed on to
                        // thridBind.
                        if (!TextUtils.isEmpty(mTapMackey) && !TextUtils.isEmpty(mTapAccessToken)) {
                            ZYLogUtils.i("开始绑定三方渠道");
                            JSONObject obj = JSONObject.parseObject(res);
                            JSONObject data = obj.getJSONObject("data");
                            ZyUserEntity.DataBean phoneBean = new ZyUserEntity.DataBean();
                            String idToken = (String) data.get("id_token");
                            thridBind(idToken);
                        } else {
                            // A null reply counts as a failure. Otherwise the login type is set to
                            // SMS, the reply is saved under the phone number with flag true, and
                            // the screen closes.
                            if (res != null) {
                                ZhuyueSDK.getInstance().setLoginType("短信登录");
                                ZYSaveInfoUtils.saveUserInfo(number,res,ZYInputCodeAct.this,true);
                                finish();
                                overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                            } else {
                                ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_login_failed));
                            }
                        }
                    }

                    @Override
                    public void failFul(int code, String msg) {
                        // Maps login failures: 50 means account creation failed, 20 means a wrong
                        // SMS code, 30 means a wrong password, 60 means an account token error,
                        // and 200 means an IP or device limit. Each needs a non-null msg; any
                        // other case shows msg as it is.
                        if (msg != null && code == 50) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_create_new_account_faild));
                        } else if (msg != null && code == 20 ) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this,getResources().getString(R.string.zy_sms_error));
                        } else if (msg != null && code == 30) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this,getResources().getString(R.string.zy_password_error));
                        }else if (msg != null && code == 60) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this,getResources().getString(R.string.zy_create_account_token_error));
                        }else if (msg != null && code == 200) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_ip_or_device_has_limied));
                        }
                        else {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, msg);
                        }
                    }
                });
            }

            @Override
            public void onInput() {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTimeCount != null){
            mTimeCount.cancel();
        }
    }


    /**
     * Left empty so system back does not close this screen. It is left only through the back arrow
     * or the success and popup paths.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Links the Tap account to the account just signed in. It sends the login id_token as idtoken,
     * the mac key as bid, the Tap access token as token, and ntype "4".
     */
    private void thridBind(String id_token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("idtoken", id_token);
        params.put("bid", mTapMackey);
        params.put("token", mTapAccessToken);
        params.put("ntype", "4");
        ZYHttpKit.jsonPost(ZYInputCodeAct.this, ZYHttpConstants.BINDACCOUNT, params, new ZYHttpCallback() {

            @Override
            public void successFul(String res) {
                // On a non-null reply the login type is set to Tap and a success event is
                // reported. The reply is saved with an empty number and flag false, then the
                // screen closes.
                if (res != null) {
                    ZhuyueSDK.getInstance().setLoginType("Tap登录");
                    // The state string is sent exactly as written.
                    reportShushuBind("sueecss","绑定Tap成功");
                    ZYSaveInfoUtils.saveUserInfo("",res,ZYInputCodeAct.this,false);
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                }
            }

            @Override
            public void failFul(int code, String msg) {
                // Every bind failure is reported to analytics before the popup text is chosen.
                // Listed codes with a non-null msg map to their own strings; anything else shows
                // msg.
                reportShushuBind("fail","绑定Tap失败："+msg);
                if (msg != null && code == 10) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_10));
                } else if (msg != null && code == 20) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_20));
                } else if (msg != null && code == 30) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_30));
                } else if (msg != null && code == 10010) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_10010));
                } else if (msg != null && code == 10020) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_10020));
                } else if (msg != null && code == 20010) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_20010));
                } else if (msg != null && code == 20011) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_20011));
                } else if (msg != null && code == 20012) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_20012));
                } else if (msg != null && code == 20013) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_20013));
                } else if (msg != null && code == 20014) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_20014));
                } else if (msg != null && code == 30010) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_30010));
                }else if (msg != null && code == 30020) {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode,getResources().getString(R.string.zy_bind_orror_30020));
                }else {
                    showToastDialog(ZYInputCodeAct.this,mVcivCode, msg);
                }

            }
        });
    }

    /**
     * Popup anchored to view. Its "确定" button closes this screen and reopens code login with
     * isback, fromBindTap and the TapTap credentials set.
     */
    private void showToastDialog(Context context,View view,String showStr){
        ToastPopWindow toastPopWindow = new ToastPopWindow(context);
        toastPopWindow.setTitle(showStr);
        toastPopWindow.setYesClickListener("确定", new ToastPopWindow.OnYesClickListener() {
            @Override
            public void onYesClick() {
                finish();
                Intent intent = new Intent(ZYInputCodeAct.this, ZYCodeLoginAct.class);
                intent.putExtra("isback", "yes");
                intent.putExtra("fromBindTap", "bindfinish");
                intent.putExtra("tapmackey", mTapMackey);
                intent.putExtra("taptoken", mTapAccessToken);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        });
        toastPopWindow.show(view);
    }
    /**
     * Sends the "sdk_account_bind" event with the state, the message and bind_type "tap". If
     * building the properties throws a JSONException, the error is printed and no event is sent.
     */
    public void reportShushuBind(String state,String msg){
        try{
            // Uses the fully qualified org.json type because the JSONObject imported in this file
            // is the fastjson one, and TDAnalytics.track is given this org.json object.
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("state", state);
            properties.put("msg", msg);
            properties.put("bind_type", "tap");
            TDAnalytics.track("sdk_account_bind", properties);
            ZYLogUtils.i("上报数数绑定结果事件："+properties);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

}
