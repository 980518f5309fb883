// Stand-in for the TapTap SDK (a sign-in service): its login. There is no TapTap app or web
// authorisation here, so it signs in this device's own account: the ids and the token are derived
// from the client id (and token) and this device's ANDROID_ID, the same on every login.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TapTapLogin {

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        TapTapSdkOptions options = TapTapSdk.getOptions();
        if (options == null || TextUtils.isEmpty(options.getClientId())) {
            main.post(() -> callback.onFail(new TapTapException("TapTapSdk is not initialised with a client id")));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String app = options.getClientId() + "|" + device;
        TapTapAccount account = new TapTapAccount(
                digest("openid|" + app),
                digest("unionid|" + device),
                new AccessToken(digest("kid|" + app), digest("mac|" + options.getClientToken() + "|" + app)));
        main.post(() -> callback.onSuccess(account));
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
