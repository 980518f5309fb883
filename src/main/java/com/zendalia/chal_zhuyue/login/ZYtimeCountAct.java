/*
 * Shows a countdown screen before a silent login, displaying the number passed in the "number"
 * extra. When the countdown reaches onTimeFinish, a stored refresh token is posted to the refresh
 * endpoint. Success saves the returned user info and closes the screen, while failure opens code
 * login. Tapping the change label first clears stored user info and switches to code login
 * instead. The countdown is cancelled in onDestroy.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.widget.TimeCountLogin;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 倒计时页面
 */
public class ZYtimeCountAct extends ZYBaseActivity implements TimeCountLogin.FiniskListener {
    private TimeCountLogin mTimeCount;

    @Override
    protected void setContentView() {
        setContentView(R.layout.zendalia_timecount_login_activity);
    }

    /**
     * Time of the last accepted tap. Starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    @Override
    protected void initView() {
        TextView tvChange = findViewById(com.unity3d.player.R.id.tv_change);
        TextView tv_change_user =  findViewById(com.unity3d.player.R.id.tv_change_user2);
        // This activity is passed as the countdown's FiniskListener, so its onTimeFinish is the
        // callback that starts the silent login.
        mTimeCount = new TimeCountLogin(this,tvChange,1000,1000,this);
        mTimeCount.start();

        String number = getIntent().getStringExtra("number");
        if (!TextUtils.isEmpty(number)){
            tv_change_user.setText(number);
        }
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMillis = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted one are ignored. A tap at 5000 ms is
                // accepted, and one at 5800 ms is dropped because 800 is not greater than 1000.
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis;
                    ZhuyueSDK.getInstance().clearUserInfo();
                    finish();
                    Intent intent = new Intent(ZYtimeCountAct.this, ZYCodeLoginAct.class);
                    intent.putExtra("isback","yes");
                    startActivity(intent);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null){
            mTimeCount.cancel();
        }
    }

    @Override
    public void onTimeFinish() {
        String refresh_token =ZYSPUtils.getString(ZYtimeCountAct.this,ZYSPUtils.REFRESHTOKEN,"");
        String username_real =ZYSPUtils.getString(ZYtimeCountAct.this,ZYSPUtils.USERNUMBERREAL,"");
        // With no stored refresh token nothing is sent, and the screen stays open.
        if (TextUtils.isEmpty(refresh_token)){

        }else{
            if (TextUtils.isEmpty(refresh_token)){

            }else{
                Map<String, String> params = new HashMap<>();
                params.put("token",refresh_token);
                ZYHttpKit.jsonPost(ZYtimeCountAct.this, "https://api.example/passport/refresh_token", params, new ZYHttpCallback(){
                    @Override
                    public void successFul(String response) {
                        if (response != null) {
                            ZYLogUtils.i("静默登录response：" + response);
                            // username_real, read from preferences along with the token, is saved
                            // with the response before the screen closes.
                            ZYSaveInfoUtils.saveUserInfo(username_real,response,ZYtimeCountAct.this,false);
                            finish();
                        }
                    }

                    @Override
                    public void failFul(int status_code, String message) {
                        // Only status 10 shows the expired-login toast, and every failure then
                        // opens code login.
                        if (status_code == 10 ) {
                            ZYToastUtils.showToast(ZYtimeCountAct.this, getResources().getString(com.unity3d.player.R.string.zy_local_userinfo_Expired));
                        }
                        ZYtimeCountAct.this.startActivity(new Intent(ZYtimeCountAct.this, ZYCodeLoginAct.class));
                    }
                });
            }
        }
    }
}
