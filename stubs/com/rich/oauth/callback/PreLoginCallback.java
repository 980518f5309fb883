// Stand-in for the carrier one-touch login SDK (RichAuth), a sign-in service: the answer to preLogin.
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String errorMsg);
}
