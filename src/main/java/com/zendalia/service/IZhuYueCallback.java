package com.zendalia.service;

/**
 * The game's callback. initSDK, quit and logout results arrive as JSON texts with code and msg.
 */
public interface IZhuYueCallback {
    void initCallback(String paramString);

    void loginCallBack(int code, String userId, String token);

    void loginOutCallBack(String paramString);

    void payCallBack(String paramJson);

    void quitCallBack(String paramString);

    void closeLogin();
}
