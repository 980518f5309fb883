/*
 * Runs a two-step password reset in a full activity. Step one checks the phone number, requests an
 * SMS code and sends the phone and code with an empty password to the recovery endpoint. A failure
 * whose message contains "password is nil" is taken as the signal to hide the step-one panel and
 * show step two. Step two checks the new password locally, posts the same phone and code with that
 * password, then logs out unless the caller was the user center, and finishes. A countdown object
 * shared by the send button is cancelled in onDestroy.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * Both steps live in one layout as two RelativeLayout panels, and only their visibility is
 * switched, so the field values typed in step one are still there when step two submits.
 */
public class ZYSetPasWordAct extends ZYBaseActivity {

    private ImageView ivBackOne;
    private EditText etNumber,etRepassword,etPasswordTwo,etPasswordOne;
    private Button btnNextStep,btnCommit;
    private TextView tvVerificationCode;
    private RelativeLayout rlStepOne,rlStepTwo;
    private ImageView ivBackTwo,tvQuestionOne,tvQuestionTwo;
    private TimeCount mTimeCount;
    /**
     * Holds the caller tag from the "fromPage" extra, or null when it is absent; it is only
     * compared through TextUtils.equals, which accepts null.
     */
    String fromPage;
    @Override
    protected void setContentView() {
        // The view IDs come from two different R classes, and every one must exist in this layout
        // or findViewById returns null and the later listener setup throws.
        setContentView(R.layout.zendalia_setpassword_activity);
        etNumber = findViewById(R.id.et_number);
        tvQuestionTwo = findViewById(com.unity3d.player.R.id.tv_question_two);
        tvQuestionOne = findViewById(com.unity3d.player.R.id.tv_question_one);
        etPasswordTwo = findViewById(R.id.et_password_two);
        etRepassword = findViewById(R.id.et_repassword);
        tvVerificationCode = findViewById(com.unity3d.player.R.id.tv_Verification_code);
        ivBackOne = findViewById(R.id.iv_back_one);
        btnNextStep = findViewById(R.id.btn_nextstep);
        etPasswordOne = findViewById(R.id.et_password_one);
        rlStepOne = findViewById(com.unity3d.player.R.id.rl_step_one);
        rlStepTwo = findViewById(com.unity3d.player.R.id.rl_step_two);
        btnCommit = findViewById(R.id.btn_finish);
        ivBackTwo =findViewById(R.id.iv_back_two);
    }

