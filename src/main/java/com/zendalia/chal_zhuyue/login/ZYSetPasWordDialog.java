/*
 * Shows the same password-reset layout as a full-screen dialog over an existing activity, with the
 * same SMS-code request and the same local password rules. Step one posts the phone and code with
 * an empty password; when the server's failure message contains "password is nil", this dialog
 * opens a separate confirm dialog with the phone and code and cancels itself. The back icon
 * reopens the user-center dialog with the stored user info. The shared countdown is cancelled
 * whenever the dialog is dismissed or a dismiss listener is set.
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
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All toasts, resources and requests use the constructor's context, because a Dialog is not itself
 * a Context for those calls.
 */
public class ZYSetPasWordDialog extends Dialog {
    /**
     * Must be an Activity: the help icons and the logout cast it, and any other Context throws
     * ClassCastException there.
     */
    Context mContext;
    private ImageView ivBackOne;
    private EditText etNumber,etRepassword,etPasswordTwo,etPasswordOne;
    private Button btnNextStep,btnCommit;
    private TextView tvVerificationCode;
    private RelativeLayout rlStepOne,rlStepTwo;
    private ImageView ivBackTwo,tvQuestionOne,tvQuestionTwo;
    private TimeCount mTimeCount;
    private String fromPage;
    /**
     * Only used to rebuild the user-center dialog when the first back icon is pressed.
     */
    private ZyCustomEntity mUserInfo;

    public ZYSetPasWordDialog(ZyCustomEntity userInfo, Context context) {
        //指定样式
        super(context, R.style.usercenter_dialog_style);
        mContext = context;
        mUserInfo = userInfo;
    }

