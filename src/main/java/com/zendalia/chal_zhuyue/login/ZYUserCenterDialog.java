/*
 * Shows a full-screen user center dialog for the logged-in account. initView reads the current
 * user from ZYGameCenter once and uses it to fill the account label and decide whether the
 * bind-phone row is visible. It then wires the buttons: customer service, password change, account
 * switch, feedback, account deletion, and the agreement and privacy pages, which open in
 * ZYWebViewAct. The three icon buttons use touch listeners that swap to a pressed icon on
 * ACTION_DOWN, then restore the icon and act on ACTION_UP.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.R;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

/**
 * 用户中心
 */
public class ZYUserCenterDialog extends Dialog {
    private ZyCustomEntity mUserInfo;
    private Context mContext;

    /**
     * userInfo goes to customer service and the password dialog. The displayed account comes from
     * ZYGameCenter's current user instead.
     */
    public ZYUserCenterDialog(ZyCustomEntity userInfo, Context context) {
        //使用自定义的dialog风格
        super(context, R.style.usercenter_dialog_style);
        this.mContext = context;
        this.mUserInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置中心布局
        setContentView(R.layout.zendalia_usercenter_dialog);
        // Touches outside the window do not cancel it. The back key still does, since
        // onBackPressed is not overridden here.
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void initView() {

        RelativeLayout rl_user_center_main = findViewById(R.id.rl_user_center_main);
        TextView tvCheckUserAccount = findViewById(R.id.tv_check_user_account);
        TextView tvUserAccount = findViewById(R.id.tv_user_account);
        Button btnCustomer = findViewById(R.id.tv_tj_customer);
        Button btnPassword = findViewById(R.id.tv_tj_edit_password);
        LinearLayout layoutBindPhone = findViewById(R.id.line_bind_phone);
        Button btnChangeuser = findViewById(R.id.tv_tj_changeuser);
        TextView tvQuestion = findViewById(R.id.tv_question);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tv_delete_user =  findViewById(R.id.tv_delete_user);

        // 关闭窗口图标
        ImageView ivclose = findViewById(R.id.iv_close);
        // Read once while the views are built, so later changes to the current user show only when
        // the dialog is created again.
        ZyUserEntity zyUserEntity = ZYGameCenter.getInstance().getmUser();
        rl_user_center_main.setVisibility(View.VISIBLE);

        // The bind-phone row is hidden, with its space kept, whenever a user exists and bindphone
        // is anything but 1. With bindphone equal to 1 or no user at all it is visible; for
        // example, bindphone 0 gives INVISIBLE.
        if (zyUserEntity != null && zyUserEntity.getUserInfo().getBindphone() != 1) {
            layoutBindPhone.setVisibility(View.INVISIBLE);
        } else {
            layoutBindPhone.setVisibility(View.VISIBLE);
        }
        tvCheckUserAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap toasts simp only when the user, its info and sid are all present and
                // simp is non-empty; otherwise the tap does nothing.
                if (zyUserEntity != null && zyUserEntity.getUserInfo() != null && zyUserEntity.getUserInfo().getSid() != null && !TextUtils.isEmpty(zyUserEntity.getUserInfo().getSimp())) {
                    ZYToastUtils.showToast(mContext, zyUserEntity.getUserInfo().getSimp());
                }
            }
        });
        // The label shows simp when it is non-empty and falls back to sid: for sid "A" and an
        // empty simp it shows "A". With no user, no info or a null sid, the label keeps its layout
        // text.
        if (zyUserEntity != null && zyUserEntity.getUserInfo() != null && zyUserEntity.getUserInfo().getSid() != null) {
            if (!TextUtils.isEmpty(zyUserEntity.getUserInfo().getSimp())) {
                tvUserAccount.setText(zyUserEntity.getUserInfo().getSimp());
            } else {
                tvUserAccount.setText(zyUserEntity.getUserInfo().getSid());
            }
        }
        //客服中心
        btnCustomer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so the view gets every later event of
                // it. The action therefore runs on ACTION_UP, even when the finger lifts outside
                // the button, and not through a click.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnCustomer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_customer_ispressed, 0, 0);
                    btnCustomer.setBackground(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnCustomer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_customer, 0, 0);
                    btnCustomer.setBackground(null);
                    CustomerSDK.getInstance().goCuntomServer(mUserInfo, (Activity) mContext);
                }
                return true;
            }
        });
        //编辑密码
        btnPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnPassword.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_password_ispressed, 0, 0);
                    btnPassword.setBackground(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnPassword.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_password, 0, 0);
                    btnPassword.setBackground(null);
                    // The password dialog is shown first, with the same user entity and context,
                    // and then this dialog is cancelled.
                    new ZYSetPasWordDialog(mUserInfo,mContext).show();
                    cancel();
                }
                return true;
            }
        });
        //切换账号
        btnChangeuser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnChangeuser.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_changeuser_ispressed, 0, 0);
                    btnChangeuser.setBackground(null);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnChangeuser.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zy_icon_changeuser, 0, 0);
                    btnChangeuser.setBackground(null);
                    // Stored user info is cleared and logout is called, then the main layout is
                    // hidden at once. The dialog itself stays open until the delayed cancel below.
                    ZhuyueSDK.getInstance().clearUserInfo();
                    ZhuyueSDK.getInstance().getService().logout(mContext);
                    rl_user_center_main.setVisibility(View.GONE);
                    // The Handler is bound to the looper of the thread delivering the touch, and
                    // it cancels the dialog 1000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancel();
                        }
                    }, 1000);
                }
                return true;
            }
        });
        //关闭窗口按钮
        ivclose.setOnClickListener(view -> cancel());

        //点击问题反馈
        tvQuestion.setOnClickListener(view -> CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext));

        //点击用户协议界面
        tvAgreement.setOnClickListener(view -> {
            // Both pages open in ZYWebViewAct, which gets the page address through the "webUrl"
            // extra.
            Intent intent = new Intent(mContext, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.example/docs/policy-user.html");
            mContext.startActivity(intent);
        });

        //点击隐私政策界面
        tvPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.example/docs/privacy.html");
            mContext.startActivity(intent);
        });

        // Account deletion has no screen of its own here. Like the feedback link, it opens
        // customer service with a newly constructed ZyCustomEntity.
        tv_delete_user.setOnClickListener(view -> CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext));
    }

    public interface onSelectListener {

    }

    @Override
    public void show() {
        // Applied after super.show(), so the shown window becomes full-screen and transparent with
        // no decor padding.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

}
