// Stand-in for the TapTap SDK (a sign-in service): the MAC access token of a signed-in account.
package com.taptap.sdk.login;

public class AccessToken {
    private final String mKid;
    private final String mMacKey;

    AccessToken(String kid, String macKey) {
        mKid = kid;
        mMacKey = macKey;
    }

    public String getKid() {
        return mKid;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public String getTokenType() {
        return "mac";
    }
}
