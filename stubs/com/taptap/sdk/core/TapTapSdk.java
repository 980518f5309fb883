// Stand-in for the TapTap SDK (a sign-in service): its entry point, which keeps the options that
// its login reads.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {
    private static TapTapSdkOptions sOptions;

    public static void init(Context context, TapTapSdkOptions options) {
        sOptions = options;
    }

    /** null until init. */
    public static TapTapSdkOptions getOptions() {
        return sOptions;
    }
}