    @Override
    protected void initView() {
        if(getIntent() != null){
            fromPage = getIntent().getStringExtra("fromPage");
        }
        // One counter is built per screen around the send-code view, with the values 59000 and
        // 1000, and is reused on each send click.
        mTimeCount = new TimeCount(tvVerificationCode, 59000, 1000);
        // The phone field is capped at 11 characters and both new-password fields at 12, so the
        // length check on commit only has to enforce the lower bound.
        etNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        etPasswordTwo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        etRepassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});

        tvVerificationCode.setOnClickListener(view -> {
            // A failed phone check stops here, before the counter starts, so a bad number never
            // locks the send button.
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_please_right_phone_number));
                return;
            }

            // The counter starts before the request is made, so it runs whatever the server later
            // answers.
            mTimeCount.start();
            Map<String, String> map = new HashMap<>();
            map.put("phonenumber", etNumber.getText().toString());
            map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://api.example/passport/smscode", map, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                    smsCodeEntity.setRs((String) jsonObject.get("rs"));
                    smsCodeEntity.setCode(jsonObject.getInteger("code"));
                    smsCodeEntity.setErr((String) jsonObject.get("err"));
                }

                @Override
                public void failFul(int code, String message) {
                    // Server codes 111 and 121 share the too-often string and 112 and 122 share
                    // the daily-limit string; 20 and 30 get their own strings only when a message
                    // is present, and anything else shows the server's message as it is.
                    if (code == 111 || code == 121) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_get_sms_too_often));
                    }else if (code == 112 || code == 122) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_today_sms_has_limit));
                    } else if (message != null && code == 20) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_send_sms_failed));
                    } else if (message != null && code == 30) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_please_input_phone_number));
                    } else {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this,message);
                    }
                }
            });
        });
        ivBackOne.setOnClickListener(v -> {
            // The back icon returns to wherever the caller came from: "initpasswd" just finishes
            // with a fade, "usercenter" just finishes, "smslogin" finishes and opens the
            // code-login screen, and any other tag, null included, opens the password-login
            // screen.
            if(TextUtils.equals(fromPage,"initpasswd")){
                finish();
                overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
            }else if(TextUtils.equals(fromPage,"usercenter")){
                finish();
            }else if(TextUtils.equals(fromPage,"smslogin")){
                finish();
                startActivity(new Intent(ZYSetPasWordAct.this,ZYCodeLoginAct.class));
                overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
            }else{
                finish();
                startActivity(new Intent(ZYSetPasWordAct.this,ZYPasWordLoginAct.class));
                overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
            }
        });
        tvQuestionOne.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), this);
        });

        // Only the phone format is checked here; the SMS code is sent as typed, trimmed, and the
        // server decides whether it matches.
        btnNextStep.setOnClickListener(view -> {
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_please_right_phone_number));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", etNumber.getText().toString().trim());
            map.put("smscode", etPasswordOne.getText().toString().trim());
            map.put("game", ZYGameCenter.getInstance().getmGameCode());
            // An empty password makes this call a check of the phone and code alone, with no
            // change made.
            map.put("passwd", "");
            ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://api.example/passport/passwd_recovery", map, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {

                }

                @Override
                public void failFul(int code, String message) {
                    // The step is chosen by substring matches on the failure message: "password is
                    // nil" advances to step two and "smscode not match" shows the code-error
                    // string. Any other message is shown raw.
                    if(message.contains("password is nil")){
                        rlStepOne.setVisibility(View.GONE);
                        rlStepTwo.setVisibility(View.VISIBLE);
                    }else if(message.contains("smscode not match")){
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_msg_code_error));
                    }else{
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, message);
                    }
                }
            });
        });

        btnCommit.setOnClickListener(view -> {
            // Checks run in a fixed order, each returning early: both fields filled, both equal,
            // trimmed length at least 6, then the letters-and-digits rule.
            if (TextUtils.isEmpty(etPasswordTwo.getText().toString())
                    || TextUtils.isEmpty(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_password_is_null));
                return;
            }
            if (!TextUtils.equals(etRepassword.getText().toString(), etPasswordTwo.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_input_is_not_same));
                return;
            } else if (etRepassword.getText().toString().trim().length() < 6) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_password_must_more_than_six));
                return;
            } else if (!ZYTextUtils.isPassword(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(com.unity3d.player.R.string.zy_password_must_include_number_letters));
                return;
            }
            // The same trimmed phone and code from step one are sent again, now with the new
            // password taken untrimmed.
            Map<String, String> map = new HashMap<>();
            map.put("username", etNumber.getText().toString().trim());
            map.put("smscode", etPasswordOne.getText().toString().trim());
            map.put("game", ZYGameCenter.getInstance().getmGameCode());
            map.put("passwd", etPasswordTwo.getText().toString());
            ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://api.example/passport/passwd_recovery", map, new ZYHttpCallback() {

                @Override
                public void successFul(String response) {
                    // A reset started from the user center keeps the current session; every other
                    // caller is logged out before the screen closes.
                    if(!(TextUtils.equals(fromPage,"usercenter"))){
                        ZhuyueSDK.getInstance().getService().logout(ZYSetPasWordAct.this);
                    }
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }

                @Override
                public void failFul(int code, String message) {
                    ZYToastUtils.showToast(ZYSetPasWordAct.this,message);

                }
            });
        });

        // Step two's back icon only swaps the panels, keeping the phone and code so the user can
        // resubmit step one.
        ivBackTwo.setOnClickListener(v -> {
            rlStepOne.setVisibility(View.VISIBLE);
            rlStepTwo.setVisibility(View.GONE);
        });
        // Both help icons hand a new empty ZyCustomEntity and this activity to the CustomerSDK
        // singleton.
        tvQuestionTwo.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), this);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
