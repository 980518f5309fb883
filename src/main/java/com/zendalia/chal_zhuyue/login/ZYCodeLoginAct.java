/*
 * Runs the SDK's phone-number login screen, which offers SMS-code login, carrier one-touch login
 * through RichAuth, TapTap login, and a bind-phone panel used when a TapTap account has no phone
 * bound. The layout holds two panel pairs: rl_main with btn_login, and rl_bind_phone with
 * btn_bind_phone. They are swapped by visibility, and the intent extras decide which pair shows
 * first. Each route posts to a passport endpoint through ZYHttpKit. On success it either opens
 * ZYInputCodeAct or saves the returned user info and finishes. Unchecked agreements divert to
 * showPrivacyDialog, which replays the blocked action once the user accepts, and lastClickTime
 * gives the SMS, bind and one-touch paths a shared one-second debounce.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.AuthConstants;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.chal_zhuyue.widget.OnetouchPopupWindow;
import com.zendalia.chal_zhuyue.widget.PrivacySurePopupWindow;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 短信登录页面
 */

public class ZYCodeLoginAct extends ZYBaseActivity {

    private ImageView iv_back_bindphone;
    private ImageView ivBack;
    private TextView tv_question_bindphone;
    private EditText etNumber;
    /**
     * Built once per getToken call from mConfigBuild and handed to RichAuth.login together with
     * the token callback.
     */
    private UIConfigBuild uiConfig;
    private CheckBox cbAgreement;
    private TextView tvCbAgreement;
    /**
     * Manual-login panel; it is hidden while the one-touch page or its popup is up, and the
     * one-touch close handlers in getContentView make it visible again.
     */
    private RelativeLayout rl_main;
    private Button btn_login;
    private RelativeLayout rl_bind_phone;
    private Button btn_bind_phone;
    private ImageView iv_bind_back;
    private EditText et_number_bindphone;
    /**
     * Time in milliseconds of the last accepted tap. The login button, the bind button and
     * onTouchLogin all share it, so an accepted tap on one blocks the others for a second.
     */
    private long lastClickTime = 0;
    /**
     * Kept as a field because the one-touch callback later reads its contentView as the anchor for
     * the privacy popup.
     */
    private UIConfigBuild.Builder mConfigBuild;
    /**
     * TapTap mac key and kid. They come from the intent extras, or are overwritten by
     * tapSignWithBind, and are forwarded to ZYInputCodeAct when a phone is bound.
     */
    private String mTapMackey;
    private String mTapAccessToken;
    /**
     * Equals "yes" when the caller wants the manual panel shown instead of starting one-touch
     * login again; null when the extra is absent.
     */
    private String isback = "";
    /**
     * Equals "bindfinish" when the screen should open straight on the bind-phone panel.
     */
    private String fromBindTap = "";
    private LinearLayout ll_onetouch;

