// Stand-in for the TapTap SDK (a sign-in service): a signed-in account.
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String mOpenId;
    private final String mUnionId;
    private final AccessToken mAccessToken;

    TapTapAccount(String openId, String unionId, AccessToken accessToken) {
        mOpenId = openId;
        mUnionId = unionId;
        mAccessToken = accessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
