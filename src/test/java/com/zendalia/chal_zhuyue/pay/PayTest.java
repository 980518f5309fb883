/*
 * Runs pay flows from the game's calls after a login made by loginAdult. Pay opens either through
 * the SDK's pay call, which starts the H5 pay screen, or directly as ZYPayAct with a PayParams
 * extra. The outcome is set by three things: the server (markOrderPaid, or a bad pay token), the
 * static sPaid flags on PayTask and WXAPIFactory set by reflection, and whether a com.tencent.mm
 * package is installed. The game receives the result as JSON text in payResult, checked for
 * status, cpOrderId and zyOrderId, and outcome dialogs are QuitDialogs confirmed by their text.
 */
package com.zendalia.chal_zhuyue.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.R;
import com.zendalia.TestSupport;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.pay.pay_wx.WXPayEntryActivity;
import com.zendalia.chal_zhuyue.pay.pay_wx.WebViewWxpayActivity;
import com.zendalia.chal_zhuyue.utils.ZYCodeUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;
import com.zendalia.stubs.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Pay, run from the game's calls against the server stand-in after a login. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The game's own order id; every result must echo it in cpOrderId.
     */
    private static final String CP_ORDER = "cp_order_0001";

    private PlatformServer server;
    private TestSupport.GameCallback game;
    private Activity gameActivity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        game = new TestSupport.GameCallback();
        gameActivity = TestSupport.startGame(game);
    }

    @After
    public void tearDown() {
        // sPaid is static, so it is set back to false after each test to keep one test's outcome
        // out of the next.
        setStatic(PayTask.class, "sPaid", false);
        setStatic(WXAPIFactory.class, "sPaid", false);
        server.stop();
    }

    @Test
    public void h5AlipayUnpaidCancelsOrderAndReportsCancel() {
        login();
        ZYH5PayAct pay = openH5();
        // The account line shows the user's getSimp value and not the "-" placeholder.
        assertEquals(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp(), text(pay, R.id.tv_pay_account));
        assertFalse("-".equals(text(pay, R.id.tv_pay_account)));
        // The params give money "600", shown as "6.00", so amounts are in hundredths: 600 / 100 =
        // 6.00.
        assertEquals("6.00", text(pay, R.id.tv_pay_value));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_zfb)).isChecked());

        pay.findViewById(R.id.btn_pay).performClick();
        // With Alipay preselected and sPaid false, payment is not completed: the dialog is
        // confirmed, then status -1 is reported with the order the screen created.
        confirm("支付未完成");
        JSONObject result = payResult();
        assertEquals(-1, result.getIntValue("status"));
        assertEquals(CP_ORDER, result.getString("cpOrderId"));
        // The screen's order id is read by reflection and must match the reported one.
        assertEquals(field(pay, "mZyOrderId"), result.getString("zyOrderId"));
        assertFalse(result.getString("zyOrderId").isEmpty());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payBeforeLoginOnlyAsksToLogIn() {
        ZhuyueSDK.getInstance().getService().pay(gameActivity, params());
        assertEquals(gameActivity.getString(R.string.zy_please_login_first), ShadowToast.getTextOfLatestToast());
        // Nothing is started; the toast is the only reaction before login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void h5WechatWithoutWechatReportsStatus20() {
        login();
        ZYH5PayAct pay = openH5();
        pay.findViewById(R.id.rl_pay_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Without a WeChat package the result is status 20 with a toast, and no page is opened.
        JSONObject result = payResult();
        assertEquals(20, result.getIntValue("status"));
        assertEquals(CP_ORDER, result.getString("cpOrderId"));
        assertEquals("未安装微信或者微信版本过低", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5WechatHandsPageToWechatAndReportsUnpaidOrder() {
        login();
        // The order is left unpaid on the server, so on return the screen reports status 5 after
        // its dialog.
        ActivityController<ZYH5PayAct> h5 = payWithWechatH5(false);
        confirm("订单未支付");
        JSONObject result = payResult();
        assertEquals(5, result.getIntValue("status"));
        assertEquals(CP_ORDER, result.getString("cpOrderId"));
        assertTrue(h5.get().isFinishing());
    }

    @Test
    public void h5WechatPageWithoutAnAppForThePayLinkClosesWithAHint() {
        login();
        installWechat();
        ZYH5PayAct pay = openH5();
        pay.findViewById(R.id.rl_pay_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        WebViewWxpayActivity web = waitForStarted(WebViewWxpayActivity.class);
        // From here a start with no matching activity throws, so the weixin link finds no handler;
        // the page toasts and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView webView = web.findViewById(R.id.webView_wxpay);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid%3Dwx0001"));
        assertEquals("未安装微信或者微信版本过低", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }

    @Test
    public void h5WechatPaidOrderReportsSuccess() {
        login();
        payWithWechatH5(true);
        confirm("支付成功");
        assertEquals(1, payResult().getIntValue("status"));
    }

    @Test
    public void closingEitherPayScreenReportsCancel() {
        login();
        Activity h5 = openH5();
        h5.findViewById(R.id.iv_back).performClick();
        // Backing out before pay creates no order, so the result carries an empty zyOrderId.
        assertCancelledBeforeOrder(h5);

        // Cleared so the second screen's result is not confused with the first.
        game.payResult = null;
        Activity app = openAppPay();
        app.findViewById(R.id.iv_back).performClick();
        assertCancelledBeforeOrder(app);
    }

    @Test
    public void refusedOrderReportsItsCodeAndClosesScreen() {
        login();
        // A pay token the server does not accept makes it refuse the order: status 10 with the
        // zy_pay_orror_10 text, and the screen closes.
        ZYSPUtils.putString(gameActivity, ZYSPUtils.PAYTOKEN, "not-a-pay-token");
        ZYH5PayAct pay = openH5();
        pay.findViewById(R.id.btn_pay).performClick();
        JSONObject result = payResult();
        assertEquals(10, result.getIntValue("status"));
        assertEquals(pay.getString(R.string.zy_pay_orror_10), result.getString("resultMsg"));
        assertEquals(CP_ORDER, result.getString("cpOrderId"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void appPayAlipayPaidReportsSuccess() {
        login();
        setStatic(PayTask.class, "sPaid", true);
        ZYPayAct pay = openAppPay();
        pay.findViewById(R.id.btn_pay).performClick();
        JSONObject result = payResult();
        // The Alipay app-pay result reaches the game before the success dialog is confirmed,
        // unlike WeChat success below.
        assertEquals(1, result.getIntValue("status"));
        assertEquals(field(pay, "mZyOrderId"), result.getString("zyOrderId"));
        confirm("支付成功");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void appPayWechatCancelledInWechatCancelsOrder() {
        login();
        installWechat();
        ZYPayAct pay = openAppPay();
        payWithWechatApp(pay);
        // With sPaid false the WeChat answer is a cancel: the not-completed dialog, then status -1
        // with the screen's order id.
        confirm("支付未完成");
        JSONObject result = payResult();
        assertEquals(-1, result.getIntValue("status"));
        assertEquals(field(pay, "mZyOrderId"), result.getString("zyOrderId"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void appPayWechatPaidReportsSuccessOnConfirm() {
        login();
        installWechat();
        setStatic(WXAPIFactory.class, "sPaid", true);
        ZYPayAct pay = openAppPay();
        payWithWechatApp(pay);
        Dialog dialog = waitForDialog("支付成功");
        assertNull("WeChat success waits for the confirm", game.payResult);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, payResult().getIntValue("status"));
    }

    /**
     * Opens the H5 screen through a controller so it can be paused and resumed as if the user left
     * for WeChat and came back.
     */
    private ActivityController<ZYH5PayAct> payWithWechatH5(boolean paid) {
        installWechat();
        ActivityController<ZYH5PayAct> h5 = openH5Controller();
        h5.get().findViewById(R.id.rl_pay_wx).performClick();
        h5.get().findViewById(R.id.btn_pay).performClick();
        WebViewWxpayActivity web = waitForStarted(WebViewWxpayActivity.class);
        h5.pause();

        WebView webView = web.findViewById(R.id.webView_wxpay);
        String payUrl = web.getIntent().getStringExtra("payUrl");
        assertTrue(payUrl.startsWith("https://wx.tenpay.com"));
        // The web page loads a snap page whose parameter is the pay link encoded with
        // ZYCodeUtils.encode.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("sdk_h5_snap.html?a=" + ZYCodeUtils.encode(payUrl)));
        String wechatUrl = "weixin://wap/pay?prepayid%3Dwx0001";
        // Returning true means the page took over the weixin link and started an ACTION_VIEW
        // intent for it, then finished.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, wechatUrl));
        Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(wechatUrl), outside.getData());
        assertTrue(web.isFinishing());

        if (paid) {
            // Marked paid before resume, so the order check that follows resume sees it paid.
            server.markOrderPaid(field(h5.get(), "mZyOrderId"));
        }
        h5.resume();
        return h5;
    }

    private void payWithWechatApp(ZYPayAct pay) {
        pay.findViewById(R.id.rl_pay_wx).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // The WeChat pay request ends in a start of the entry activity, polled for since it is not
        // immediate.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.unity3d.player.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        try {
            // The started name is an alias under the player package whose target activity is
            // WXPayEntryActivity.
            assertEquals(WXPayEntryActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(answer.getComponent(), 0).targetActivity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The entry is built from that intent, handles the answer and finishes itself.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
    }

    private void login() {
        TestSupport.loginAdult(gameActivity, game, server, "13800138000");
    }

    private PayParams params() {
        PayParams params = new PayParams();
        params.setMoney("600");
        params.setOrderId(CP_ORDER);
        params.setProductId("gem_60");
        params.setProductName("60钻石");
        params.setRoleId("role_1");
        params.setRoleName("勇者");
        params.setZoneId("1");
        // Takes the user id from the login, so params() must be called after login().
        params.setUserId(game.loginUserId);
        params.setNotifyUri("https://game.example/notify");
        params.setExt("ext");
        return params;
    }

    private ActivityController<ZYH5PayAct> openH5Controller() {
        ZhuyueSDK.getInstance().getService().pay(gameActivity, params());
        // The SDK's pay call only queues an intent; the test builds the H5 screen from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZYH5PayAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ZYH5PayAct.class, intent).setup();
    }

    private ZYH5PayAct openH5() {
        return openH5Controller().get();
    }

    private ZYPayAct openAppPay() {
        // Opens ZYPayAct directly with the params as extra.
        Intent intent = new Intent(gameActivity, ZYPayAct.class).putExtra("PayParams", params());
        return Robolectric.buildActivity(ZYPayAct.class, intent).setup().get();
    }

    private <T extends Activity> T waitForStarted(Class<T> type) {
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent must name the expected class; the activity is then built and set up
        // from it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package with this name is what makes the pay screens treat WeChat as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private Dialog waitForDialog(String text) {
        TestSupport.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Other dialogs may have been shown last, so it waits for a showing QuitDialog with
            // exactly this content.
            return dialog instanceof QuitDialog && dialog.isShowing()
                    && text.equals(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    private void confirm(String text) {
        waitForDialog(text).findViewById(R.id.tv_sure).performClick();
    }

    private JSONObject payResult() {
        TestSupport.waitUntil(() -> game.payResult != null);
        return JSONObject.parseObject(game.payResult);
    }

    private void assertCancelledBeforeOrder(Activity screen) {
        JSONObject result = payResult();
        assertEquals(-1, result.getIntValue("status"));
        // No order exists yet, so zyOrderId is empty while cpOrderId is still reported.
        assertEquals("", result.getString("zyOrderId"));
        assertEquals(CP_ORDER, result.getString("cpOrderId"));
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String field(Object target, String name) {
        try {
            // getDeclaredField only searches the target's own class, so the field must be declared
            // there, not in a parent.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A null target sets the static field; a missing field or a type mismatch fails the
            // test with AssertionError.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
