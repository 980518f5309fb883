/*
 * Shows a checkout screen for a purchase passed in as PayParams, lets the player pick Alipay or
 * WeChat, and drives the payment through a chain of HTTP calls. A pay click first creates a server
 * order in createOrder and stores its id in mZyOrderId. It then branches to wxH5Pay, which opens a
 * web page, or to alPay, which hands an order string to Ali_ZYPay. mBtnStatus links the steps:
 * WeChat sets it to -1, so the next onResume or pay click queries the existing order instead of
 * creating another. Results reach the game as a JSON string through ZhuyueSDK.payCallBack, and
 * progress is reported through the reflective shushu* helpers.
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
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZyAlpayStrEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyOrderEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxAppPayEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxUrlEntity;
import com.zendalia.chal_zhuyue.pay.entity.H5OrderEntity;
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
 * Every clickable view routes to the single onClick below, which tells them apart by view id.
 */
public class ZYH5PayAct extends ZYBaseActivity implements View.OnClickListener {
    /**
     * Payment type tags passed to createOrder. Its success handler tests only for WXPAY, so any
     * other value takes the Alipay branch.
     */
    private static final int WXPAY = 10001;
    private static final int ALPAY = 10002;

    /**
     * Purchase details taken from the "PayParams" intent extra. Almost every method dereferences
     * it, so the screen relies on the extra being present.
     */
    private PayParams mPayParams;

    private CheckBox cbZfb;
    private CheckBox cbWx;
    private CheckBox cbYl;
    /**
     * Time in milliseconds of the last accepted pay click, used for the two-second debounce in
     * onClick.
     */
    private long lastClickTime;
    /**
     * Order id returned by the new_order endpoint. It stays null until an order is created, and
     * the query, cancel and result callbacks all read it.
     */
    private String mZyOrderId;
    /**
     * 1 means the next pay click starts a new order. wxPay sets -1, meaning a WeChat H5 payment
     * may be pending, so onResume and the pay button query the order instead. aliPay, the success
     * listeners and cancelOrder set it back to 1; the query path never does.
     */
    private int mBtnStatus = 1;

    @Override
    protected void setContentView() {

        // Guards only the intent itself. A missing extra still leaves mPayParams null, and
        // initView would then fail.
        if (getIntent() != null) {
            mPayParams = (PayParams) getIntent().getSerializableExtra("PayParams");
        }
        setContentView(R.layout.zendalia_pay_activity);
    }

