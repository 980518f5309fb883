/*
 * Runs a two-step, full-screen password recovery dialog. In step one the user types a phone number
 * and asks for an SMS code, which starts the countdown on the code button and posts the number
 * with the game code. The next-step button then posts that number and the typed code to the
 * recovery endpoint. In step two the new password is typed twice, checked locally, and posted with
 * the username and SMS code given to the constructor. Success closes the dialog. The countdown is
 * the one piece of state shared across handlers, and dismissing the dialog cancels it.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.R;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 */
public class ZYSetPasWordSureDialog extends Dialog {
    Context mContext;
    private Button btnNextStep, btnCommit;
    private TextView tvVerificationCode;
    private EditText etPasswordOne, etPasswordTwo, etRepassword, etNumber;
    private ImageView ivBackOne, ivBackTwo, tvQuestionOne, tvQuestionTwo;
    private RelativeLayout rlStepOne, rlStepTwo;
    /**
     * Set in initView and then shared: the code button starts it and dismiss() cancels it. It is
     * null only before onCreate runs, which is why dismiss() checks for null.
     */
    private TimeCount mTimeCount;
    private String fromPage;
    /**
     * Only the final commit sends these two values, in place of the phone number and code typed
     * into the step-one fields.
     */
    private String mUsername;
    private String smsCode;

    public ZYSetPasWordSureDialog(Context context, String username, String smsCode) {
        super(context, R.style.usercenter_dialog_style);
        mContext = context;
        mUsername = username;
        this.smsCode = smsCode;
    }

