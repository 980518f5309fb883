// Stand-in for the TapTap SDK (a sign-in service): the options its init takes.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    private final String mClientId;
    private final String mClientToken;

    /** There is one region here, so region changes nothing. */
    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        mClientId = clientId;
        mClientToken = clientToken;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientToken() {
        return mClientToken;
    }
}
