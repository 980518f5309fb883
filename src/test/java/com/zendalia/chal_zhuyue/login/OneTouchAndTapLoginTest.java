/*
 * Tests carrier one-touch login and TapTap login with phone binding, each started from the game's
 * login call. insertSim grants phone-state permission and sets an operator and a line number; with
 * them the code-login page opens an auth dialog over its hidden form, without them the form shows
 * directly. openLogin starts the game only once per test and reuses it for later logins. The
 * server remembers what a test binds, so a second TapTap login goes straight in, and a pending
 * bind on an older panel fails after another bind has completed.
 */
package com.zendalia.chal_zhuyue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.TestSupport;
import com.zendalia.TestSupport.GameCallback;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.stubs.PlatformServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import zyzhuyue.gamesdk.R;

/** One-touch (carrier) login and TapTap login with phone binding, from the game's login call. */
@RunWith(RobolectricTestRunner.class)
public class OneTouchAndTapLoginTest {
    /**
     * The number the first test's SIM carries; the SIM gives it with a country code and spaces,
     * and the stored masked form asserted below shows it is normalised to these eleven digits.
     */
    private static final String PHONE = "13800138000";
    private PlatformServer server;
    private GameCallback game;
    private Activity gameActivity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        game = new GameCallback();
        // Gives the device a fixed Android ID before any test starts the game.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void oneTouchLoginSignsTheSimNumberIn() {
        insertSim("46000", "+86 138 0013 8000");
        server.setAccountAuth(PHONE, 1, 1);
        Activity login = openLogin();
        // With a usable SIM the form stays invisible beneath the auth dialog.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.rl_main).getVisibility());

        // The one-touch button is found by its visible text, searched through the dialog's whole
        // view tree.
        find(authPage().getWindow().getDecorView(), "本机号码一键登录").performClick();
        PopupWindow consent = latestPopup();
        // The consent popup names the agreement that goes with the SIM's operator.
        assertEquals("《中国移动认证服务协议》", text(consent.getContentView(), R.id.tv_ontouch_y));
        consent.getContentView().findViewById(R.id.yes).performClick();

