// Stand-in for the carrier one-touch login SDK (RichAuth), a sign-in service: the events of its
// auth page and the token it hands out.
package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String carrier);

    void onTokenFailureResult(String reason);

    /** Login was pressed with the protocol box unchecked (any uncheck way but the second dialog). */
    void onCheckboxChecked(Context context, JSONObject protocolJSON);

    void onLoginClickComplete(Context context, JSONObject protocolJSON);

    void onLoginClickStart(Context context, JSONObject protocolJSON);

    void onCheckboxCheckedChange(boolean isChecked);

    /** Login was pressed unchecked with the second-dialog way; setSecondPrivacyCallback answers. */
    void onAuthLoginListener(Context context);

    void onPressBackListener(Context context);
}