    /**
     * Leaving this empty and not calling super consumes the back press, so the system back key
     * never closes the dialog; the two back icons call cancel() instead.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after setContentView and before initView, because initView attaches
        // listeners to these fields and would meet null views if run first.
        setContentView(R.layout.zendalia_usercenter_dialog_sure);
        etNumber = findViewById(R.id.et_number);
        tvQuestionTwo = findViewById(R.id.tv_question_two);
        tvQuestionOne = findViewById(R.id.tv_question_one);
        etPasswordTwo = findViewById(R.id.et_password_two);
        etRepassword = findViewById(R.id.et_repassword);
        tvVerificationCode = findViewById(R.id.tv_Verification_code);
        ivBackOne = findViewById(R.id.iv_back_one);
        btnNextStep = findViewById(R.id.btn_nextstep);
        etPasswordOne = findViewById(R.id.et_password_one);
        rlStepOne = findViewById(R.id.rl_step_one);
        rlStepTwo = findViewById(R.id.rl_step_two);
        btnCommit = findViewById(R.id.btn_finish);
        ivBackTwo = findViewById(R.id.iv_back_two);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // Hides the status and navigation bars and lays the content out beneath them. Because it
        // is set in onStart, it is applied again each time the dialog starts.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    protected void initView() {
        mTimeCount = new TimeCount(tvVerificationCode, 59 * 1000, 1000);
        // Caps typed length at 11 characters for the phone number and 12 for each new-password
        // field. The lower bound of 6 is checked only at commit time.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPasswordTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        etRepassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        // 验证码按钮
        tvVerificationCode.setOnClickListener(view -> {
            // The phone check runs before the countdown, so an invalid number neither starts it
            // nor sends a request. A valid number starts the countdown before the request goes
            // out, however the request then ends.
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            mTimeCount.start();
            Map<String, String> mapdata = new HashMap<>();
            mapdata.put("phonenumber", etNumber.getText().toString());
            mapdata.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/smscode", mapdata, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {
                    JSONObject json = JSONObject.parseObject(response);
                    ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                    smsCodeEntity.setRs((String) json.get("rs"));
                    smsCodeEntity.setCode(json.getInteger("code"));
                    smsCodeEntity.setErr((String) json.get("err"));
                }

                @Override
                public void failFul(int code, String message) {
                    // 111/121 and 112/122 map to the too-often and daily-limit messages. 20 and 30
                    // map to messages only when the error text is non-null. Any other code shows
                    // that text itself.
                    if (code == 111 || code == 121) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_get_sms_too_often));
                    } else if (code == 112 || code == 122) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_today_sms_has_limit));
                    } else if (message != null && code == 20) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_send_sms_failed));
                    } else if (message != null && code == 30) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_input_phone_number));
                    } else {
                        ZYToastUtils.showToast(mContext, message);
                    }
                }
            });
        });
        // 返回
        ivBackOne.setOnClickListener(view -> cancel());
        // 客服
        tvQuestionOne.setOnClickListener(view -> {
            // The cast needs mContext to be an Activity; any other Context makes it throw
            // ClassCastException. The same holds for the second customer-service icon.
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext);
        });

        // 下一步
        btnNextStep.setOnClickListener(view -> {
            // Only the phone format is checked here; an empty code field is still sent as an empty
            // smscode.
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", etNumber.getText().toString().trim());
            map.put("smscode", etPasswordOne.getText().toString().trim());
            map.put("game", ZYGameCenter.getInstance().getmGameCode());
            // passwd goes out empty at this step. A failure whose text contains "password is nil"
            // shows no toast, "smscode not match" maps to the wrong-code string, and any other
            // text is shown unchanged.
            map.put("passwd", "");
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery",
                    map, new ZYHttpCallback() {
                        @Override
                        public void successFul(String response) {
                        }

                        @Override
                        public void failFul(int code, String message) {
                            // The error text must be non-null here, because contains() is called on it
                            // before any other check.
                            if (!message.contains("password is nil")) {
                                if (message.contains("smscode not match")) {
                                    ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_msg_code_error));
                                } else {
                                    ZYToastUtils.showToast(mContext, message);
                                }
                            }
                        }
                    });
        });
        // 直接改密码
        btnCommit.setOnClickListener(view -> {
            // The checks run in order, and each one returns right after its toast: both fields
            // filled, both equal, trimmed length at least 6, then ZYTextUtils.isPassword. For
            // example, "  abc12 " typed twice passes the first two checks, but it trims to 5
            // characters and is rejected at the length check.
            if (TextUtils.isEmpty(etPasswordTwo.getText().toString())
                    || TextUtils.isEmpty(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_is_null));
                return;
            } else if (!TextUtils.equals(etRepassword.getText().toString(),
                    etPasswordTwo.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_input_is_not_same));
                return;
            }
            if (etRepassword.getText().toString().trim().length() < 6) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_must_more_than_six));
                return;
            }
            if (!ZYTextUtils.isPassword(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_must_include_number_letters));
                return;
            }
            Map<String, String> mapdata = new HashMap<>();
            mapdata.put("username", mUsername);
            mapdata.put("smscode", smsCode);
            mapdata.put("game", ZYGameCenter.getInstance().getmGameCode());
            // Sent untrimmed, as typed. It equals etRepassword because of the equality check
            // above.
            mapdata.put("passwd", etPasswordTwo.getText().toString());
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", mapdata, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {
                    // The dialog closes only when the response is non-null. A null success
                    // response leaves it open with no message.
                    if (response != null) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_change_success));
                        cancel();
                    }
                }

                @Override
                public void failFul(int code, String message) {
                    // contains() runs before the code check, so message must be non-null here. A
                    // text containing "password not match" takes precedence over code 20.
                    if (message.contains("password not match")) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_old_password_is_error));
                    } else if (code == 20) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_change_failed));
                    } else {
                        ZYToastUtils.showToast(mContext, message);
                    }
                }
            });
        });
        ivBackTwo.setOnClickListener(view -> cancel());
        tvQuestionTwo.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext);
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
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (mTimeCount != null){
            mTimeCount.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Cancels the countdown once the dialog is gone. Dialog.cancel(), called by the back icons
        // and after a successful commit, also ends up here.
        super.dismiss();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(). The window fills the screen, its
        // background becomes transparent and the decor padding is removed, so the layout draws
        // edge to edge.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

}
