// Stand-in for the TapTap SDK (a sign-in service): the error its calls fail with.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
