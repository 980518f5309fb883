/*
 * Hands a listener a user name, uid and auth token in one call.
 */
package com.zendalia.chal_zhuyue.linstener;

public interface ZYLoginCallback {
    void loginListener(String userName, String uid, String authToken);
}
