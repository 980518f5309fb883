/*
 * Runs the in-game checkout screen: it reads a PayParams from the launching Intent, shows the
 * account and amount, and lets the player pick Alipay or WeChat (the third row is hidden).
 * Pressing pay posts a new order to the server, stores the returned order id, then requests
 * channel-specific payment data and hands it to Ali_ZYPay or Wx_ZYPay. Results reach the game as a
 * JSON string through ZhuyueSDK.payCallBack with status, zyOrderId, cpOrderId and resultMsg.
 * mBtnStatus and mZyOrderId carry state between these asynchronous steps, a cancelled third-party
 * payment asks the server to cancel the order, and analytics events go to ZhuyueSDK by reflection.
 */
package com.zendalia.chal_zhuyue.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZyAlpayStrEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyOrderEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxAppPayEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxUrlEntity;
import com.zendalia.chal_zhuyue.pay.pay_ali.Ali_ZYPay;
import com.zendalia.chal_zhuyue.pay.pay_uni.Uni_ZYPay;
import com.zendalia.chal_zhuyue.pay.pay_wx.WebViewWxpayActivity;
import com.zendalia.chal_zhuyue.pay.pay_wx.Wx_ZYPay;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;
import com.zendalia.utils.ByteDanceInstance;
import com.zendalia.utils.GDTHelper;
import com.zendalia.utils.MonitorHelper;
import com.zendalia.utils.ZYToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 支付页面
 */
public class ZYPayAct extends ZYBaseActivity implements View.OnClickListener {

    /**
     * Payment-type code that aliPay hands to createOrder; it is compared only against WXPAY and is
     * never sent to the server.
     */
    private static final int ALPAY = 10002;
    /**
     * Payment-type code that wxPay hands to createOrder; it is the one value the order-success
     * handler checks for.
     */
    private static final int WXPAY = 10001;
    /**
     * Checkboxes of the three payment rows. A row tap runs clearStatus and then checks its own
     * box, so at most one stays checked. onClick reads them in the order Alipay, WeChat, UnionPay.
     */
    private CheckBox cb_zfb, cb_wx, cb_yl;
    /**
     * Every request body and callback below dereferences this object, so the Intent has to carry a
     * PayParams under the key "PayParams".
     */
    private PayParams mPayParams;//支付参数

    /**
     * Server order id from new_order. It stays null until an order succeeds, so any callback built
     * before then carries a null zyOrderId.
     */
    private String mZyOrderId;
    //按钮状态标志位  1.正常  -1.支付中
    private int mBtnStatus = 1;
    /**
     * Time of the last accepted pay press in milliseconds. It starts at 0, so the first press
     * always passes the 2000 ms gap test.
     */
    private long lastClickTime;

    @Override
    protected void setContentView() {
        if (getIntent() != null) {
            // A missing Intent or extra leaves mPayParams null.
            mPayParams = (PayParams) getIntent().getSerializableExtra("PayParams");
        }
        setContentView(R.layout.zendalia_pay_activity);
    }

