package com.zendalia.service;

/**
 * How the channel service reports to ZhuyueSDK, which forwards to the game.
 */
public interface IZYGameBack {
    void loginCallBack(int code, String userId, String token);

    void loginOutCallBack(String result);

    void payCallBack(String json);

    void quitCallBack(String result);

    void closeLogin();
}
