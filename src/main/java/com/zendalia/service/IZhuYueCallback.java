package com.zendalia.service;

/**
 * The game's callback. initSDK, quit and logout results arrive as JSON texts with code and msg.
 */
public interface IZhuYueCallback {
    void initCallback(String result);

    void loginCallBack(int code, String userId, String token);

    void loginOutCallBack(String result);

    void payCallBack(String json);

    void quitCallBack(String result);

    void closeLogin();
}