    @Override
    protected void initView() {
        // The rows and amount labels come from com.unity3d.player.R, while the back icon, pay
        // button and checkboxes come from the SDK's own R.
        TextView tv_account = findViewById(com.unity3d.player.R.id.tv_pay_account);
        TextView tv_value = findViewById(com.unity3d.player.R.id.tv_pay_value);

        ImageView close = findViewById(R.id.iv_back);
        RelativeLayout zfb = findViewById(com.unity3d.player.R.id.rl_pay_zfb);
        RelativeLayout wx = findViewById(com.unity3d.player.R.id.rl_pay_wx);
        RelativeLayout yl = findViewById(com.unity3d.player.R.id.rl_pay_yl);
        Button pay = findViewById(R.id.btn_pay);

        cb_zfb = findViewById(R.id.cb_zfb);
        cb_wx = findViewById(R.id.cb_wx);
        cb_yl = findViewById(R.id.cb_yl);


        // Shows the user's getSimp value, or a dash when it is null or empty.
        if (!TextUtils.isEmpty(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp())) {
            tv_account.setText(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp());
        } else {
            tv_account.setText("-");
        }
        // Money is an integer string in cents: "648" parses to 648, divides to 6.48 and is shown
        // as "6.48" (String.format uses the default locale for the decimal mark). A non-numeric
        // string throws NumberFormatException. Alipay is preselected only when money is present,
        // and otherwise pressing pay shows the choose-a-method toast.
        if (!TextUtils.isEmpty(mPayParams.getMoney())) {
            tv_value.setText(String.format("%.2f", Long.parseLong(mPayParams.getMoney()) / 100.0));
            cb_zfb.setChecked(true);
        }

        close.setOnClickListener(this);
        zfb.setOnClickListener(this);
        wx.setOnClickListener(this);
        yl.setOnClickListener(this);
        //银联支付隐藏
        yl.setVisibility(View.GONE);
        pay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        ZYLogUtils.i("onResume");
        // mBtnStatus is -1 after wxPay until a payment success or cancelOrder resets it. So
        // whenever the screen resumes during a WeChat attempt, it pops the order-in-progress
        // dialog. Alipay attempts keep it at 1 and never trigger this.
        if (mBtnStatus == -1) {
            ZYLogUtils.i("onResume mBtnStatus:" + mBtnStatus);
            twoClick();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        ZYLogUtils.i("onPause");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        //关闭支付
        if (v.getId() == R.id.iv_back) {
            //支付已取消
            JSONObject jsonObject = new JSONObject();
            // Back reports status -1 with an empty zyOrderId even when an order already exists,
            // then closes the screen.
            jsonObject.put("status", -1);
            jsonObject.put("zyOrderId", "");
            jsonObject.put("cpOrderId", mPayParams.getOrderId());
            jsonObject.put("resultMsg", "取消支付");
            ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
            finish();
            //支付宝支付
        } else if (v.getId() == com.unity3d.player.R.id.rl_pay_zfb) {
            // All three boxes are cleared first, so the tapped row's box ends up the only checked
            // one.
            clearStatus();
            cb_zfb.setChecked(true);
            //微信支付
        } else if (v.getId() == com.unity3d.player.R.id.rl_pay_wx) {
            clearStatus();
            cb_wx.setChecked(true);
            //银联支付
        } else if (v.getId() == com.unity3d.player.R.id.rl_pay_yl) {
            clearStatus();
            cb_yl.setChecked(true);
            //点击支付
        } else if (v.getId() == R.id.btn_pay) {
            //防二连点
            long nowTime = System.currentTimeMillis();
            // A press less than 2000 ms after the last accepted one is dropped silently. After a
            // press at t=0, one at t=1000 does nothing and one at t=2001 goes through.
            if (nowTime - lastClickTime > 2000) {
                // 两次点击间隔要＞2000ms
                lastClickTime = nowTime;
                //特殊按钮逻辑
                if (mBtnStatus != 1) {
                    // During a WeChat attempt (mBtnStatus -1), a press opens the in-progress
                    // dialog instead of creating a second order.
                    twoClick();
                } else {
                    //支付
                    if (cb_zfb.isChecked()) {//支付宝
                        // The boxes are tested in this fixed order, so Alipay would win if several
                        // were checked.
                        aliPay();
                    } else if (cb_wx.isChecked()) {//微信
                        wxPay();
                    } else if (cb_yl.isChecked()) {//银联
                        unionPay();
                    } else {
                        ZYToastUtils.showToast(ZYPayAct.this,"请选择支付方式");
                    }
                }
            }
        }
    }

    /**
     * 多选设置成单选
     */
    private void clearStatus() {
        cb_zfb.setChecked(false);
        cb_wx.setChecked(false);
        cb_yl.setChecked(false);
    }

    /**
     * 微信支付
     */
    public void wxPay() {
        // Marks the button busy before the request, so resumes and later presses show the
        // in-progress dialog for the rest of this WeChat attempt.
        mBtnStatus = -1;
        createOrder(WXPAY);
    }

    /**
     * 支付宝支付
     */
    public void aliPay() {
        // Keeps the button in its normal state, so an Alipay attempt never routes a later press to
        // the in-progress dialog.
        mBtnStatus = 1;
        createOrder(ALPAY);
    }


    private void twoClick() {
        // Confirming this dialog reports status 5 with whatever mZyOrderId holds, then closes the
        // screen. No cancel request is sent for the order.
        QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "订单进行中");
        quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 5);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "支付进行中");
                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                quitDialog.dismiss();
                finish();
            }
        });
        quitDialog.show();
    }

    /**
     * 创建订单
     */
    private void createOrder(final int payType) {
        // Only the stored pay token is a form field of its own. Every order detail is packed into
        // one JSON string under "params".
        Map<String, String> map = new HashMap<>();
        // Falls back to an empty token when none was saved.
        map.put("paytoken", ZYSPUtils.getString(ZYPayAct.this, ZYSPUtils.PAYTOKEN, ""));
        JSONObject object = new JSONObject();
        object.put("userId", mPayParams.getUserId());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("channel", ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));
        object.put("zoneId", mPayParams.getZoneId());
        // Integer.parseInt throws NumberFormatException for a non-numeric money string or one
        // above 2147483647 cents.
        object.put("money", Integer.parseInt(mPayParams.getMoney()));
        object.put("currency", "CNY");
        object.put("notifyUri", mPayParams.getNotifyUri());
        object.put("orderid", mPayParams.getOrderId());
        object.put("roleid", mPayParams.getRoleId());
        object.put("roleName", mPayParams.getRoleName());
        object.put("ext", mPayParams.getExt());
        object.put("productname", mPayParams.getProductName());
        object.put("productid", mPayParams.getProductId());

        map.put("params", object.toString());

        // On success, the server order id is recorded and the chosen channel is started. On
        // failure, the error code goes to the game and the screen closes.
        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.example/pay/new_order", map, new ZYHttpCallback() {
            @Override
            public void successFul(String json) {
                ZyOrderEntity entity = new ZyOrderEntity();
                JSONObject object = JSONObject.parseObject(json);
                // The casts expect code as a JSON integer and err as a string. The order id is
                // read from data under the capitalised key "Orderid".
                entity.setCode((Integer) object.get("code"));
                entity.setErr((String) object.get("err"));
                JSONObject data = object.getJSONObject("data");

                ZyOrderEntity.DataBean dataBean = new ZyOrderEntity.DataBean();
                dataBean.setOrderid(data.getString("Orderid"));
                entity.setData(dataBean);
                // With an empty or missing order id nothing further happens: no channel request,
                // no callback, and the screen stays open.
                if (!TextUtils.isEmpty(entity.getData().getOrderid())) {
                    String orderid = entity.getData().getOrderid();
                    ZYLogUtils.i("orderid-----------:" + orderid);
                    // The id is stored before the channel request, so every later callback, cancel
                    // and analytics event can quote it.
                    mZyOrderId = orderid;
                    shushuNewOrder(mPayParams, "success", orderid, "生成订单成功");

                    // Any type other than WXPAY, including ALPAY, goes to Alipay.
                    if (payType == WXPAY) {
                        //微信app支付
                        wxAppPay(orderid);
                        // wxAppPay only sends its request, so the start event is logged at once,
                        // before the channel data has come back.
                        shushuStartPay(mPayParams, "success", mZyOrderId, "WeChat payment start", "WeChat");
                    } else {
                        // The same timing holds here: the Alipay start event is logged before the
                        // orderstr arrives.
                        alPay(orderid);
                        shushuStartPay(mPayParams, "success", mZyOrderId, "Alipay payment start", "Alipay");
                    }
                }
            }

            @Override
            public void failFul(int code, String errorMsg) {
                // Each listed server code maps to its own string resource, but only when errorMsg
                // is non-null. Any other code, or a null errorMsg, leaves resultMsg empty. For
                // example, code 41 with a message gives the text of zy_pay_orror_41.
                String err = "";
                if (null != errorMsg && code == 10) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_10);
                } else if (null != errorMsg && code == 20) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_20);
                } else if (null != errorMsg && code == 30) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_30);
                } else if (null != errorMsg && code == 40) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_40);
                } else if (null != errorMsg && code == 41) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_41);
                } else if (null != errorMsg && code == 42) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_42);
                } else if (null != errorMsg && code == 43) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_43);
                } else if (null != errorMsg && code == 44) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_44);
                } else if (null != errorMsg && code == 45) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_45);
                } else if (null != errorMsg && code == 201) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_201);
                } else if (null != errorMsg && code == 200) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_200);
                } else if (null != errorMsg && code == 1000) {
                    err = getString(com.unity3d.player.R.string.zy_pay_orror_1000);
                }


                JSONObject jsonObject = new JSONObject();
                // The failure code itself becomes the status, so the game can receive values such
                // as 10 or 1000 beside the -1, 1 and 5 used elsewhere.
                jsonObject.put("status", code);
                jsonObject.put("zyOrderId", "");
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", err);
                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());

                // The failure event carries an empty order id, since no order was created.
                shushuNewOrder(mPayParams, "fail", "", err);

                // Any order-creation failure ends the screen, so a retry means reopening checkout.
                finish();
            }
        });
    }

    /**
     * 微信app支付
     */
    public void wxAppPay(final String orderid) {
        // Unlike createOrder, no paytoken is sent. The new_order id ties this request to the
        // order, and money goes out as "amount" in the same cent units.
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("orderid", orderid);
        object.put("currency", "CNY");
        object.put("amount", Integer.parseInt(mPayParams.getMoney()));
        object.put("product", mPayParams.getProductId());
        object.put("productname", mPayParams.getProductName());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        // The app label from getAPPName, which may be an empty string, fills gamedesc.
        object.put("gamedesc", getAPPName());
        object.put("paytype", "Android");

        map.put("params", object.toString());

        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.example/pay/wxpay_app", map, new ZYHttpCallback() {
            @Override
            public void successFul(String json) {
                JSONObject obj = JSONObject.parseObject(json);
                JSONObject data = obj.getJSONObject("data");
                // A missing data object ends the flow without feedback. Each field is cast to
                // String, so timestamp must arrive as a JSON string or the cast throws
                // ClassCastException.
                if (data != null) {
                    ZyWxAppPayEntity entity = new ZyWxAppPayEntity();
                    ZYLogUtils.i("wxpay appid:" + (String) data.get("appid"));
                    ZYLogUtils.i("wxpay partnerid:" + (String) data.get("partnerid"));
                    ZYLogUtils.i("wxpay prepayid:" + (String) data.get("prepayid"));
                    ZYLogUtils.i("wxpay noncestr:" + (String) data.get("noncestr"));
                    ZYLogUtils.i("wxpay timestamp:" + (String) data.get("timestamp"));
                    ZYLogUtils.i("wxpay sign:" + (String) data.get("sign"));
                    entity.setAppid((String) data.get("appid"));
                    entity.setPartnerid((String) data.get("partnerid"));
                    entity.setPrepayid((String) data.get("prepayid"));
                    entity.setNoncestr((String) data.get("noncestr"));
                    entity.setTimestamp((String) data.get("timestamp"));
                    entity.setSign((String) data.get("sign"));

                    // The six fields pass to Wx_ZYPay unchanged, and its listener below decides
                    // the outcome.
                    startWXPay(entity.getAppid(), entity.getPartnerid(), entity.getPrepayid(), entity.getNoncestr(), entity.getTimestamp(), entity.getSign());
                }
            }

            @Override
            public void failFul(int code, String errorMsg) {
                // A failed prepay request only logs and toasts. The screen stays open with
                // mBtnStatus at -1, so the next press or resume shows the in-progress dialog.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + errorMsg, "WeChat");
                ZYToastUtils.showToast(ZYPayAct.this, errorMsg);
            }
        });
    }

    /**
     * 微信H5支付
     */
    public void wxH5Pay(final String orderid) {
        // Builds the same body as wxAppPay but posts it to the H5 endpoint. That reply has a
        // top-level url, which opens in WebViewWxpayActivity under the extra "payUrl".
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("orderid", orderid);
        object.put("currency", "CNY");
        object.put("amount", Integer.parseInt(mPayParams.getMoney()));
        object.put("product", mPayParams.getProductId());
        object.put("productname", mPayParams.getProductName());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("gamedesc", getAPPName());
        object.put("paytype", "Android");

        map.put("params", object.toString());

        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.example/pay/wxpay", map, new ZYHttpCallback() {
            @Override
            public void successFul(String json) {
                JSONObject obj = JSONObject.parseObject(json);
                ZyWxUrlEntity entity = new ZyWxUrlEntity();
                entity.setCode((Integer) obj.get("code"));
                entity.setErr((String) obj.get("err"));
                entity.setUrl((String) obj.get("url"));
                // An empty url stops here, and nothing is opened or reported.
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    ZYLogUtils.i(entity.getUrl());
                    Intent intent = new Intent(ZYPayAct.this, WebViewWxpayActivity.class);
                    intent.putExtra("payUrl", entity.getUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void failFul(int code, String errorMsg) {
                // Failure here only toasts, with no callback or analytics event.
                ZYToastUtils.showToast(ZYPayAct.this, errorMsg);
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void alPay(String orderid) {
        // Builds the same body as wxAppPay but without "paytype". The reply's top-level "orderstr"
        // is the string handed to the Alipay client.
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("orderid", orderid);
        object.put("currency", "CNY");
        object.put("amount", Integer.parseInt(mPayParams.getMoney()));
        object.put("product", mPayParams.getProductId());
        object.put("productname", mPayParams.getProductName());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("gamedesc", getAPPName());

        map.put("params", object.toString());
        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.example/pay/alipay", map, new ZYHttpCallback() {
            @Override
            public void successFul(String json) {
                JSONObject obj = JSONObject.parseObject(json);
                ZyAlpayStrEntity entity = new ZyAlpayStrEntity();
                entity.setCode((Integer) obj.get("code"));
                entity.setErr((String) obj.get("err"));
                entity.setOrderstr((String) obj.get("orderstr"));
                // An empty orderstr stops the flow without feedback. The screen stays open and the
                // player can press pay again.
                if (!TextUtils.isEmpty(entity.getOrderstr())) {
                    startAliPay(ZYPayAct.this, entity.getOrderstr());
                }
            }

            @Override
            public void failFul(int code, String errorMsg) {
                // A failed orderstr request logs and toasts but sends no callback to the game.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "Alipay payment failed：" + errorMsg, "Alipay");
                ZYToastUtils.showToast(ZYPayAct.this, errorMsg);
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void startAliPay(Activity activity, String orderInfo) {
        // The Ali_ZYPay listener settles the Alipay attempt: success reports status 1, an error
        // only logs, and a cancel asks the server to cancel the order.
        Ali_ZYPay.getIntance(ZYPayAct.this).toAliPay(orderInfo, new Ali_ZYPay.AliPayListener() {
            @Override
            public void onPaySuccess() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 1);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "支付成功");
                mBtnStatus = 1;
                // The game hears of success at once, before the player confirms the dialog.
                // startWXPay sends its callback only on confirm.
                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());

                final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "支付成功");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        quitDialog.dismiss();
                        finish();
                    }
                });
                quitDialog.show();

                // Ad and monitoring uploads get type 1 for Alipay, while the WeChat path passes 0.
                ByteDanceInstance.getInstance().uploadPay(1, mPayParams);
                GDTHelper.getInstance().gdtUploadPay(1, mPayParams);
                MonitorHelper.getInstance().moniUploadPay(1, mPayParams);

                shushuEndPay(mPayParams, "success", mZyOrderId, "Alipay payment successful", "Alipay");
            }

            @Override
            public void onPayError(int error_code, String message) {
                // An Alipay error neither calls back to the game nor closes the screen, so the
                // player can choose again.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "Alipay payment failed：" + message, "Alipay");
            }

            @Override
            public void onPayCancel() {
                shushuEndPay(mPayParams, "cancel", mZyOrderId, "Cancel payment on Alipay", "Alipay");
                // The game's -1 callback comes only after the server confirms the cancel and the
                // player dismisses the resulting dialog.
                cancelOrder();
            }
        });
    }

    /**
     * 微信支付
     */
    public void startWXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        // Same outcome handling as startAliPay, except that success is reported to the game only
        // when the player confirms the dialog.
        Wx_ZYPay.getIntance(ZYPayAct.this).toWxPay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, new Wx_ZYPay.WxPayListener() {
            @Override
            public void onPaySuccess() {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 1);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "支付成功");
                // Resetting here stops a later resume from popping the in-progress dialog after a
                // WeChat success.
                mBtnStatus = 1;

                final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "支付成功");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // If the player never confirms this dialog, the success callback is never
                        // sent.
                        ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                        quitDialog.dismiss();
                        finish();
                    }
                });
                quitDialog.show();

                // Type 0 marks a WeChat payment in the three uploads, where Alipay uses 1.
                ByteDanceInstance.getInstance().uploadPay(0, mPayParams);
                GDTHelper.getInstance().gdtUploadPay(0, mPayParams);
                MonitorHelper.getInstance().moniUploadPay(0, mPayParams);

                shushuEndPay(mPayParams, "success", mZyOrderId, "WeChat payment successful", "WeChat");
            }

            @Override
            public void onPayError(int error_code, String message) {
                // An error only logs. mBtnStatus stays -1, so the next resume or press opens the
                // in-progress dialog.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + message, "WeChat");
            }

            @Override
            public void onPayCancel() {
                shushuEndPay(mPayParams, "cancel", mZyOrderId, "Cancel payment on WeChat", "WeChat");
                // As with Alipay, the game is told of the cancel only after the server call
                // succeeds and the dialog is confirmed.
                cancelOrder();
            }
        });
    }

    /**
     * 银联支付
     */
    public void startUnionPay(String tn) {
        // Passes the fixed mode string "01" with the transaction number tn. Of the listener
        // methods, only cancel has an effect.
        Uni_ZYPay.getIntance(this).toUnionPay("01", tn, new Uni_ZYPay.UnionPayListener() {
            @Override
            public void onUnionPay(String dataOrg, String sign, String mode) {

            }

            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onPayError(int error_code, String message) {

            }

            @Override
            public void onPayCancel() {
                cancelOrder();
            }
        });
    }

    /**
     * 获取app的名字
     *
     * @return 返回 app 的名
     */
    private String getAPPName() {
        // Returns an empty string when the package lookup throws NameNotFoundException, and that
        // value then goes to the server as gamedesc.
        String appName = "";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
            appName = (String) pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    private void cancelOrder() {
        // The button is freed before the request, so it is back to normal even if the cancel
        // fails.
        mBtnStatus = 1;

        Map<String, String> map = new HashMap<>();
        map.put("paytoken", ZYSPUtils.getString(ZYPayAct.this, ZYSPUtils.PAYTOKEN, ""));
        // The order id is a form field of its own here, not inside a JSON "params" value as in
        // new_order.
        map.put("orderid", mZyOrderId);
        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.example/pay/cancel", map, new ZYHttpCallback() {
            @Override
            public void successFul(String json) {
                ZYLogUtils.i("取消订单成功：" + mZyOrderId);
                final JSONObject jsonObject = new JSONObject();
                // Status -1 matches the back-button cancel, but this path quotes the real server
                // order id.
                jsonObject.put("status", -1);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "取消支付");

                final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "支付未完成");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                        quitDialog.dismiss();
                        finish();
                    }
                });
                quitDialog.show();

            }

            @Override
            public void failFul(int code, String errorMsg) {
                // A failed cancel is only logged: no callback, no dialog, and the screen stays
                // open with the button already reset.
                ZYLogUtils.i("取消订单失败：" + mZyOrderId);
            }
        });
    }

    /**
     * Forwards an order-creation event to ZhuyueSDK.shushuNewOrder by reflection. A missing class
     * or method, an access error, or an exception thrown inside the target is printed and not
     * rethrown, so the payment flow continues.
     */
    private void shushuNewOrder(PayParams payParams, String status, String sdk_order_id, String msg) {
        try {
            Class<?> zendaLia = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstance = zendaLia.getMethod("getInstance");
            Object sdk = getInstance.invoke(null);

            Method method = zendaLia.getMethod("shushuNewOrder", PayParams.class, String.class, String.class, String.class);
            method.invoke(sdk, payParams, status, sdk_order_id, msg);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a payment-start event with the channel name in third_pay_way to
     * ZhuyueSDK.shushuStartPay by reflection. It swallows errors the same way as shushuNewOrder.
     */
    private void shushuStartPay(PayParams payParams, String status, String sdk_order_id, String msg, String third_pay_way) {
        try {
            Class<?> zendaLia = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstance = zendaLia.getMethod("getInstance");
            Object sdk = getInstance.invoke(null);

            Method method = zendaLia.getMethod("shushuStartPay", PayParams.class, String.class, String.class, String.class, String.class);
            method.invoke(sdk, payParams, status, sdk_order_id, msg, third_pay_way);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a payment-end event to ZhuyueSDK.shushuEndPay by reflection. status is one of
     * "success", "fail" or "cancel" at the shown call sites, and errors are printed and not
     * rethrown.
     */
    private void shushuEndPay(PayParams payParams, String status, String sdk_order_id, String msg, String third_pay_way) {
        try {
            Class<?> zendaLia = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstance = zendaLia.getMethod("getInstance");
            Object sdk = getInstance.invoke(null);

            Method method = zendaLia.getMethod("shushuEndPay", PayParams.class, String.class, String.class, String.class, String.class);
            method.invoke(sdk, payParams, status, sdk_order_id, msg, third_pay_way);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // 银联支付
    public void unionPay() {
    }
}
