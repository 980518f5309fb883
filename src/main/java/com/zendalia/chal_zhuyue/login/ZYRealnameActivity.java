/*
 * Collects a real name and an 18-character ID number, validates them locally, and posts them
 * together with the stored ID token to bind the identity. Window setup, orientation from the
 * "islandscape" meta-data, and the disabled back key mirror the minority screen. Analytics events
 * record the start when the view is built and the result of each request. A success, or server
 * codes 30 and 40, close the screen and refresh the token. Code 45 counts failures per user in
 * ZYSPUtils and switches to customer service once the count passes 2.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.thinkingdata.analytics.TDAnalytics;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.Stringutils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zyzhuyue.gamesdk.R;

public class ZYRealnameActivity extends Activity {
    EditText et_realname;
    EditText et_realname_number;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which is called further down in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getActionBar() == null) {
        }else {
            getActionBar().hide();
        }
        // Exactly "true" locks landscape, and anything else, including a missing key (""), leaves
        // orientation unspecified.
        String islandscape =  getMeta("islandscape");
        if (islandscape.equals("true")) {
            setScreenRoate(false);
        }else {
            setScreenRoate(true);
        }

        setContentView(R.layout.zendalia_realname_activity);
        initView();
    }
    TextView tv_submmit;
    protected void initView() {
        et_realname=findViewById(R.id.et_realname);
        et_realname_number=findViewById(R.id.et_realname_number);
        tv_submmit=findViewById(com.unity3d.player.R.id.tv_submmit);
        et_realname.setSingleLine(true);
        et_realname.setMaxLines(1);
        // Limits the name to 20 characters and the ID number to 18, each on a single line.
        et_realname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_realname_number.setSingleLine(true);
        et_realname_number.setMaxLines(1);
        et_realname_number.setMaxEms(18);
        et_realname_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        // Returning true consumes only Tab key-down events on the ID field, so Tab is swallowed
        // there while every other key is handled normally.
        et_realname_number.setOnKeyListener(new View.OnKeyListener(){

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_TAB && event.getAction() == KeyEvent.ACTION_DOWN;
            }

        });
        tv_submmit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure toasts and stops: empty name, empty
                // number, invalid format, then age under 18. For example, an ID giving age 17
                // shows the certification-failed toast and sends no request, while age exactly 18
                // passes because the test is < 18.
                if (TextUtils.isEmpty(et_realname.getText().toString())) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(com.unity3d.player.R.string.zy_input_name));
                    return;
                }
                if (TextUtils.isEmpty(et_realname_number.getText().toString())) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(com.unity3d.player.R.string.zy_input_card_number));
                    return;
                }
                if (!Stringutils.isIDNumber(et_realname_number.getText().toString())) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(com.unity3d.player.R.string.zy_input_right_card_number));
                    return;
                }

                if (Stringutils.getAgeByIDNumber(et_realname_number.getText().toString(),ZYRealnameActivity.this)<18) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(com.unity3d.player.R.string.zy_certifited_failed));
                    return;
                }

                startRealName();
            }
        });
        // Tracks realname_verify_start each time initView runs, before any submit. sdk_userid
        // falls back to "" when no user id is set.
        try {
            JSONObject properties = new JSONObject();
            properties.put("state", "success");
            properties.put("sdk_userid", ZhuyueSDK.getInstance().getmUserid() == null ? "" : ZhuyueSDK.getInstance().getmUserid());
            TDAnalytics.track("realname_verify_start",properties);
            ZYLogUtils.i("上报数数拉起实名事件："+properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void startRealName() {
        Map<String, String> map = new HashMap<>();
        // Uses the token stored under IDTOKEN, or "" when nothing is stored.
        map.put("token", ZYSPUtils.getString(this,ZYSPUtils.IDTOKEN,""));
        map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
        map.put("idname", et_realname.getText().toString());
        map.put("idcode", et_realname_number.getText().toString());
        ZYHttpKit.jsonPost(ZYRealnameActivity.this, "https://api.sdkvendor.example/passport/bindidcard", map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                // An empty body returns silently and leaves the screen open.
                if (TextUtils.isEmpty(response)){
                    return;
                }
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response);
                // Only code 0 closes the screen, reports success and refreshes the token. Any
                // other code in a successful response leaves the screen open with no message.
                int code=(int)json.get("code");
                if (code==0) {

                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    try {
                        JSONObject properties = new JSONObject();
                        properties.put("state", "success");
                        properties.put("sdk_userid", ZhuyueSDK.getInstance().getmUserid() == null ? "" : ZhuyueSDK.getInstance().getmUserid());
                        properties.put("msg", "real name authentication successful");
                        TDAnalytics.track("realname_verify_end",properties);
                        ZYLogUtils.i("上报数数实名认证结果事件："+properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after finish, passing this activity as the context.
                    ZhuyueSDK.getInstance().getService().refreshToken(ZYRealnameActivity.this);
                }

            }

            @Override
            public void failFul(int errorCode, String error) {
                 // An empty error text returns before any analytics or toast, so such failures
                 // leave no trace.
                 if (TextUtils.isEmpty(error)){
                    return;
                 }
                try {
                    JSONObject properties = new JSONObject();
                    properties.put("state", "fail");
                    properties.put("sdk_userid", ZhuyueSDK.getInstance().getmUserid() == null ? "" : ZhuyueSDK.getInstance().getmUserid());
                    properties.put("msg", "real name authentication failed："+error);
                    TDAnalytics.track("realname_verify_end",properties);
                    ZYLogUtils.i("上报数数实名认证结果事件："+properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Codes 10, 20, 50, 1001 and 1002 ask the user to retry and keep the screen open.
                // Codes 30 and 40 close and refresh the token the same way as success. Any other
                // code only records the analytics event.
                if (errorCode == 10 || errorCode == 20 || errorCode == 50
                        || errorCode == 1001 || errorCode == 1002) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(com.unity3d.player.R.string.zy_realname_again));
                }else if (errorCode == 30 || errorCode == 40) {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    ZhuyueSDK.getInstance().getService().refreshToken(ZYRealnameActivity.this);
                }else if (errorCode == 45) {
                    // The counter key is REALNAME_ACCOUNT plus the user's sid, so each account
                    // counts separately. The first three code-45 failures read 0, 1 and 2, toast,
                    // and store 1, 2 and 3. The fourth reads 3, which is over 2, and opens
                    // customer service without incrementing, so every later 45 for that user goes
                    // there too.
                    String userId = ZYGameCenter.getInstance().getmUser().getUserInfo().getSid();
                    int num = ZYSPUtils.getInt(ZYRealnameActivity.this,ZYSPUtils.REALNAME_ACCOUNT+userId,0);
                    if (num > 2) {
                        //跳转客服
                        ZyCustomEntity zyCustomEntity = new ZyCustomEntity();
                        CustomerSDK.getInstance().goCuntomServer(zyCustomEntity,ZYRealnameActivity.this);
                    }else {
                        ZYToastUtils.showToast(ZYRealnameActivity.this,getResources().getString(com.unity3d.player.R.string.zy_realname_again));
                        num++;
                        ZYSPUtils.putInt(ZYRealnameActivity.this,ZYSPUtils.REALNAME_ACCOUNT+userId,num);
                    }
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
     * Empty, so the back key cannot skip verification.
     */
    @Override
    public void onBackPressed() {
    }


    public void setScreenRoate(Boolean screenRoate) {
        if (screenRoate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    /**
     * Returns the meta-data value as a string, or "" when the bundle, the key or the lookup is
     * unavailable.
     */
    public String getMeta(String metaName) {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null && appInfo.metaData.containsKey(metaName)) {
                    Object val = appInfo.metaData.get(metaName);
                    return val + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
