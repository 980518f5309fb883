// Stand-in for the carrier one-touch login SDK (RichAuth), a sign-in service: the answer to init.
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String reason);
}