    /**
     * 布局文件自定义
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout as the activity version; the IDs come from two R classes, and
        // every one must be present in it or the listener setup in initView throws.
        setContentView(zyzhuyue.gamesdk.R.layout.zendalia_setpassword_activity);
        etNumber = findViewById(zyzhuyue.gamesdk.R.id.et_number);
        tvQuestionTwo = findViewById(R.id.tv_question_two);
        tvQuestionOne = findViewById(R.id.tv_question_one);
        etPasswordTwo = findViewById(zyzhuyue.gamesdk.R.id.et_password_two);
        etRepassword = findViewById(zyzhuyue.gamesdk.R.id.et_repassword);
        tvVerificationCode = findViewById(R.id.tv_Verification_code);
        ivBackOne = findViewById(zyzhuyue.gamesdk.R.id.iv_back_one);
        btnNextStep = findViewById(zyzhuyue.gamesdk.R.id.btn_nextstep);
        etPasswordOne = findViewById(zyzhuyue.gamesdk.R.id.et_password_one);
        rlStepOne = findViewById(R.id.rl_step_one);
        rlStepTwo = findViewById(R.id.rl_step_two);
        btnCommit = findViewById(zyzhuyue.gamesdk.R.id.btn_finish);
        ivBackTwo =findViewById(zyzhuyue.gamesdk.R.id.iv_back_two);

        // Runs after every view has been looked up, since each listener is attached to one of
        // those fields.
        initView();
    }

    @Override
    protected void onStart() {
        // The flags are set again on every start so the system bars are hidden each time the
        // dialog is shown; with the sticky immersive flag, a swipe shows them only for a short
        // time.
        super.onStart();
        //隐藏虚拟按键。
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 初始化View的操作，监听事件 初始化数据等
     */
    protected void initView() {

        // One counter per dialog instance is tied to the send-code view and cancelled in dismiss.
        mTimeCount = new TimeCount(tvVerificationCode, 59000, 1000);
        etNumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        etPasswordTwo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        etRepassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});

        tvVerificationCode.setOnClickListener(view -> {
            // The phone number is checked before the counter starts, so a malformed number does
            // not lock the send button.
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }

            mTimeCount.start();
            Map<String, String> map = new HashMap<>();
            map.put("phonenumber", etNumber.getText().toString());
            map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/smscode", map, new ZYHttpCallback() {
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
                    // Uses the same code-to-string mapping as the activity: 111 or 121, 112 or
                    // 122, then 20 and 30 only when a message is present, and otherwise the raw
                    // message.
                    if (code == 111 || code == 121) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_get_sms_too_often));
                    }else if (code == 112 || code == 122) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_today_sms_has_limit));
                    } else if (message != null && code == 20) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_send_sms_failed));
                    } else if (message != null && code == 30) {
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_input_phone_number));
                    } else {
                        ZYToastUtils.showToast(mContext,message);
                    }
                }
            });
        });
        ivBackOne.setOnClickListener(v -> {
            // The user-center dialog is shown before this one is cancelled, so one dialog is
            // always on screen during the swap.
            new ZYUserCenterDialog(mUserInfo,mContext).show();
            ZYSetPasWordDialog.this.cancel();
        });
        tvQuestionOne.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext);
        });

        // Only the phone format is checked locally; the server checks the code.
        btnNextStep.setOnClickListener(view -> {
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", etNumber.getText().toString().trim());
            map.put("smscode", etPasswordOne.getText().toString().trim());
            map.put("game", ZYGameCenter.getInstance().getmGameCode());
            map.put("passwd", "");
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", map, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {

                }

                @Override
                public void failFul(int code, String message) {
                    // Instead of switching panels, this opens the confirm dialog with the trimmed
                    // phone and code, then cancels this one, which also stops the counter through
                    // dismiss.
                    if(message.contains("password is nil")){
                        //跳转确认修改密码弹窗2
                        new ZYSetPasWordSureDialog(mContext,etNumber.getText().toString().trim(),etPasswordOne.getText().toString().trim()).show();
                        ZYSetPasWordDialog.this.cancel();
                    }else if(message.contains("smscode not match")){
                        ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_msg_code_error));
                    }else{
                        ZYToastUtils.showToast(mContext, message);
                    }
                }
            });
        });

        btnCommit.setOnClickListener(view -> {
            // The same ordered checks as the activity apply, each returning early: both filled,
            // equal, trimmed length of 6 or more, then the password rule.
            if (TextUtils.isEmpty(etPasswordTwo.getText().toString())
                    || TextUtils.isEmpty(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_is_null));
                return;
            }
            if (!TextUtils.equals(etRepassword.getText().toString(), etPasswordTwo.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_input_is_not_same));
                return;
            } else if (etRepassword.getText().toString().trim().length() < 6) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_must_more_than_six));
                return;
            } else if (!ZYTextUtils.isPassword(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_must_include_number_letters));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", etNumber.getText().toString().trim());
            map.put("smscode", etPasswordOne.getText().toString().trim());
            map.put("game", ZYGameCenter.getInstance().getmGameCode());
            map.put("passwd", etPasswordTwo.getText().toString());
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", map, new ZYHttpCallback() {

                @Override
                public void successFul(String response) {
                    // Logs out through the service, passing the context as an Activity, unless
                    // fromPage equals "usercenter", then closes the dialog.
                    if(!(TextUtils.equals(fromPage,"usercenter"))){
                        ZhuyueSDK.getInstance().getService().logout((Activity) mContext);
                    }
                    ZYSetPasWordDialog.this.cancel();
                }

                @Override
                public void failFul(int code, String message) {
                    ZYToastUtils.showToast(mContext,message);

                }
            });
        });

        ivBackTwo.setOnClickListener(v -> {
            // Unlike the activity, the second back icon closes the whole dialog instead of
            // returning to step one.
            ZYSetPasWordDialog.this.cancel();
        });
        tvQuestionTwo.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events, including back, are passed on to the superclass unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置监听，主要是销毁
     * */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        // The window attributes are changed after super.show() so the full-screen size,
        // transparent background and zero decor padding replace the style's window setup.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(params);
    }
}