    /**
     * Reads the intent extras that initView later branches on, so these fields must be filled
     * before initView runs.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.zendalia_codelogin_activity);
        // Any extra may be absent and stay null, so later tests check for null before
        // comparing.
        if (getIntent() != null) {
            isback = getIntent().getStringExtra("isback");
            fromBindTap = getIntent().getStringExtra("fromBindTap");
            mTapMackey = getIntent().getStringExtra("tapmackey");
            mTapAccessToken = getIntent().getStringExtra("taptoken");
        }

        // Fades this screen in, matching the fade the other transitions in this class use.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);  //淡入淡出动画效果
    }

    /**
     * Binds every view and sets the starting panel from the one-touch availability and the two
     * extras. It also attaches all click handlers; most of them just swap panel visibility or
     * start another screen.
     */
    @Override
    protected void initView() {

        TextView tvQuestion = findViewById(R.id.tv_question);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        LinearLayout llTapLogin = findViewById(R.id.ll_taptap_login);
        etNumber = findViewById(R.id.et_number);
        LinearLayout llPasswordLogin = findViewById(R.id.ll_passward_login);
        ImageView ivClose = findViewById(R.id.iv_back);
        ivBack = findViewById(R.id.iv_back_phone);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvCbAgreement = findViewById(R.id.tv_cb_agreement);

        et_number_bindphone = findViewById(R.id.et_number_bindphone);
        iv_back_bindphone = findViewById(R.id.iv_back_bindphone);
        tv_question_bindphone = findViewById(R.id.tv_question_bindphone);

        rl_main = findViewById(R.id.rl_main);
        btn_login = findViewById(R.id.btn_login);
        rl_bind_phone = findViewById(R.id.rl_bind_phone);
        btn_bind_phone = findViewById(R.id.btn_bind_phone);
        iv_bind_back = findViewById(R.id.iv_bind_back);
        // Default state is the manual panel. The branches below may override it; the fromBindTap
        // check runs last, so it wins.
        rl_main.setVisibility(View.VISIBLE);
        btn_login.setVisibility(View.VISIBLE);
        rl_bind_phone.setVisibility(View.GONE);
        btn_bind_phone.setVisibility(View.GONE);

        // The TapTap entry shows only when the configured media ID equals the manifest value under
        // "taptap_meida".
        if (ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID").equals(getMeta("taptap_meida"))) {
            llTapLogin.setVisibility(View.VISIBLE);
        } else {
            llTapLogin.setVisibility(View.GONE);
        }

        // Caps input at 11 characters; the length alone is not validated here, ZYTextUtils.isPhone
        // checks the number on click.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // With one-touch available, the back arrow stays visible so the user can reopen the
        // one-touch page. Unless isback is "yes", one-touch starts at once and the manual panel is
        // made INVISIBLE, which hides it while keeping its layout space.
        if (ZhuyueSDK.getInstance().isCanOneTouchLogin()) {
            ivBack.setVisibility(View.VISIBLE);
            if (isback != null && isback.equals("yes")) {
                rl_main.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
            } else {
                getToken();
                rl_main.setVisibility(View.INVISIBLE);
                btn_login.setVisibility(View.INVISIBLE);
            }

        } else {
            ivBack.setVisibility(View.GONE);
        }

        // Leaves the bind panel and returns to the manual login panel.
        iv_bind_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_main.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                rl_bind_phone.setVisibility(View.GONE);
                btn_bind_phone.setVisibility(View.GONE);
            }
        });

        // A bind request coming from the TapTap flow replaces both the manual and the one-touch
        // states with the bind panel.
        if (fromBindTap != null && fromBindTap.equals("bindfinish")) {
            rl_main.setVisibility(View.GONE);
            btn_login.setVisibility(View.GONE);
            rl_bind_phone.setVisibility(View.VISIBLE);
            btn_bind_phone.setVisibility(View.VISIBLE);
        }

        // Finishing first means the back stack holds only the password screen, not this one under
        // it.
        llPasswordLogin.setOnClickListener((v) -> {
            finish();
            startActivity(new Intent(ZYCodeLoginAct.this, ZYPasWordLoginAct.class));
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        });

        // Reopens the one-touch authorization page and hides the manual panel behind it.
        ivBack.setOnClickListener((v) -> {
            getToken();
            rl_main.setVisibility(View.INVISIBLE);
            btn_login.setVisibility(View.INVISIBLE);
        });

        // Leaves the whole login flow through the service's closeLogin, not only this screen.
        iv_back_bindphone.setOnClickListener((v) -> {
            finish();
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

            ZhuyueSDK.getInstance().getService().closeLogin(ZYCodeLoginAct.this);
        });

        // Initialises the TapTap SDK before the agreement check, so the SDK is ready when privacy
        // dialog type 0 replays the TapTap login after the user accepts.
        llTapLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tapRegister();
                if (!cbAgreement.isChecked()) {
                    showPrivacyDialog(ZYCodeLoginAct.this, cbAgreement, 0);
                    return;
                }
                // Only the mac key and kid go to the server. The openId, unionId and token type
                // are just logged, and a cancel or failure is ignored with no message.
                String[] permissions = {"public_profile", "basic_info"};
                TapTapLogin.loginWithScopes(ZYCodeLoginAct.this, permissions, new TapTapCallback<TapTapAccount>() {
                    @Override
                    public void onSuccess(TapTapAccount tapTapAccount) {
                        String openId = tapTapAccount.getOpenId();
                        String unionId = tapTapAccount.getUnionId();
                        String mackey = tapTapAccount.getAccessToken().getMacKey();
                        String tokenType = tapTapAccount.getAccessToken().getTokenType();
                        String access_token = tapTapAccount.getAccessToken().getKid();
                        tapTapAccount.getAccessToken().toString();
                        ZYLogUtils.i("tap openId:" + openId);
                        ZYLogUtils.i("tap unionId:" + unionId);
                        ZYLogUtils.i("tap TokenType:" + tokenType);
                        tapSignWithBind(mackey, access_token);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFail(TapTapException e) {
                    }
                });
            }
        });

        // Drops taps within 1000 ms of the last accepted one. For example, with lastClickTime
        // 5000, a tap at 5800 gives a gap of 800 and is ignored, while one at 6100 gives 1100 and
        // goes through. The time is stored before the phone check, so an invalid number also
        // starts a new window.
        btn_login.setOnClickListener((v) -> {
            long tempTime = System.currentTimeMillis();
            if (tempTime - lastClickTime > 1000) {
                lastClickTime = tempTime;
                String number = etNumber.getText().toString();
                if (!ZYTextUtils.isPhone(number)) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                    return;
                }

                // An unchecked box opens dialog type 1, whose accept button ticks the box and
                // calls sendSMS. The number has already passed isPhone at that point.
                if (!cbAgreement.isChecked()) {
                    showPrivacyDialog(ZYCodeLoginAct.this, cbAgreement, 1);
                    return;
                } else {
                    sendSMS();
                }

            }

        });

        // Same SMS request as sendSMS but for the bind field. The success path also carries the
        // TapTap credentials so the code screen can complete the bind.
        btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long tempTime = System.currentTimeMillis();
                if (tempTime - lastClickTime > 1000) {
                    lastClickTime = tempTime;
                    String number = et_number_bindphone.getText().toString();
                    if (!ZYTextUtils.isPhone(number)) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("phonenumber", et_number_bindphone.getText().toString());
                    params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                    // Posts the phone number and game code; ZYHttpKit chooses successFul or
                    // failFul from the response.
                    ZYHttpKit.jsonPost(ZYCodeLoginAct.this, "https://platform.example/passport/smscode", params, new ZYHttpCallback() {
                        @Override
                        public void successFul(String result) {
                            //其实发送验证码之后还应该判断一下返回码
                            JSONObject object = JSONObject.parseObject(result);
                            ZySmsCodeEntity entity = new ZySmsCodeEntity();
                            entity.setRs((String) object.get("rs"));
                            entity.setCode((Integer) object.get("code"));
                            entity.setErr((String) object.get("err"));

                            // The code screen gets the number plus the TapTap key and token. This
                            // screen finishes before it starts, so back from the code screen does
                            // not land here.
                            Intent intent = new Intent(ZYCodeLoginAct.this, ZYInputCodeAct.class);
                            intent.putExtra("number", et_number_bindphone.getText().toString());
                            intent.putExtra("tapmackey", mTapMackey);
                            intent.putExtra("taptoken", mTapAccessToken);
                            finish();
                            startActivity(intent);
                        }

                        @Override
                        public void failFul(int status, String result) {
                            // Maps server status codes to messages: 111 or 121 means requests are
                            // too frequent, and 112 or 122 means the daily limit is reached.
                            // Statuses 20 and 30 get their own message only when result is
                            // non-null. Anything else shows the raw result text.
                            if (status == 111 || status == 121) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                            } else if (status == 112 || status == 122) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                            } else if (result != null && status == 20) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_send_sms_failed));
                            } else if (result != null && status == 30) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                            } else {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, result);
                            }
                        }
                    });
                }
            }
        });


        cbAgreement.setOnClickListener((v) -> {
            if (!cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        });

        tvCbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);
                } else {
                    cbAgreement.setChecked(true);
                }
            }
        });

        // Both help links open customer service with an empty ZyCustomEntity.
        tvQuestion.setOnClickListener((v) -> {
            ZyCustomEntity zy = new ZyCustomEntity();
            CustomerSDK.getInstance().goCuntomServer(zy, ZYCodeLoginAct.this);
        });

        tv_question_bindphone.setOnClickListener((v) -> {
            ZyCustomEntity zy = new ZyCustomEntity();
            CustomerSDK.getInstance().goCuntomServer(zy, ZYCodeLoginAct.this);
        });

        // The agreement and privacy links both open ZYWebViewAct, passing the page address in the
        // "webUrl" extra.
        tvAgreement.setOnClickListener((v) -> {
            Intent intent = new Intent(ZYCodeLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.example/policy-user.html");
            startActivity(intent);
        });

        tvPrivacy.setOnClickListener((v) -> {
            Intent intent = new Intent(ZYCodeLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.example/privacy.html");
            startActivity(intent);
        });
    }

    /**
     * Requests an SMS code for the number in etNumber. It is reached from the login button after
     * the phone and agreement checks, or from privacy dialog type 1 after the user accepts. On
     * success it replaces this screen with ZYInputCodeAct, and failures use the same
     * status-to-message mapping as the bind button.
     */
    private void sendSMS() {
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", etNumber.getText().toString());
        params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
        ZYHttpKit.jsonPost(ZYCodeLoginAct.this, "https://platform.example/passport/smscode", params, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                //其实发送验证码之后还应该判断一下返回码
                JSONObject object = JSONObject.parseObject(result);
                ZySmsCodeEntity entity = new ZySmsCodeEntity();
                entity.setRs((String) object.get("rs"));
                entity.setCode((Integer) object.get("code"));
                entity.setErr((String) object.get("err"));

                Intent intent = new Intent(ZYCodeLoginAct.this, ZYInputCodeAct.class);
                intent.putExtra("number", etNumber.getText().toString());
                // Finishing before starting the code screen removes this screen from the back
                // stack.
                finish();
                startActivity(intent);
            }

            @Override
            public void failFul(int status, String result) {
                if (status == 111 || status == 121) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                } else if (status == 112 || status == 122) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                } else if (result != null && status == 20) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_send_sms_failed));
                } else if (result != null && status == 30) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                } else {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, result);
                }
            }
        });
    }

    /**
     * Key events, back included, go on to the default handling unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty body without a call to super makes the system back button do nothing here; leaving
     * the screen relies on its own arrows and buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds the TapTap options from the manifest values under "taptap_clietId" and
     * "taptap_clientToken", read through getMeta, and initialises the SDK with them.
     */
    private void tapRegister() {
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                getMeta("taptap_clietId"),
                getMeta("taptap_clientToken"),
                0);
        TapTapSdk.init(this, tapTapSdkOptions);
    }

    /**
     * Signs in with TapTap credentials, with ntype "4". The key and token are stored before the
     * request so that a status 20 reply, meaning no phone is bound, can show the bind panel, and a
     * later bind request can forward them.
     */
    private void tapSignWithBind(String mackey, String access_token) {
        Map<String, String> params = new HashMap<>();
        params.put("game", ZYGameCenter.getInstance().getmGameCode());
        params.put("bid", mackey);
        params.put("token", access_token);
        params.put("ntype", "4");
        mTapMackey = mackey;
        mTapAccessToken = access_token;
        // A non-null result is saved with an empty phone number and the flag false, and the screen
        // closes. A null result leaves the screen open, and failure statuses other than 20 show
        // nothing.
        ZYHttpKit.jsonPost(ZYCodeLoginAct.this, "https://platform.example/passport/signin_with_bind", params, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                if (result != null) {
                    ZYSaveInfoUtils.saveUserInfo("", result, ZYCodeLoginAct.this, false);

                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);  //淡入淡出动画效果
                }
            }

            @Override
            public void failFul(int status, String result) {
                if (status == 20) {
                    Toast.makeText(ZYCodeLoginAct.this, "当前账户未绑定手机号，请绑定手机号", Toast.LENGTH_SHORT).show();
                    rl_main.setVisibility(View.GONE);
                    btn_login.setVisibility(View.GONE);
                    rl_bind_phone.setVisibility(View.VISIBLE);
                    btn_bind_phone.setVisibility(View.VISIBLE);
                    return;
                }
            }
        });
    }

    /**
     * Does nothing unless one-touch login is available. Otherwise it builds the authorization page
     * UI as a 290 by 282 dp window around the custom view from getContentView, and starts
     * RichAuth.login. A token success goes to onTouchLogin. onAuthLoginListener shows the
     * one-touch privacy popup, and the other callbacks only log or toast.
     */
    private void getToken() {
        if (ZhuyueSDK.getInstance().isCanOneTouchLogin()) {
            mConfigBuild = new UIConfigBuild.Builder();
            //单独的自定义布局
            mConfigBuild.setAuthContentView(getContentView(ZYCodeLoginAct.this));

            //设置状态栏样式
            mConfigBuild.setStatusBar(Color.TRANSPARENT, true);
            mConfigBuild.setFitsSystemWindows(false);

            //号码栏设置
            mConfigBuild.setNumberColor(Color.parseColor("#555555"));  //字体颜色
            mConfigBuild.setNumberSize(25, true);   //字体大小(单位dp)
            mConfigBuild.setNumberOffsetX(0);  //位置偏移
            mConfigBuild.setNumFieldOffsetY(100);  //位置偏移

            //登录按钮自定义设置
            mConfigBuild.setLoginBtnBg(R.drawable.zy_login_btn_bg);  //背景
            mConfigBuild.setLoginBtnText("本机号码一键登录");  //按钮文字
            mConfigBuild.setLoginBtnTextSize(15);  //文字大小
            mConfigBuild.setLoginBtnTextBold(true);  //加粗
            mConfigBuild.setLoginBtnWidth(240);   //设置宽(单位dp)
            mConfigBuild.setLoginBtnHight(45);   //设置高(单位dp)
            mConfigBuild.setLoginBtnTextColor(Color.WHITE);   //字体颜色
            mConfigBuild.setLogBtnOffsetY_B(50);

            mConfigBuild.setLogBtnOffsetY(300);  //位置偏移
            mConfigBuild.setLogBtnMarginLeft(40);   //居左外边距(单位dp)
            mConfigBuild.setLogBtnMarginRight(40);  //居右外边距(单位dp)

            //隐私栏自定义设置
            mConfigBuild.setProtocolSelected(false);
            // Unchecked agreements are handled by RichAuth's second-confirmation dialog mode
            // rather than by blocking the button outright.
            mConfigBuild.setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_SECONDAUTHDIALOG);
            mConfigBuild.setCheckTipText("请勾选同意服务条款");
            mConfigBuild.setProtocol("隐私协议", "https://static.example/privacy.html");
            mConfigBuild.setSecondProtocol("用户协议", "https://static.example/policy-user.html");
            mConfigBuild.setPrivacyContentText("阅读并同意$$运营商条款$$隐私协议用户协议");
            mConfigBuild.setPrivacyBookSymbol(true);   //书名号
            // Colours are ARGB ints; the 0xff prefix makes them fully opaque.
            mConfigBuild.setPrivacyColor(0xff2f61ad, 0xff666666);
            mConfigBuild.setPrivacyOffsetY(0);  //协议栏位置偏移
            mConfigBuild.setPrivacyOffsetY_B(50);    //从屏幕底部计算的Y偏移量
            mConfigBuild.setPrivacyMarginLeft(30);
            mConfigBuild.setPrivacyMarginRight(30);
            mConfigBuild.setPrivacyTextSize(11);  //字体大小
            mConfigBuild.setClauseBaseColor(Color.WHITE);
            mConfigBuild.setClauseColor(0xfffa4459);
            mConfigBuild.setIsGravityCenter(true); //文字居中
            mConfigBuild.setCheckBoxLocation(0); //checkbox相对运营商协议的位置
            mConfigBuild.setCheckBoxImageWidth(16); //checkbox宽高
            mConfigBuild.setCheckBoxImageheight(16);

            //隐私协议页面导航栏设置
            mConfigBuild.setPrivacyNavBgColor(Color.WHITE);   //导航栏背景颜色
            mConfigBuild.setPrivacyNavTextColor(Color.WHITE);  //文字颜色
            mConfigBuild.setPrivacyNavTextSize(0);  //文字大小
            mConfigBuild.setPrivacyNavReturnBackClauseLayoutResID(R.layout.zendalia_onetouch_nav_bar); //协议页面的自定义layout布局

            //授权页弹窗模式
            mConfigBuild.setAuthPageWindowMode(true).
                    setAuthPageWindowWith(290).
                    setAuthPageWindowHight(282).
                    setAuthPageWindowOffsetX(0).
                    setAuthPageWindowOffsetY(0).
                    setAuthPageWindowThemeId(R.style.zy_onetouch_window_style).
                    setAuthPageWindowBottom(0).
                    setBackButton(true);

            // RichAuth receives the enter and exit animations by resource name, not by resource
            // ID.
            mConfigBuild.setAuthPageActIn("anim_zy_in", "anim_zy_out");
            mConfigBuild.setAuthPageActOut("anim_zy_in", "anim_zy_out");

            uiConfig = mConfigBuild.build();
            /**
             * @param context
             *            Context
             * @param callback
             *            回调，用于接收认证取号结果
             * @param uiConfigBuild
             *            UI配置
             */
            RichAuth.getInstance().

                    login(this, new TokenCallback() {
                        @Override
                        public void onTokenSuccessResult(String token, String carrier) {
                            ZYLogUtils.i("carrier:" + carrier);
                            // Records the login type before the server call, so it is already set
                            // when the result is saved.
                            ZhuyueSDK.getInstance().setLoginType("一键登录");
                            onTouchLogin(token, carrier);
                        }

                        @Override
                        public void onTokenFailureResult(String s) {
                            ZYLogUtils.i("onTokenFailureResult" + s);
                        }

                        @Override
                        public void onCheckboxChecked(Context context, org.json.JSONObject protocolJSON) {
                            ZYLogUtils.i("设置授权页勾选框和登录按钮的监听事件");
                            // Shown when the user presses login on the authorization page with the
                            // box unchecked.
                            ZYToastUtils.showToast(context, "请勾选隐私协议");
                        }

                        @Override
                        public void onLoginClickComplete(Context context, org.json.JSONObject protocolJSON) {
                            ZYLogUtils.i("onLoginClickComplete");
                        }

                        @Override
                        public void onLoginClickStart(Context context, org.json.JSONObject protocolJSON) {
                            ZYLogUtils.i("onLoginClickStart");
                        }

                        @Override
                        public void onCheckboxCheckedChange(boolean isChecked) {
                            ZYLogUtils.i("授权页勾选框实时监听事件");
                        }

                        @Override
                        public void onAuthLoginListener(Context context) {
                            ZYLogUtils.i("onAuthLoginListener");
                            // Type 2 uses the one-touch popup, anchored to the content view given
                            // to RichAuth in this same call.
                            showPrivacyDialog(context, mConfigBuild.contentView, 2);

                        }

                        @Override
                        public void onPressBackListener(Context context) {
                            Log.e("Tag", "onPressBackListener");
                        }
                    }, uiConfig);
        }
    }

    //弹出选中隐私协议弹窗
    private void showPrivacyDialog(Context context, View view, int showType) {
        if (showType != 2) {
            PrivacySurePopupWindow popupWindow = new PrivacySurePopupWindow(context);
            popupWindow.setTitle("请阅读并同意");
            popupWindow.setNoClickListener("拒绝", new PrivacySurePopupWindow.OnNoClickListener() {
                @Override
                public void onNoClick() {
                }
            });
            popupWindow.setYesClickListener("同意并登录", new PrivacySurePopupWindow.OnYesClickListener() {
                @Override
                public void onYesClick() {
                    if (showType == 0) {
                        cbAgreement.setChecked(true);
                        String[] permissions = {"public_profile", "basic_info"};
                        // Same TapTap flow as the entry button: the mac key and kid go on to
                        // tapSignWithBind.
                        TapTapLogin.loginWithScopes(ZYCodeLoginAct.this, permissions, new TapTapCallback<TapTapAccount>() {
                            @Override
                            public void onSuccess(TapTapAccount tapTapAccount) {
                                String openId = tapTapAccount.getOpenId();
                                String unionId = tapTapAccount.getUnionId();
                                String tapMackey = tapTapAccount.getAccessToken().getMacKey();
                                String tokenType = tapTapAccount.getAccessToken().getTokenType();
                                String access_token = tapTapAccount.getAccessToken().getKid();
                                tapTapAccount.getAccessToken().toString();
                                ZYLogUtils.i("tap openId:" + openId);
                                ZYLogUtils.i("tap unionId:" + unionId);
                                ZYLogUtils.i("tap TokenType:" + tokenType);
                                tapSignWithBind(tapMackey, access_token);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onFail(TapTapException e) {
                            }
                        });
                    } else if (showType == 1) {
                        cbAgreement.setChecked(true);
                        sendSMS();
                    }
                }
            });
            popupWindow.show(view);
        } else {
            // Operator types "1", "2" and "3" each set their own service agreement link. Any other
            // value leaves the popup without one.
            OnetouchPopupWindow popupWindow = new OnetouchPopupWindow(context);
            popupWindow.setTitle("请阅读并同意");
            String type = RichAuth.getInstance().getOperatorType(ZYCodeLoginAct.this);
            switch (type) {
                case "1":
                    popupWindow.setOperatorType("《中国移动认证服务协议》", "https://wap.cmpassport.com/resources/html/contract.html");
                    break;
                case "2":
                    popupWindow.setOperatorType("《中国联通认证服务协议》", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                    break;
                case "3":
                    popupWindow.setOperatorType("《中国电信认证服务协议》", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
                    break;
            }

            popupWindow.setNoClickListener("拒绝", new OnetouchPopupWindow.OnNoClickListener() {
                @Override
                public void onNoClick() {
                }
            });
            popupWindow.setYesClickListener("同意并登录", new OnetouchPopupWindow.OnYesClickListener() {
                @Override
                public void onYesClick() {
                    // Reports the acceptance back to RichAuth so the pending one-touch login can
                    // continue.
                    RichAuth.getInstance().setSecondPrivacyCallback(true);
                }
            });
            // Hides the manual panel so it does not show around the popup.
            rl_main.setVisibility(View.GONE);
            btn_login.setVisibility(View.GONE);
            popupWindow.show(view);
        }
    }

    //自定义的授权页Layout
    private View getContentView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.zendalia_onetouch_auth_view, null);
        RelativeLayout rlRoot = view.findViewById(R.id.rl_rootview);
        // This rl_main is looked up inside the inflated view and is a different view from the
        // activity's rl_main field.
        RelativeLayout rlContentLayout = rlRoot.findViewById(R.id.rl_main);

        ImageView ivClose = rlContentLayout.findViewById(R.id.iv_authother_close);
        TextView tvService = rlContentLayout.findViewById(R.id.tv_authother_service);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_main.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                RichAuth.getInstance().closeOauthPage();
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZyCustomEntity zy = new ZyCustomEntity();
                CustomerSDK.getInstance().goCuntomServer(zy, (Activity) context);
            }
        });

        LinearLayout llToRootView = rlContentLayout.findViewById(R.id.ll_below_root_view);
        TextView tvNotice = llToRootView.findViewById(R.id.tv_authother_notice);

        // The notice text follows the operator type; any value other than "1", "2" or "3" keeps
        // the layout's default text.
        String type = RichAuth.getInstance().getOperatorType(ZYCodeLoginAct.this);
        switch (type) {
            case "1":
                tvNotice.setText("手机认证服务由中国移动提供");
                break;
            case "2":
                tvNotice.setText("手机认证服务由中国联通提供");
                break;
            case "3":
                tvNotice.setText("手机认证服务由中国电信提供");
                break;
        }
        LinearLayout ll = llToRootView.findViewById(R.id.ll_top_below_authother);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_main.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                RichAuth.getInstance().closeOauthPage();
            }
        });
        return view;
    }

    /**
     * Closes the authorization page and hides the manual panel before the shared debounce check.
     * It then posts the carrier token together with the game code, the app ID from
     * "onetouch_appid", the local IP and the Android ID.
     */
    private void onTouchLogin(String token, String carrier) {
        RichAuth.getInstance().closeOauthPage();
        rl_main.setVisibility(View.GONE);
        btn_login.setVisibility(View.GONE);
        long tempTime = System.currentTimeMillis();
        if (tempTime - lastClickTime > 1000) {
            lastClickTime = tempTime;
            Map<String, String> params = new HashMap<>();
            params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            params.put("token", token);
            params.put("carrier", carrier);
            params.put("appid", ZhuyueSDK.getInstance().getMeta("onetouch_appid"));
            params.put("ip", DeviceUtils.getLocalIpAddress_(ZYCodeLoginAct.this));
            params.put("devinfo", DeviceUtils.getAndroidId_(ZYCodeLoginAct.this));
            ZYHttpKit.jsonPost(ZYCodeLoginAct.this, "https://platform.example/passport/signin_with_onetap", params, new ZYHttpCallback() {
                @Override
                public void successFul(String result) {
                    if (result != null) {
                        RichAuth.getInstance().closeOauthPage();
                        // The phone passed is etNumber's current text, which the one-touch path
                        // never fills; the flag true marks this as a one-touch save.
                        ZYSaveInfoUtils.saveUserInfo(etNumber.getText().toString(), result, ZYCodeLoginAct.this, true);
                        ZYCodeLoginAct.this.finish();
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);  //淡入淡出动画效果
                    } else {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_login_failed));
                    }
                }

                @Override
                public void failFul(int status, String result) {
                    // Each listed status gets its own message; a status not listed shows nothing
                    // and leaves the manual panel hidden.
                    if (status == 5) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "游戏标识异常");
                    } else if (status == 10) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "token验证失败");
                    } else if (status == 20) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "token验证结果错误");
                    } else if (status == 30) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "手机号获取异常");
                    } else if (status == 50) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "手机号格式错误");
                    } else if (status == 61) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "ip或者设备新增用户已达上限");
                    } else if (status == 62) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "创建用户失败");
                    } else if (status == 63) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "获取用户失败");
                    } else if (status == 71) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "openid生成失败");
                    } else if (status == 72) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, "idtoken生成失败");
                    }
                }
            });
        }
    }
}
