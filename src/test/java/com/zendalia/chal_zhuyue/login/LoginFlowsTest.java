/*
 * Drives each login path end to end under Robolectric: a test calls the SDK's login or user-center
 * entry on the game activity, then walks the screens that follow. next() waits for the next
 * started activity and checks its class, and find, type, click, touch and enterCode fill or press
 * that screen's views. A PlatformServer is started in setUp and stopped in tearDown; it answers
 * the SDK's requests and lets tests read SMS codes and set account kinds. GameCallback holds what
 * the SDK reports back to the game. Waits go through TestSupport.waitUntil because replies arrive
 * after the press, and looper idling runs the countdown screens.
 */
package com.zendalia.chal_zhuyue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.R;
import com.zendalia.TestSupport;
import com.zendalia.TestSupport.GameCallback;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.stubs.PlatformServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login flows, each from the game's call through the real screens to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {
    /**
     * MASKED is how the screens show PHONE: first three and last four digits kept, middle four
     * starred.
     */
    private static final String PHONE = "13812345678";
    private static final String MASKED = "138****5678";
    private PlatformServer server;
    /**
     * Tests read loginCode, loginUserId, loginToken, loginCount and logoutResult from it;
     * loginCode 1 means success and -1 is the value tests reset it to before waiting.
     */
    private final GameCallback callback = new GameCallback();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every login or user-center call in this class is made on this activity.
        game = TestSupport.startGame(callback);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsLoginOfANewAccountPassesRealNameAndReachesTheGame() throws Exception {
        ZhuyueSDK.getInstance().getService().login(game);
        ZYCodeLoginAct login = next(ZYCodeLoginAct.class);
        // A number starting 12 fails the phone rule (see LoginRulesTest), so the screen only
        // toasts and no privacy popup is opened.
        type(login, R.id.et_number, "12812345678");
        click(login, R.id.btn_login);
        assertEquals(str(R.string.zy_please_right_phone_number), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        Thread.sleep(1100); // the button takes one press a second
        type(login, R.id.et_number, PHONE);
        click(login, R.id.btn_login);
        // With a valid number and the agreement box left unticked, the privacy popup comes up
        // before any code is sent; smsLoginAsMinor ticks the box and goes straight to the code
        // screen.
        PopupWindow privacy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(privacy.isShowing());
        // The popup is placed at window offset 0,0.
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) privacy.getContentView().getRootView().getLayoutParams();
        assertEquals(0, place.x);
        assertEquals(0, place.y);
        privacy.getContentView().findViewById(R.id.yes).performClick();

        ZYInputCodeAct input = next(ZYInputCodeAct.class);
        assertEquals(str(R.string.zy_send_msg_to) + MASKED, this.<TextView>find(input, R.id.tv_get_codenumber).getText().toString());
        String code = server.getSmsCode(PHONE);
        // Picks a code that surely differs from the real one: "111111" if the server happened to
        // send "000000", otherwise "000000".
        enterCode(input, code.equals("000000") ? "111111" : "000000");
        // Waiting for the error toast makes sure the wrong code was processed before the right one
        // is typed over it.
        waitForToast(R.string.zy_sms_error);
        enterCode(input, code);

        // A new account has not passed real-name verification, so a correct code leads to that
        // screen instead of straight into the game.
        ZYRealnameActivity realName = next(ZYRealnameActivity.class);
        type(realName, R.id.et_realname, "张三");
        type(realName, R.id.et_realname_number, LoginRulesTest.ADULT_ID);
        click(realName, R.id.tv_submmit);
        // The result is reported after the server answers, so it is polled rather than asserted at
        // once.
        TestSupport.waitUntil(() -> callback.loginCode == 1);
        assertTrue(realName.isFinishing());
        assertFalse(callback.loginUserId.isEmpty());
        assertFalse(callback.loginToken.isEmpty());
    }

    @Test
    public void minorAccountWithoutAllowanceIsStopped() {
        smsLoginAsMinor(0);
        // With allowance 0 the minor is shown the minority screen and the game is never told of a
        // login.
        next(ZYMinorityActivity.class);
        assertEquals(-1, callback.loginCode);
    }

    @Test
    public void minorAccountWithAllowanceLogsInOnceAfterTheCountdown() {
        smsLoginAsMinor(1);
        ZYtimeCountAct countdown = next(ZYtimeCountAct.class);
        assertEquals(-1, callback.loginCode);
        // Advances the main looper two seconds so the countdown runs out and logs in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> countdown.isFinishing() && callback.loginCode == 1);
        // Waiting half a second more gives a second login report time to arrive, so loginCount
        // proves the game is told exactly once.
        long settled = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(1, callback.loginCount);
    }

    @Test
    public void storedAccountLogsInAfterTheCountdownOrIsChanged() {
        // After this login a refresh token and masked number are stored, so the next login call
        // shows the countdown for the stored account rather than the code form.
        TestSupport.loginAdult(game, callback, server, PHONE);
        // Reset so the wait below sees the new login and not the one loginAdult made.
        callback.loginCode = -1;
        ZhuyueSDK.getInstance().getService().login(game);
        ZYtimeCountAct countdown = next(ZYtimeCountAct.class);
        assertEquals(MASKED, this.<TextView>find(countdown, R.id.tv_change_user2).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> callback.loginCode == 1);
        assertTrue(countdown.isFinishing());

        ZhuyueSDK.getInstance().getService().login(game);
        // Changing account on the countdown screen clears the stored refresh token and opens code
        // login marked with isback "yes".
        click(next(ZYtimeCountAct.class), R.id.tv_change);
        assertEquals("", ZYSPUtils.getString(game, ZYSPUtils.REFRESHTOKEN, ""));
        assertEquals("yes", next(ZYCodeLoginAct.class).getIntent().getStringExtra("isback"));
    }

    @Test
    public void expiredStoredTokenSendsTheUserBackToCodeLogin() {
        // The stored number alone is enough to reach the countdown; the server then refuses the
        // unknown token, an expiry toast is shown, the user lands on code login and the game gets
        // no login.
        ZYSPUtils.putString(game, ZYSPUtils.REFRESHTOKEN, "no-such-token");
        ZYSPUtils.putString(game, ZYSPUtils.USERNUMBER, MASKED);
        ZhuyueSDK.getInstance().getService().login(game);
        next(ZYtimeCountAct.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(ZYCodeLoginAct.class);
        assertEquals(str(R.string.zy_local_userinfo_Expired), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, callback.loginCode);
    }

    /** Password recovery (which logs out) and then a password login with the new password. */
    @Test
    public void recoveredPasswordLogsIn() throws Exception {
        // Auth kind 1 here, unlike the 2 that smsLoginAsMinor uses for minors, so the later
        // password login goes to the countdown without a real-name step.
        server.setAccountAuth(PHONE, 1, 1);
        ZhuyueSDK.getInstance().getService().login(game);
        click(next(ZYCodeLoginAct.class), R.id.ll_passward_login);
        click(next(ZYPasWordLoginAct.class), R.id.tv_forgetPassword);
        ZYSetPasWordAct reset = next(ZYSetPasWordAct.class);
        type(reset, R.id.et_number, PHONE);
        click(reset, R.id.tv_Verification_code);
        // The SMS code is sent in the background, so the test waits until the server has one for
        // this number.
        TestSupport.waitUntil(() -> server.getSmsCode(PHONE) != null);
        type(reset, R.id.et_password_one, server.getSmsCode(PHONE));
        click(reset, R.id.btn_nextstep);
        // Both steps live on the same screen: a good code hides step one and shows step two.
        TestSupport.waitUntil(() -> find(reset, R.id.rl_step_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(reset, R.id.rl_step_one).getVisibility());
        type(reset, R.id.et_password_two, "abc123");
        type(reset, R.id.et_repassword, "abc123");
        click(reset, R.id.btn_finish);
        // Finishing the reset logs the user out, which is what sets logoutResult.
        TestSupport.waitUntil(() -> callback.logoutResult != null);
        assertTrue(reset.isFinishing());

        ZhuyueSDK.getInstance().getService().login(game);
        click(next(ZYCodeLoginAct.class), R.id.ll_passward_login);
        ZYPasWordLoginAct pwdLogin = next(ZYPasWordLoginAct.class);
        // Ticked first so the password login is not interrupted by the privacy popup.
        this.<CheckBox>find(pwdLogin, R.id.cb_agreement).setChecked(true);
        type(pwdLogin, R.id.et_number, PHONE);
        // A wrong password first, to check the error toast; the correct one follows after the
        // button's one-second limit.
        type(pwdLogin, R.id.et_password, "abc124");
        click(pwdLogin, R.id.btn_login);
        waitForToast(R.string.zy_password_error);
        Thread.sleep(1100); // the button takes one press a second
        type(pwdLogin, R.id.et_password, "abc123");
        click(pwdLogin, R.id.btn_login);
        next(ZYtimeCountAct.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> callback.loginCode == 1);
    }

    @Test
    public void userCenterOpensPagesChangesPasswordAndAccount() throws Exception {
        TestSupport.loginAdult(game, callback, server, PHONE);
        ZYGameCenter.getInstance().userCenter(new ZyCustomEntity(), game);
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center instanceof ZYUserCenterDialog);
        assertEquals(MASKED, this.<TextView>find(center, R.id.tv_user_account).getText().toString());
        click(center, R.id.tv_agreement);
        // The agreement and privacy entries open the web screen with fixed page addresses; the
        // customer-service entry only has to start with CUSTOMER_SERVICE and may carry more after
        // it.
        assertEquals("https://static.example/docs/policy-user.html", next(ZYWebViewAct.class).getIntent().getStringExtra("webUrl"));
        click(center, R.id.tv_privacy);
        assertEquals("https://static.example/docs/privacy.html", next(ZYWebViewAct.class).getIntent().getStringExtra("webUrl"));
        touch(center, R.id.tv_tj_customer);
        assertTrue(next(ZYWebViewAct.class).getIntent().getStringExtra("webUrl").startsWith(ZYHttpConstants.CUSTOMER_SERVICE));

        touch(center, R.id.tv_tj_edit_password);
        Dialog verify = ShadowDialog.getLatestDialog();
        assertTrue(verify instanceof ZYSetPasWordDialog);
        // Opening the password dialog hides the user center.
        assertFalse(center.isShowing());
        // The stand-in sends one SMS a minute per number and the login used this one's, so the
        // change goes to a second account; the dialogs take any number.
        String other = "13900001111";
        server.setAccountAuth(other, 1, 1);
        type(verify, R.id.et_number, other);
        click(verify, R.id.tv_Verification_code);
        TestSupport.waitUntil(() -> server.getSmsCode(other) != null);
        type(verify, R.id.et_password_one, server.getSmsCode(other));
        click(verify, R.id.btn_nextstep);
        // Once the code is accepted, the verify dialog is replaced by the dialog that takes the
        // new password.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ZYSetPasWordSureDialog);
        Dialog sure = ShadowDialog.getLatestDialog();
        type(sure, R.id.et_password_two, "abc123");
        type(sure, R.id.et_repassword, "abc123");
        click(sure, R.id.btn_finish);
        waitForToast(R.string.zy_password_change_success);
        assertFalse(sure.isShowing());

        Thread.sleep(2100); // the user center opens at most once in two seconds
        ZYGameCenter.getInstance().userCenter(new ZyCustomEntity(), game);
        // Changing user logs out, clears the current user and removes the stored number.
        touch(ShadowDialog.getLatestDialog(), R.id.tv_tj_changeuser);
        assertNotNull(callback.logoutResult);
        assertNull(ZYGameCenter.getInstance().getmUser());
        assertEquals("", ZYSPUtils.getString(game, ZYSPUtils.USERNUMBER, ""));
    }

    /** A minor account signs in by SMS code with the agreement ticked. */
    private void smsLoginAsMinor(int minorAllow) {
        // Auth kind 2 marks a minor; minorAllow 0 stops the login at the minority screen and 1
        // lets it go on to the countdown.
        server.setAccountAuth(PHONE, 2, minorAllow);
        ZhuyueSDK.getInstance().getService().login(game);
        ZYCodeLoginAct login = next(ZYCodeLoginAct.class);
        // Ticked so no privacy popup comes between the login press and the code screen.
        this.<CheckBox>find(login, R.id.cb_agreement).setChecked(true);
        type(login, R.id.et_number, PHONE);
        click(login, R.id.btn_login);
        enterCode(next(ZYInputCodeAct.class), server.getSmsCode(PHONE));
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static <T extends Activity> T next(Class<T> type) {
        // The next screen is started only after a server reply, so the check polls until an
        // activity start is queued.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity activity = TestSupport.nextStartedActivity();
        // Comparing the exact class makes a wrong screen fail here rather than at the cast.
        assertEquals(type, activity.getClass());
        return type.cast(activity);
    }

    private static void waitForToast(int id) {
        // Compares the latest toast with the resource text, so it works with any language
        // resource.
        TestSupport.waitUntil(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A view of an activity or dialog. */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(Object screen, int id) {
        // Searches the window so activities and dialogs are handled alike; anything that is not an
        // Activity is cast to Dialog.
        View view = (screen instanceof Activity ? ((Activity) screen).getWindow() : ((Dialog) screen).getWindow()).findViewById(id);
        assertNotNull("no view " + id, view);
        return (T) view;
    }

    private void type(Object screen, int id, String text) {
        this.<TextView>find(screen, id).setText(text);
    }

    private void click(Object screen, int id) {
        find(screen, id).performClick();
    }

    /** The user center's buttons act on touch, not on click. */
    private void touch(Object screen, int id) {
        View button = find(screen, id);
        // A down then an up event at 0,0 with time 0, a tap as the touch listeners see it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Sets the whole code into each EditText child of the code view rather than typing digit by
     * digit; children of other types are skipped.
     */
    private void enterCode(Activity input, String code) {
        ViewGroup field = find(input, R.id.vciv_code);
        for (int i = 0; i < field.getChildCount(); i++) {
            if (field.getChildAt(i) instanceof EditText) {
                ((EditText) field.getChildAt(i)).setText(code);
            }
        }
    }
}
