// Stand-in for the carrier one-touch login SDK (RichAuth), a sign-in service. It reads the SIM's
// operator and line number through TelephonyManager, shows its auth page as a dialog on the
// caller's activity, and hands out a token that is base64url (no padding) of the JSON text
// {"appid":"...","phone":"..."}, from which the platform server stand-in recovers the number.
package com.rich.oauth.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.util.AuthConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class RichAuth {
    private static final String OPERATOR_CLAUSE = "$$运营商条款$$";
    private static RichAuth sInstance;

    private String mAppId;
    private boolean mInitialized;
    private boolean mDebugMode;
    private Dialog mAuthPage;
    private CheckBox mProtocolBox;
    private Activity mActivity;
    private TokenCallback mCallback;
    private UIConfigBuild mConfig;
    private String mNumber;
    private String mCarrier;
    private boolean mAwaitingSecondPrivacy;

    public static RichAuth getInstance() {
        if (sInstance == null) {
            sInstance = new RichAuth();
        }
        return sInstance;
    }

    public void init(Context context, String appId, InitCallback callback) {
        mAppId = appId;
        mInitialized = !TextUtils.isEmpty(appId);
        boolean initialized = mInitialized;
        runOnMain(() -> {
            if (initialized) {
                callback.onInitSuccess();
            } else {
                callback.onInitFailure("no app id");
            }
        });
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /** The stand-in answers at once, so it never runs into this limit. */
    public void setOverTime(int overTimeMs) {
    }

    /**
     * The answer here comes from local state alone: the app id from init, the SIM operator and a
     * readable line number. The carrier one-touch login services ask the operator over mobile data
     * instead, and can fail for network reasons that this stub never reports.
     */
    public void preLogin(Activity activity, PreLoginCallback callback) {
        String reason = unavailableReason(activity);
        log("preLogin " + (reason == null ? "ok" : reason));
        runOnMain(() -> {
            if (reason == null) {
                callback.onPreLoginSuccess();
            } else {
                callback.onPreLoginFailure(reason);
            }
        });
    }

    /** "1" mobile, "2" unicom, "3" telecom, "0" for any other or no SIM. */
    public String getOperatorType(Context context) {
        TelephonyManager telephony = telephony(context);
        String operator = telephony == null ? null : telephony.getSimOperator();
        switch (operator == null ? "" : operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "0";
        }
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        closeOauthPage();
        String reason = unavailableReason(activity);
        if (reason != null) {
            runOnMain(() -> callback.onTokenFailureResult(reason));
            return;
        }
        mActivity = activity;
        mCallback = callback;
        mConfig = config;
        mNumber = lineNumber(activity);
        mCarrier = getOperatorType(activity);
        mAuthPage = buildPage(activity, config);
        mAuthPage.show();
        if (config.windowMode) {
            mAuthPage.getWindow().setLayout(dp(activity, config.windowWidth), dp(activity, config.windowHeight));
        } else {
            mAuthPage.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void closeOauthPage() {
        mAwaitingSecondPrivacy = false;
        // A page whose activity is gone went with that activity's windows.
        if (mAuthPage != null && mAuthPage.isShowing() && !mActivity.isDestroyed()) {
            mAuthPage.dismiss();
        }
        mAuthPage = null;
    }

    /** The host's answer to onAuthLoginListener: true agrees to the protocol and logs in. */
    public void setSecondPrivacyCallback(boolean agreed) {
        if (!mAwaitingSecondPrivacy || mAuthPage == null) {
            return;
        }
        mAwaitingSecondPrivacy = false;
        if (agreed) {
            mProtocolBox.setChecked(true);
            handOutToken();
        }
    }

    private void onLoginPressed() {
        if (mProtocolBox.isChecked()) {
            handOutToken();
        } else if (mConfig.uncheckWay == AuthConstants.AUTHUNCHECKWAY_SECONDAUTHDIALOG) {
            mAwaitingSecondPrivacy = true;
            mCallback.onAuthLoginListener(mActivity);
        } else {
            if (!TextUtils.isEmpty(mConfig.checkTipText)) {
                Toast.makeText(mActivity, mConfig.checkTipText, Toast.LENGTH_SHORT).show();
            }
            mCallback.onCheckboxChecked(mActivity, protocolJson(mConfig));
        }
    }

    /**
     * The token is built on the device from the SIM's line number. In the carrier one-touch login
     * services, the operator's gateway issues an opaque token over mobile data, and the number is
     * obtained only when the app's server exchanges that token.
     */
    private void handOutToken() {
        Activity activity = mActivity;
        TokenCallback callback = mCallback;
        JSONObject protocols = protocolJson(mConfig);
        String carrier = mCarrier;
        JSONObject claims = new JSONObject();
        try {
            claims.put("appid", mAppId);
            claims.put("phone", mNumber);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String token = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        callback.onLoginClickStart(activity, protocols);
        runOnMain(() -> {
            callback.onTokenSuccessResult(token, carrier);
            callback.onLoginClickComplete(activity, protocols);
        });
    }

    private Dialog buildPage(Activity activity, UIConfigBuild config) {
        Dialog page = new Dialog(activity, config.windowThemeId);
        FrameLayout root = new FrameLayout(activity);
        if (config.contentView != null) {
            if (config.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.contentView.getParent()).removeView(config.contentView);
            }
            root.addView(config.contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LinearLayout block = new LinearLayout(activity);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView number = new TextView(activity);
        number.setText(mNumber.length() < 7 ? mNumber
                : mNumber.substring(0, 3) + "****" + mNumber.substring(mNumber.length() - 4));
        number.setTextColor(config.numberColor);
        number.setTextSize(TypedValue.COMPLEX_UNIT_DIP, config.numberSize);
        if (config.numberBold) {
            number.setTypeface(Typeface.DEFAULT_BOLD);
        }
        block.addView(number);

        Button login = new Button(activity);
        login.setText(config.loginBtnText);
        login.setTextColor(config.loginBtnTextColor);
        login.setTextSize(config.loginBtnTextSize);
        if (config.loginBtnTextBold) {
            login.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (config.loginBtnBg != 0) {
            login.setBackgroundResource(config.loginBtnBg);
        }
        login.setOnClickListener(v -> onLoginPressed());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                dp(activity, config.loginBtnWidth), dp(activity, config.loginBtnHeight));
        buttonParams.setMargins(dp(activity, config.loginBtnMarginLeft), dp(activity, 8),
                dp(activity, config.loginBtnMarginRight), dp(activity, 8));
        block.addView(login, buttonParams);

        LinearLayout protocolRow = new LinearLayout(activity);
        protocolRow.setGravity(config.privacyGravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        protocolRow.setPadding(dp(activity, config.privacyMarginLeft), 0, dp(activity, config.privacyMarginRight), 0);
        mProtocolBox = new CheckBox(activity);
        mProtocolBox.setChecked(config.protocolSelected);
        mProtocolBox.setOnCheckedChangeListener((box, checked) -> mCallback.onCheckboxCheckedChange(checked));
        protocolRow.addView(mProtocolBox);
        TextView privacy = new TextView(activity);
        privacy.setText(privacyText(activity, config));
        privacy.setTextSize(config.privacyTextSize);
        privacy.setTextColor(config.privacyBaseColor);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        protocolRow.addView(privacy);
        block.addView(protocolRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(block, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        page.setContentView(root);
        page.setCancelable(false);
        page.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && config.backButton) {
                mCallback.onPressBackListener(activity);
            }
            return true;
        });
        int enterAnim = config.pageInAnim == null ? 0
                : activity.getResources().getIdentifier(config.pageInAnim, "anim", activity.getPackageName());
        if (enterAnim != 0) {
            root.startAnimation(AnimationUtils.loadAnimation(activity, enterAnim));
        }
        return page;
    }

    /** The content text with the operator's agreement in place of its mark, clauses coloured. */
    private CharSequence privacyText(Activity activity, UIConfigBuild config) {
        String operator = bookName(config, "1".equals(mCarrier) ? "中国移动认证服务条款"
                : "2".equals(mCarrier) ? "中国联通认证服务条款" : "中国电信天翼账号服务条款");
        String text = config.privacyContentText.replace(OPERATOR_CLAUSE, operator);
        String first = bookName(config, config.protocolName);
        String second = bookName(config, config.secondProtocolName);
        text = wrapFirst(text, config.protocolName, first);
        text = wrapFirst(text, config.secondProtocolName, second);
        SpannableString spannable = new SpannableString(text);
        int at = text.indexOf(operator);
        if (at >= 0) {
            spannable.setSpan(new ForegroundColorSpan(config.privacyClauseColor), at, at + operator.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        linkClause(activity, config, spannable, first, config.protocolUrl);
        linkClause(activity, config, spannable, second, config.secondProtocolUrl);
        return spannable;
    }

    private void linkClause(Activity activity, UIConfigBuild config, SpannableString text, String clause, String url) {
        int at = clause == null ? -1 : text.toString().indexOf(clause);
        if (at < 0 || url == null) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(activity, config, url);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(config.privacyClauseColor);
                paint.setUnderlineText(false);
            }
        }, at, at + clause.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** A full-screen page: the host's bar layout (tapping it closes the page) above the agreement. */
    private void showAgreement(Activity activity, UIConfigBuild config, String url) {
        Dialog page = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.privacyNavLayoutId != 0) {
            View bar = LayoutInflater.from(activity).inflate(config.privacyNavLayoutId, root, false);
            if (config.privacyNavBgColor != 0) {
                bar.setBackgroundColor(config.privacyNavBgColor);
            }
            bar.setOnClickListener(v -> page.dismiss());
            root.addView(bar);
        }
        WebView web = new WebView(activity);
        web.loadUrl(url);
        root.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        page.setContentView(root);
        page.show();
    }

    private static String bookName(UIConfigBuild config, String name) {
        return name == null || !config.privacyBookSymbol ? name : "《" + name + "》";
    }

    private static String wrapFirst(String text, String name, String shown) {
        int at = name == null ? -1 : text.indexOf(name);
        if (at < 0 || name.equals(shown)) {
            return text;
        }
        return text.substring(0, at) + shown + text.substring(at + name.length());
    }

    private static JSONObject protocolJson(UIConfigBuild config) {
        JSONObject json = new JSONObject();
        try {
            json.put("protocolName", config.protocolName);
            json.put("protocolUrl", config.protocolUrl);
            json.put("secondProtocolName", config.secondProtocolName);
            json.put("secondProtocolUrl", config.secondProtocolUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private String unavailableReason(Context context) {
        if (!mInitialized) {
            return "not initialised with an app id";
        }
        if ("0".equals(getOperatorType(context))) {
            return "no SIM of a supported operator";
        }
        if (lineNumber(context).isEmpty()) {
            return "the SIM's line number cannot be read";
        }
        return null;
    }

    /** The SIM's number as 11 digits when it has a country prefix 86; "" when it can't be read. */
    private static String lineNumber(Context context) {
        TelephonyManager telephony = telephony(context);
        String number;
        try {
            number = telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }

    /** The SIM is the device's, so any context reads it through the application's service. */
    private static TelephonyManager telephony(Context context) {
        return context == null ? null
                : (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private void log(String message) {
        if (mDebugMode) {
            Log.d("RichAuth", message);
        }
    }

    private static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