    @Override
    protected void initView() {
        // Some ids resolve through com.unity3d.player.R and others through the SDK's own R.
        // onClick compares against the same classes, so moving an id means changing both places.
        TextView tvAccount = findViewById(com.unity3d.player.R.id.tv_pay_account);
        TextView tvValue = findViewById(com.unity3d.player.R.id.tv_pay_value);
        ImageView ivClose = findViewById(R.id.iv_back);
        RelativeLayout rlZfb = findViewById(com.unity3d.player.R.id.rl_pay_zfb);
        RelativeLayout rlWx = findViewById(com.unity3d.player.R.id.rl_pay_wx);
        RelativeLayout rlYl = findViewById(com.unity3d.player.R.id.rl_pay_yl);
        Button btnPay = findViewById(R.id.btn_pay);

        cbZfb = findViewById(R.id.cb_zfb);
        cbWx = findViewById(R.id.cb_wx);
        cbYl = findViewById(R.id.cb_yl);

        // Shows the user's getSimp value, or "-" when it is empty. This line assumes the user and
        // its user info are non-null.
        if (!TextUtils.isEmpty(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp())) {
            tvAccount.setText(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp());
        } else {
            tvAccount.setText("-");
        }

        // Money arrives as a string of whole cents. For example, "648" parses to 648.0, divides to
        // 6.48 and is shown as "6.48". Alipay is preselected only when an amount exists, and a
        // non-numeric string throws NumberFormatException here.
        if (!TextUtils.isEmpty(mPayParams.getMoney())) {
            double cents = Long.parseLong(mPayParams.getMoney());
            double yuan = cents / 100;
            tvValue.setText(String.format("%.2f", yuan));
            cbZfb.setChecked(true);
        }

        ivClose.setOnClickListener(this);
        rlZfb.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rlYl.setOnClickListener(this);
        // The union pay row is hidden, so only Alipay and WeChat can be chosen from this screen.
        rlYl.setVisibility(View.GONE);
        btnPay.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        ZYLogUtils.i("onResume");
        // Coming back from the WeChat web page resumes this activity. While mBtnStatus is -1,
        // every resume sends another status query until the user confirms the result dialog and
        // the activity finishes.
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
        // The close icon reports status -1 with an empty zyOrderId, even if a server order was
        // already created, and then closes the screen.
        if (v.getId() == R.id.iv_back) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", -1);
            jsonObject.put("zyOrderId", "");
            jsonObject.put("cpOrderId", mPayParams.getOrderId());
            jsonObject.put("resultMsg", "取消支付");
            ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
            finish();
        } else if (v.getId() == com.unity3d.player.R.id.rl_pay_zfb) {
            clearStatus();
            cbZfb.setChecked(true);
        } else if (v.getId() == com.unity3d.player.R.id.rl_pay_wx) {
            clearStatus();
            cbWx.setChecked(true);
        } else if (v.getId() == com.unity3d.player.R.id.rl_pay_yl) {
            clearStatus();
            cbYl.setChecked(true);
        } else if (v.getId() == R.id.btn_pay) {
            // Debounce: a click within 2000 ms of the last accepted one is dropped. For example,
            // if the last click was accepted at 10000, a click at 11500 is ignored and a click at
            // 12100 is accepted.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 2000) {
                lastClickTime = currentTime;
            } else {
                return;
            }
            // While a WeChat H5 payment is pending, the button queries that order whatever box is
            // checked. A new order is only created when the status is 1.
            if (mBtnStatus != 1) {
                twoClick();
            } else if (cbZfb.isChecked()) {
                aliPay();
            } else if (cbWx.isChecked()) {
                wxPay();
            } else if (cbYl.isChecked()) {
                unionPay();
            } else {
                ZYToastUtils.showToast(ZYH5PayAct.this, "请选择支付方式");
            }

        }
    }

    /**
     * Unchecks every payment box. It is used before checking the tapped row so that at most one
     * stays selected.
     */
    private void clearStatus() {
        cbZfb.setChecked(false);
        cbWx.setChecked(false);
        cbYl.setChecked(false);
    }

    public void wxPay() {
        // The pending flag is set before the order request is sent, not after it succeeds.
        mBtnStatus = -1;
        createOrder(WXPAY);
    }

    public void aliPay() {
        mBtnStatus = 1;
        createOrder(ALPAY);
    }

    //再次点击支付 查询订单状态
    private void twoClick() {
        query_h5_order(mZyOrderId);
    }

    /**
     * Posts the order id with an empty appid to the query endpoint and copies code and data fields
     * into an H5OrderEntity. It then shows the trade state description in a dialog. The game
     * callback is sent only when the user confirms the dialog, while the reporting calls run at
     * once.
     */
    public void query_h5_order(String orderid) {
        final Map<String, String> params = new HashMap<>();
        params.put("order", orderid);
        params.put("appid", "");
        ZYHttpKit.jsonPost(this, "https://pay.sdk-vendor.example/pay/query_h5wx_order", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                H5OrderEntity orderEntity = new H5OrderEntity();
                // The cast needs "code" to be an integer in the JSON. A missing "data" object
                // makes the following getString calls fail.
                orderEntity.setCode((Integer) jsonObject.get("code"));
                JSONObject dataJson = jsonObject.getJSONObject("data");
                H5OrderEntity.DataBean dataBean = new H5OrderEntity.DataBean();
                dataBean.setTransactionId(dataJson.getString("TransactionId"));
                dataBean.setTradeState(dataJson.getString("TradeState"));
                dataBean.setTradeStateDesc(dataJson.getString("TradeStateDesc"));
                dataBean.setOutTradeNo(dataJson.getString("OutTradeNo"));
                orderEntity.setData(dataBean);
                QuitDialog quitDialog = new QuitDialog(ZYH5PayAct.this, orderEntity.getData().getTradeStateDesc());
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        JSONObject jsonObjectStatus = new JSONObject();
                        // Success is decided by an exact match of the description text with
                        // "支付成功". A match gives status 1; any other description gives status 5,
                        // with the description as resultMsg.
                        if (orderEntity.getData().getTradeStateDesc().equals("支付成功")) {
                            jsonObjectStatus.put("status", 1);
                        } else {
                            jsonObjectStatus.put("status", 5);
                        }
                        jsonObjectStatus.put("zyOrderId", mZyOrderId);
                        jsonObjectStatus.put("cpOrderId", mPayParams.getOrderId());
                        jsonObjectStatus.put("resultMsg", orderEntity.getData().getTradeStateDesc());
                        ZhuyueSDK.getInstance().payCallBack(jsonObjectStatus.toString());
                        quitDialog.dismiss();
                        finish();
                    }
                });
                quitDialog.show();

                // The three upload helpers get 0 on WeChat paths here and in startWXPay, and 1 on
                // the Alipay success path.
                if (orderEntity.getData().getTradeStateDesc().equals("支付成功")) {
                    ByteDanceInstance.getInstance().uploadPay(0, mPayParams);
                    GDTHelper.getInstance().gdtUploadPay(0, mPayParams);
                    MonitorHelper.getInstance().moniUploadPay(0,mPayParams);
                    shushuEndPay(mPayParams, "success", mZyOrderId, "WeChat payment successful", "WeChat H5");
                } else {
                    shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + data, "WeChat H5");
                }
            }

            // A failed query only reports and toasts. The activity stays open with mBtnStatus
            // still -1, so the next pay click or resume queries again.
            @Override
            public void failFul(int code, String msg) {
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + msg, "WeChat H5");
                ZYToastUtils.showToast(ZYH5PayAct.this, msg);
            }
        });
    }

    //创建订单
    private void createOrder(final int payType) {
        // Builds the order request: a paytoken from shared preferences (empty string when none is
        // stored) and the purchase fields as one JSON object. On success it saves the returned
        // order id and starts the chosen channel. On failure it reports the server code to the
        // game and closes the screen.
        final Map<String, String> params = new HashMap<>();
        params.put("paytoken", ZYSPUtils.getString(this, ZYSPUtils.PAYTOKEN, ""));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", mPayParams.getUserId());
        jsonObject.put("game", ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("channel", ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));
        jsonObject.put("zoneId", mPayParams.getZoneId());
        // Here money is parsed with Integer.parseInt, while initView uses Long.parseLong. An
        // amount above the int range passes initView but throws here.
        jsonObject.put("money", Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("currency", "CNY");
        jsonObject.put("notifyUri", mPayParams.getNotifyUri());
        jsonObject.put("orderid", mPayParams.getOrderId());
        jsonObject.put("roleid", mPayParams.getRoleId());
        jsonObject.put("roleName", mPayParams.getRoleName());
        jsonObject.put("ext", mPayParams.getExt());

        jsonObject.put("productname", mPayParams.getProductName());
        jsonObject.put("productid", mPayParams.getProductId());

        // The whole order object travels as one JSON string under the "params" form field.
        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(this, "https://pay.sdk-vendor.example/pay/new_order", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                ZyOrderEntity orderEntity = new ZyOrderEntity();
                JSONObject jsonObject = JSONObject.parseObject(data);
                // The "code" value must be a JSON integer for this cast. The order id is read from
                // "data.Orderid", with a capital O.
                orderEntity.setCode((Integer) jsonObject.get("code"));
                orderEntity.setErr((String) jsonObject.get("err"));
                JSONObject dataJson = jsonObject.getJSONObject("data");
                ZyOrderEntity.DataBean dataBean = new ZyOrderEntity.DataBean();
                dataBean.setOrderid(dataJson.getString("Orderid"));
                orderEntity.setData(dataBean);
                // With an empty Orderid the handler does nothing further: no callback is sent and
                // the screen stays open.
                if (!TextUtils.isEmpty(orderEntity.getData().getOrderid())) {
                    String orderid = orderEntity.getData().getOrderid();
                    ZYLogUtils.i("orderid-----------:" + orderid);
                    mZyOrderId = orderid;
                    shushuNewOrder(mPayParams, "success", orderid, "生成订单成功");
                    // The start-pay report is sent right after the channel request is issued,
                    // before that request returns.
                    if (payType == WXPAY) {
                        wxH5Pay(orderid);
                        shushuStartPay(mPayParams, "success", mZyOrderId, "WeChat payment start", "WeChat");
                    } else {
                        alPay(orderid);
                        shushuStartPay(mPayParams, "success", mZyOrderId, "Alipay payment start", "Alipay");
                    }

                }
            }

            @Override
            public void failFul(int code, String data) {
                // Maps the failure code to a string resource. An unknown code, or null data,
                // leaves the message empty. For example, code 40 sends status 40 with the
                // zy_pay_orror_40 text. The raw server code is passed as status in every case.
                String information = "";
                if (data != null && code == 10) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_10);
                } else if (data != null && code == 20) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_20);
                } else if (data != null && code == 30) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_30);
                } else if (data != null && code == 40) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_40);
                } else if (data != null && code == 41) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_41);
                } else if (data != null && code == 42) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_42);
                } else if (data != null && code == 43) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_43);
                } else if (data != null && code == 44) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_44);
                } else if (data != null && code == 45) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_45);
                } else if (data != null && code == 201) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_201);
                } else if (data != null && code == 200) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_200);
                } else if (data != null && code == 1000) {
                    information = getString(com.unity3d.player.R.string.zy_pay_orror_1000);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", code);
                jsonObject.put("zyOrderId", "");
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", information);
                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                shushuNewOrder(mPayParams, "fail", "", information);
                // Any order creation failure closes the screen after the callback, so the player
                // has to open checkout again.
                finish();
            }
        });
    }

    //wx app 支付
    public void wxAppPay(String orderId) {
        // Requests WeChat app-pay parameters for an existing order and passes the six fields that
        // come back to startWXPay. The request body matches wxH5Pay's, and it is posted to the
        // wxpay_app endpoint.
        final Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderid", orderId);
        jsonObject.put("currency", "CNY");
        jsonObject.put("amount", Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("product", mPayParams.getProductId());
        jsonObject.put("productname", mPayParams.getProductName());
        jsonObject.put("game", ZYGameCenter.getInstance().getmGameCode());
        // Sends the app's display label as the game description, or an empty string if the lookup
        // fails.
        jsonObject.put("gamedesc", getAPPName());
        jsonObject.put("paytype", "Android");
        params.put("params", jsonObject.toString());
        ZYHttpKit.jsonPost(this, "https://pay.sdk-vendor.example/pay/wxpay_app", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // If the response has no "data" object, nothing happens: no payment starts and no
                // callback is sent.
                if (dataJson != null) {
                    ZyWxAppPayEntity payEntity = new ZyWxAppPayEntity();

                    ZYLogUtils.i("wxpay appid:" + (String) dataJson.get("appid"));
                    ZYLogUtils.i("wxpay partnerid:" + (String) dataJson.get("partnerid"));
                    ZYLogUtils.i("wxpay prepayid:" + (String) dataJson.get("prepayid"));
                    ZYLogUtils.i("wxpay noncestr:" + (String) dataJson.get("noncestr"));
                    ZYLogUtils.i("wxpay timestamp:" + (String) dataJson.get("timestamp"));
                    ZYLogUtils.i("wxpay sign:" + (String) dataJson.get("sign"));

                    // Each field is cast to String, so numeric JSON values such as a number-typed
                    // timestamp would throw ClassCastException.
                    payEntity.setAppid((String) dataJson.get("appid"));
                    payEntity.setPartnerid((String) dataJson.get("partnerid"));
                    payEntity.setPrepayid((String) dataJson.get("prepayid"));
                    payEntity.setNoncestr((String) dataJson.get("noncestr"));
                    payEntity.setTimestamp((String) dataJson.get("timestamp"));
                    payEntity.setSign((String) dataJson.get("sign"));
                    startWXPay(payEntity.getAppid(), payEntity.getPartnerid(), payEntity.getPrepayid(), payEntity.getNoncestr(),
                            payEntity.getTimestamp(), payEntity.getSign());
                }
            }

            @Override
            public void failFul(int code, String data) {
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + data, "WeChat");
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }


    //H5 wx支付
    public void wxH5Pay(String orderid) {
        // Asks the server for a WeChat H5 payment URL. If WeChat is installed, it opens the URL in
        // WebViewWxpayActivity. The result is not delivered here; it is learned by the status
        // query that onResume triggers when the user returns.
        final Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderid", orderid);
        jsonObject.put("currency", "CNY");
        jsonObject.put("amount", Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("product", mPayParams.getProductId());//获取商品ID
        jsonObject.put("productname", mPayParams.getProductName());//获取商品名称
        jsonObject.put("game", ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("gamedesc", getAPPName());
        jsonObject.put("paytype", "Android");
        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(this, "https://pay.sdk-vendor.example/pay/wxpay", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ZyWxUrlEntity wxUrlEntity = new ZyWxUrlEntity();
                wxUrlEntity.setCode((Integer) jsonObject.get("code"));
                wxUrlEntity.setErr((String) jsonObject.get("err"));
                wxUrlEntity.setUrl((String) jsonObject.get("url"));

                // An empty or missing url ends the flow silently, with mBtnStatus still -1.
                if (!TextUtils.isEmpty(wxUrlEntity.getUrl())) {
                    // The API object is created with a null app id and is only used to check
                    // whether WeChat is installed.
                    boolean isWxInstall = WXAPIFactory.createWXAPI(ZYH5PayAct.this, null).isWXAppInstalled();
                    if (isWxInstall) {
                        ZYLogUtils.i(wxUrlEntity.getUrl());
                        Intent intent = new Intent(ZYH5PayAct.this, WebViewWxpayActivity.class);
                        // WebViewWxpayActivity reads the URL from the "payUrl" extra.
                        intent.putExtra("payUrl", wxUrlEntity.getUrl());
                        startActivity(intent);
                    } else {
                        // Without WeChat the game gets status 20 with the new order id. The screen
                        // stays open and mBtnStatus stays -1, so the next pay click queries this
                        // order.
                        ZYToastUtils.showToast(ZYH5PayAct.this, "未安装微信或者微信版本过低");
                        JSONObject payResult = new JSONObject();
                        payResult.put("status", 20);
                        payResult.put("zyOrderId", orderid);
                        payResult.put("cpOrderId", mPayParams.getOrderId());
                        payResult.put("resultMsg", "未安装微信或者微信版本过低");
                        ZhuyueSDK.getInstance().payCallBack(payResult.toString());
                    }
                }
            }

            @Override
            public void failFul(int code, String data) {
                // A failed URL request only shows a toast. No callback or report is sent.
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }

    //支付宝支付
    public void alPay(String orderid) {
        // Sends the same order fields as the WeChat requests except "paytype", and receives an
        // Alipay order string. A non-empty "orderstr" starts the Alipay SDK flow through
        // startAliPay.
        final Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderid", orderid);
        jsonObject.put("currency", "CNY");
        jsonObject.put("amount", Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("product", mPayParams.getProductId());//获取商品ID
        jsonObject.put("productname", mPayParams.getProductName());//获取商品名称
        jsonObject.put("game", ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("gamedesc", getAPPName());
        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(this, "https://pay.sdk-vendor.example/pay/alipay", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                ZyAlpayStrEntity alpayStrEntity = new ZyAlpayStrEntity();
                alpayStrEntity.setCode((Integer) jsonObject.get("code"));
                alpayStrEntity.setErr((String) jsonObject.get("err"));
                alpayStrEntity.setOrderstr((String) jsonObject.get("orderstr"));
                if (!TextUtils.isEmpty(alpayStrEntity.getOrderstr())) {
                    startAliPay(ZYH5PayAct.this, alpayStrEntity.getOrderstr());
                }
            }

            @Override
            public void failFul(int code, String data) {
                // Reports the failure and shows a toast. The screen stays open, and mBtnStatus is
                // already 1, so a retry creates a new order.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "Alipay payment failed：" + data, "Alipay");
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }


    //支付宝
    public void startAliPay(Activity activity, final String orderInfo) {
        // Ali_ZYPay receives this activity and an order string. Its listener ends in one of three
        // outcomes: success, error or cancel.
        Ali_ZYPay.getIntance(this).toAliPay(orderInfo, new Ali_ZYPay.AliPayListener() {
            @Override
            public void onPaySuccess() {

                // On Alipay success the game callback is sent at once, before the dialog. On the
                // WeChat path the callback waits for the dialog's confirm button.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 1);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "支付成功");
                mBtnStatus = 1;

                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());

                QuitDialog quitDialog = new QuitDialog(ZYH5PayAct.this, "支付成功");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        quitDialog.dismiss();
                        finish();
                    }
                });
                quitDialog.show();

                ByteDanceInstance.getInstance().uploadPay(1,mPayParams);
                GDTHelper.getInstance().gdtUploadPay(1, mPayParams);
                MonitorHelper.getInstance().moniUploadPay(1,mPayParams);
                shushuEndPay(mPayParams, "success", mZyOrderId, "Alipay payment successful", "Alipay");
            }

            @Override
            public void onPayError(int error_code, String message) {
                // An Alipay error is only reported. No callback is sent, and the screen stays open
                // for another try.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "Alipay payment failed：" + message, "Alipay");

            }

            @Override
            public void onPayCancel() {
                // A cancel is reported, then the server order is cancelled. cancelOrder sends the
                // game its status -1 callback.
                shushuEndPay(mPayParams, "cancel", mZyOrderId, "Cancel payment on Alipay", "Alipay");
                cancelOrder();
            }
        });
    }

    //微信
    public void startWXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        // Hands the server-signed app-pay fields to Wx_ZYPay and handles the same three outcomes
        // as startAliPay.
        Wx_ZYPay.getIntance(this).toWxPay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, new Wx_ZYPay.WxPayListener() {
            @Override
            public void onPaySuccess() {

                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 1);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "支付成功");
                mBtnStatus = 1;
                QuitDialog quitDialog = new QuitDialog(ZYH5PayAct.this, "支付成功");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // The success callback is deferred until the user confirms, so closing the
                        // dialog another way sends nothing.
                        ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                        quitDialog.dismiss();
                        finish();
                    }
                });
                quitDialog.show();

                ByteDanceInstance.getInstance().uploadPay(0,mPayParams);
                GDTHelper.getInstance().gdtUploadPay(0, mPayParams);
                MonitorHelper.getInstance().moniUploadPay(0,mPayParams);
                shushuEndPay(mPayParams, "success", mZyOrderId, "WeChat payment successful", "WeChat");
            }

            @Override
            public void onPayError(int error_code, String message) {
                // A WeChat error is only reported, with no game callback.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + message, "WeChat");
            }

            @Override
            public void onPayCancel() {
                shushuEndPay(mPayParams, "cancel", mZyOrderId, "Cancel payment on WeChat", "WeChat");
                cancelOrder();
            }
        });
    }


    //银联支付
    public void startUnionPay(String tn) {
        Uni_ZYPay.getIntance(this).toUnionPay("01", tn, new Uni_ZYPay.UnionPayListener() {
            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onPayError(int error_code, String message) {
            }

            @Override
            public void onPayCancel() {
                // Cancelling a union payment cancels the server order, the same as for the other
                // channels.
                cancelOrder();
            }

            @Override
            public void onUnionPay(String dataOrg, String sign, String mode) {

            }
        });
    }

    //银联支付
    public void unionPay() {

    }

    //取消订单
    private void cancelOrder() {
        // Resets the pending flag before the request, so the next pay click creates a new order
        // even if this cancel fails. It posts the paytoken and mZyOrderId to the cancel endpoint.
        mBtnStatus = 1;
        final Map<String, String> params = new HashMap<>();
        params.put("paytoken", ZYSPUtils.getString(this, ZYSPUtils.PAYTOKEN, ""));
        params.put("orderid", mZyOrderId);
        ZYHttpKit.jsonPost(this, "https://pay.sdk-vendor.example/pay/cancel", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                ZYLogUtils.i("取消订单成功：" + mZyOrderId);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", -1);
                jsonObject.put("zyOrderId", mZyOrderId);
                jsonObject.put("cpOrderId", mPayParams.getOrderId());
                jsonObject.put("resultMsg", "取消支付");

                // The status -1 callback is sent only when the user confirms this "支付未完成" dialog.
                QuitDialog quitDialog = new QuitDialog(ZYH5PayAct.this, "支付未完成");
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
            public void failFul(int code, String data) {
                // A failed cancel is only logged. No callback is sent and the screen stays open.
                ZYLogUtils.i("取消订单失败：" + mZyOrderId);
            }
        });


    }

    /**
     * Returns the application label from PackageManager, or an empty string when the package
     * lookup throws NameNotFoundException.
     */
    private String getAPPName() {
        String appName = "";
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    //数数打点 创建订单
    private void shushuNewOrder(PayParams params, String state, String sdkOrderId, String msg) {
        // Reaches ZhuyueSDK by reflection: it loads the class by name, calls its static
        // getInstance with a null receiver, then calls shushuNewOrder with a matching
        // four-argument signature. The four checked reflection exceptions are printed and
        // swallowed, so a reporting failure does not stop the payment flow.
        try {
            // The string must match ZhuyueSDK's fully qualified name. If the class is renamed,
            // reporting stops silently, with only a stack trace printed.
            Class<?> instanceClz = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstanceMd = instanceClz.getMethod("getInstance");
            Object getInstanceObj = getInstanceMd.invoke(null);

            Method method = instanceClz.getMethod("shushuNewOrder", PayParams.class, String.class, String.class, String.class);
            method.invoke(getInstanceObj, params, state, sdkOrderId, msg);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    //数数打点 开始支付
    private void shushuStartPay(PayParams params, String state, String sdkOrderId, String msg, String thirdPayChannel) {
        // Same reflective pattern as shushuNewOrder, but for shushuStartPay with five arguments;
        // the last one names the payment channel.
        try {
            Class<?> instanceClz = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstanceMd = instanceClz.getMethod("getInstance");
            Object getInstanceObj = getInstanceMd.invoke(null);

            Method method = instanceClz.getMethod("shushuStartPay", PayParams.class, String.class, String.class, String.class, String.class);
            method.invoke(getInstanceObj, params, state, sdkOrderId, msg, thirdPayChannel);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    //数数打点 完成支付
    private void shushuEndPay(PayParams params, String state, String sdkOrderId, String msg, String thirdPayChannel) {
        // Same reflective pattern, calling shushuEndPay. The state argument is "success", "fail"
        // or "cancel", and the message carries the channel's error text when there is one.
        try {
            Class<?> instanceClz = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Method getInstanceMd = instanceClz.getMethod("getInstance");
            Object getInstanceObj = getInstanceMd.invoke(null);

            Method method = instanceClz.getMethod("shushuEndPay", PayParams.class, String.class, String.class, String.class, String.class);
            method.invoke(getInstanceObj, params, state, sdkOrderId, msg, thirdPayChannel);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