        TestSupport.waitUntil(login::isFinishing);
        assertFalse(authPage().isShowing());
        // Takes the started screen off the queue; idling two seconds then runs its countdown,
        // which reports the login.
        TestSupport.nextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> game.loginCode == 1);
        assertEquals("138****8000", ZYSPUtils.getString(login, ZYSPUtils.USERNUMBER, ""));
    }

    @Test
    public void closingTheAuthPageBringsTheSmsFormBack() {
        // A different operator, so the auth page names a different provider in its notice.
        insertSim("46011", "17300001111");
        Activity login = openLogin();
        View auth = authPage().getWindow().getDecorView();
        assertEquals("手机认证服务由中国电信提供", text(auth, R.id.tv_authother_notice));

        // Closing the auth page dismisses the dialog and shows the code form with its login
        // button.
        auth.findViewById(R.id.iv_authother_close).performClick();
        assertFalse(authPage().isShowing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_main).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void withoutASimTheCodeFormShows() {
        Activity login = openLogin();
        // Without a SIM the SDK marks one-touch as unavailable and opens no auth dialog.
        assertFalse(ZhuyueSDK.getInstance().isCanOneTouchLogin());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_main).getVisibility());
    }

    @Test
    public void tapTapLoginBindsAPhoneThenSignsInDirectly() {
        server.setAccountAuth(PHONE, 1, 1);
        bindPhone(toBindPanel(openLogin()), PHONE);
        TestSupport.waitUntil(() -> game.loginCode == 1);
        String userId = game.loginUserId;

        // Logs out on the same game activity; loginCode is reset so the wait below sees the new
        // login.
        ZhuyueSDK.getInstance().getService().logout(gameActivity);
        game.loginCode = -1;
        Activity login = openLogin();
        // A fresh login page, so the agreement box is ticked again before TapTap.
        login.findViewById(R.id.cb_agreement).performClick();
        login.findViewById(R.id.ll_taptap_login).performClick();
        // The TapTap account now has a phone, so it logs in without the bind panel and with the
        // same user id.
        TestSupport.waitUntil(() -> game.loginCode == 1);
        assertEquals(userId, game.loginUserId);
    }

    @Test
    public void aFailedBindShowsItsReasonAndReturnsToTheBindPanel() {
        // This panel is opened first but finished last, after another panel has bound a phone.
        Activity first = toBindPanel(openLogin());
        server.setAccountAuth("13900139000", 1, 1);
        bindPhone(toBindPanel(openLogin()), "13900139000");
        TestSupport.waitUntil(() -> game.loginCode == 1);

        Activity input = bindPhone(first, PHONE);
        TestSupport.waitUntil(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow failed = latestPopup();
        // The popup title is the message for bind error 20.
        assertEquals(input.getString(R.string.zy_bind_orror_20), text(failed.getContentView(), R.id.title));

        failed.getContentView().findViewById(R.id.yes).performClick();
        // Confirming the error starts a login page again with the bind panel shown and the main
        // form gone.
        Activity back = TestSupport.nextStartedActivity();
        assertEquals(View.VISIBLE, back.findViewById(R.id.rl_bind_phone).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.rl_main).getVisibility());
        bindPhone(back, "13700137000");
        // A bind from the new panel reaches the server and brings up another popup, distinct from
        // the first.
        TestSupport.waitUntil(() -> latestPopup() != failed && latestPopup().isShowing());
    }

    /** On the code login page: TapTap with the box checked; the server has no phone for it yet. */
    private static Activity toBindPanel(Activity login) {
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_taptap_login).getVisibility());
        // performClick toggles the box, so this assumes the page opens unticked.
        login.findViewById(R.id.cb_agreement).performClick();
        login.findViewById(R.id.ll_taptap_login).performClick();
        // The panel appears only after the server replies, so the test polls for it.
        TestSupport.waitUntil(() -> login.findViewById(R.id.rl_bind_phone).getVisibility() == View.VISIBLE);
        return login;
    }

    /** On the bind panel: the phone, then its SMS code on the code page. */
    private Activity bindPhone(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_number_bindphone)).setText(phone);
        login.findViewById(R.id.btn_bind_phone).performClick();
        // A sent code finishes the login page and starts the code page, taken from the queue next.
        TestSupport.waitUntil(login::isFinishing);
        Activity input = TestSupport.nextStartedActivity();
        ((EditText) find(input.findViewById(R.id.vciv_code), null)).setText(server.getSmsCode(phone));
        return input;
    }

    /** Starts the game (pre-login runs a second after init) and opens its login page. */
    private Activity openLogin() {
        // Only the first call starts the game; later calls reuse gameActivity, so logout and login
        // in one test act on the same game.
        if (gameActivity == null) {
            gameActivity = TestSupport.startGame(game);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        ZhuyueSDK.getInstance().getService().login(gameActivity);
        Activity login = TestSupport.nextStartedActivity();
        // Runs what the page queued on the main looper, such as opening the auth dialog, before
        // the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void insertSim(String operator, String number) {
        Application app = RuntimeEnvironment.getApplication();
        // The permission, operator and number are set together; withoutASimTheCodeFormShows sets
        // none of them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setSimOperator(operator);
        sim.setLine1Number(number);
    }

    private static Dialog authPage() {
        // The auth page is taken to be whatever dialog was shown last.
        return ShadowDialog.getLatestDialog();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing text, or the first EditText when text is null. */
    private static View find(View root, String text) {
        // Pre-order depth-first search: with null text any EditText matches, otherwise a TextView
        // (which includes buttons and edit fields) whose text is exactly equal.
        if (text == null ? root instanceof EditText
                : root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
