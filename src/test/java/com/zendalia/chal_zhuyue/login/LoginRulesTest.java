/*
 * Checks the input rules applied before any request: the ZYTextUtils phone, password and masking
 * helpers directly, and the order of validation messages on the real-name and new-password
 * screens. No server is started here; each screen is built with Robolectric, and assertToast fills
 * some fields, presses submit and compares the newest toast with the expected message. Field
 * values stay on the screen between calls, so each step only changes what it must to reach the
 * next rule.
 */
package com.zendalia.chal_zhuyue.login;

import static com.zendalia.chal_zhuyue.utils.ZYTextUtils.isPassword;
import static com.zendalia.chal_zhuyue.utils.ZYTextUtils.isPhone;
import static com.zendalia.chal_zhuyue.utils.ZYTextUtils.tokenPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The local input rules of the login screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    /**
     * LoginFlowsTest reuses ADULT_ID for a real-name submit that passes; MINOR_ID is the id named
     * for a minor.
     */
    static final String ADULT_ID = "110105199003071239";
    static final String MINOR_ID = "110105201503071235";

    @Test
    public void phoneNumbersAreElevenDigitMainlandMobiles() {
        assertTrue(isPhone("13812345678"));
        assertTrue(isPhone("19912345678"));
        // Rejected cases: a 12 prefix, ten and twelve digits, a letter, a leading space; null
        // gives false instead of throwing.
        assertFalse(isPhone("12812345678"));
        assertFalse(isPhone("1381234567"));
        assertFalse(isPhone("138123456789"));
        assertFalse(isPhone("1381234567a"));
        assertFalse(isPhone(" 13812345678"));
        assertFalse(isPhone(null));
        // tokenPhone keeps three leading and four trailing digits: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", tokenPhone("13812345678"));
    }

    @Test
    public void passwordsHoldLettersAndDigitsOnly() {
        assertTrue(isPassword("abc123"));
        // "1A" passes, so isPassword only needs at least one letter and one digit and nothing
        // else; the six-character minimum is checked by the screen, as "ab12" shows below.
        assertTrue(isPassword("1A"));
        assertFalse(isPassword("abcdef"));
        assertFalse(isPassword("123456"));
        assertFalse(isPassword("abc 123"));
        assertFalse(isPassword("abc_123"));
        assertFalse(isPassword(""));
        assertFalse(isPassword(null));
    }

    @Test
    public void realNameIsCheckedLocallyInOrder() {
        Activity realName = Robolectric.buildActivity(ZYRealnameActivity.class).setup().get();
        assertToast(realName, R.string.zy_input_name, R.id.et_realname, "", R.id.et_realname_number, "12345");
        // The name from here stays in place, so the next two calls only change the id number.
        assertToast(realName, R.string.zy_input_card_number, R.id.et_realname, "张三", R.id.et_realname_number, "");
        // Differs from ADULT_ID only in the last character and is refused on the screen as a
        // malformed id.
        assertToast(realName, R.string.zy_input_right_card_number, R.id.et_realname_number, "110105199003071238");
        // An id of valid form still ends in the certification-failed message.
        assertToast(realName, R.string.zy_certifited_failed, R.id.et_realname_number, MINOR_ID);
    }

    @Test
    public void newPasswordIsCheckedLocallyInOrder() {
        Activity reset = Robolectric.buildActivity(ZYSetPasWordAct.class).setup().get();
        // An empty password is reported first even though the repeat differs.
        assertToast(reset, R.string.zy_password_is_null, R.id.et_password_two, "", R.id.et_repassword, "abc");
        // Mismatch is checked before length, so "ab1" against "ab2" never reaches the length rule.
        assertToast(reset, R.string.zy_input_is_not_same, R.id.et_password_two, "ab1", R.id.et_repassword, "ab2");
        assertToast(reset, R.string.zy_password_must_more_than_six, R.id.et_password_two, "ab12", R.id.et_repassword, "ab12");
        assertToast(reset, R.string.zy_password_must_include_number_letters, R.id.et_password_two, "abcdefg", R.id.et_repassword, "abcdefg");
    }

    /** Fills the fields (id, text pairs), presses the screen's submit button and expects that message. */
    private static void assertToast(Activity screen, int message, Object... fields) {
        // Fields come as id, text pairs; an odd count throws on the missing text.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Cleared so a toast left from an earlier step cannot pass as this one.
        ShadowToast.reset();
        // The real-name screen submits with tv_submmit, the password screen with btn_finish.
        screen.findViewById(screen instanceof ZYRealnameActivity ? R.id.tv_submmit : R.id.btn_finish).performClick();
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }
}
