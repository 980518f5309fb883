/*
 * Drives account-and-password login through the screen hooks setContentView and initView inherited
 * from ZYBaseActivity. A login tap is debounced, then gated on the agreement checkbox. When the
 * box is unchecked, a popup offers to check it and log in in one step. loginAction posts the typed
 * credentials plus device details, saves the user info from any non-null response and closes the
 * screen, and otherwise maps server error codes to toast messages. The system back key is ignored,
 * so leaving goes through the back icon or the forgot-password link, and both replace this screen
 * with another.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.chal_zhuyue.widget.PrivacySurePopupWindow;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

public class ZYPasWordLoginAct extends ZYBaseActivity {

    private RelativeLayout rl_main;
    private Button btnLogin;
    private CheckBox cbAgreement;


    private TextView tvCbAgreement;
    private EditText etNumber;
    private EditText etPassword;
    /**
     * Time in milliseconds of the last accepted login tap. Starting at 0 means the first tap
     * always passes the debounce.
     */
    private long lastClickTime = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.zendalia_pwdlogin_activity);
    }

    @Override
    protected void initView() {

        ImageView ivService = findViewById(com.unity3d.player.R.id.tv_question);
        TextView tvPrivacy = findViewById(com.unity3d.player.R.id.tv_privacy);
        TextView tvAgreement = findViewById(com.unity3d.player.R.id.tv_agreement);
        rl_main = findViewById(com.unity3d.player.R.id.rl_main);
        etNumber = findViewById(R.id.et_number);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvForgetPassword = findViewById(com.unity3d.player.R.id.tv_forgetPassword);
        btnLogin = findViewById(R.id.btn_login);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvCbAgreement = findViewById(com.unity3d.player.R.id.tv_cb_agreement);
        etPassword = findViewById(R.id.et_password);
        // Caps the account field at 18 characters.
        etNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });
        // This is the only way back, because onBackPressed is empty. It closes this screen and
        // opens the code-login screen with the extra isback=yes.
        ivBack.setOnClickListener(v -> {
            finish();
            Intent intent = new Intent(ZYPasWordLoginAct.this, ZYCodeLoginAct.class);
            intent.putExtra("isback", "yes");
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        });
        // Replaces this screen with the set-password screen instead of stacking on top of it.
        tvForgetPassword.setOnClickListener(v -> {
            finish();
            startActivity(new Intent(ZYPasWordLoginAct.this, ZYSetPasWordAct.class));
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        });
        // Only accepted taps update lastClickTime. For example, taps at 5000, 5600 and 6100 ms:
        // 5000 passes, 5600 is ignored (a gap of 600), and 6100 passes (a gap of 1100 from 5000).
        // A gap of exactly 1000 is ignored because the test is strict.
        btnLogin.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastClickTime;
            if (timeDiff > 1000) {
                lastClickTime = currentTime;
                if (!cbAgreement.isChecked()) {
                    showPrivacyDialog(ZYPasWordLoginAct.this,cbAgreement);
                } else {
                    loginAction();
                }
            }
        });
        cbAgreement.setOnClickListener(v -> {
            if (!cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);

            } else {
                cbAgreement.setChecked(true);
            }
        });

        tvCbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);

                } else {
                    cbAgreement.setChecked(true);
                }
            }
        });
        // Opens customer service with a freshly created, unpopulated entity.
        ivService.setOnClickListener(v -> {
            ZyCustomEntity zyCustomEntity = new ZyCustomEntity();
            CustomerSDK.getInstance().goCuntomServer(zyCustomEntity, ZYPasWordLoginAct.this);
        });

        // Opens the user agreement page in the in-app web view, passed through the "webUrl" extra.
        // The privacy link below works the same way.
        tvAgreement.setOnClickListener(v -> {
            Intent intent = new Intent(ZYPasWordLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.sdkvendor.example/pages/policy-user.html");
            startActivity(intent);

        });

        tvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(ZYPasWordLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.sdkvendor.example/pages/privacy.html");
            startActivity(intent);

        });
    }

    /**
     * Builds the sign-in request from the fields' current text. utype is "0" when
     * ZYTextUtils.isPhone accepts the account text and "1" otherwise. ip and devinfo come from
     * DeviceUtils for this activity.
     */
    private void loginAction() {
        Map<String, String> map = new HashMap<>();
        if (ZYTextUtils.isPhone(etNumber.getText().toString())) {
            map.put("utype", "0");
        } else {
            map.put("utype", "1");
        }
        map.put("username", etNumber.getText().toString());
        map.put("password", etPassword.getText().toString());
        map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
        map.put("ip", DeviceUtils.getLocalIpAddress_(ZYPasWordLoginAct.this));
        map.put("devinfo", DeviceUtils.getAndroidId_(ZYPasWordLoginAct.this));
        ZYHttpKit.jsonPost(ZYPasWordLoginAct.this, "https://api.sdkvendor.example/passport/signin", map, new ZYHttpCallback() {

            @Override
            public void successFul(String response) {
                // Only a null body counts as failure here. Any non-null response sets the login
                // type, saves user info keyed by the typed account, and closes the screen.
                if (response != null){
                    ZhuyueSDK.getInstance().setLoginType("账号密码登录");
                    ZYSaveInfoUtils.saveUserInfo(etNumber.getText().toString(), response, ZYPasWordLoginAct.this,true);
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                } else {
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this,getResources().getString(com.unity3d.player.R.string.zy_login_failed));
                }
            }

            @Override
            public void failFul(int errorCode, String error) {
                if (error != null && errorCode == 50) {
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(com.unity3d.player.R.string.zy_service_error));
                } else if(error != null && errorCode == 20){//验证码错误
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(com.unity3d.player.R.string.zy_sms_error));
                } else if(error != null && errorCode == 30){//密码错误
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(com.unity3d.player.R.string.zy_password_error));
                } else if(error != null && errorCode == 60){
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(com.unity3d.player.R.string.zy_create_account_token_error));
                } else if(error != null && errorCode == 10
                || errorCode == 40){
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(com.unity3d.player.R.string.zy_account_or_password_error));
                }else {
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, error);
                }
            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                keyEvent.getRepeatCount();
                break;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Empty on purpose, so the back key cannot dismiss the login screen.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Anchors the popup to the checkbox. Rejecting leaves the box unchecked and does nothing else.
     * Agreeing checks the box and calls loginAction directly, so this path skips the one-second
     * debounce in the login button handler.
     */
    private void showPrivacyDialog(Context context, View anchorView) {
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
                cbAgreement.setChecked(true);
                loginAction();
            }
        });

        // 显示弹窗
        popupWindow.show(anchorView);
    }
}
