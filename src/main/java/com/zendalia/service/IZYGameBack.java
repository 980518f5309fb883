package com.zendalia.service;

/**
 * How the channel service reports to ZhuyueSDK, which forwards to the game.
 */
public interface IZYGameBack {
    void loginCallBack(int paramInt, String paramString1, String paramString2);

    void loginOutCallBack(String paramString);

    void payCallBack(String paramJson);

    void quitCallBack(String paramString);

    void closeLogin();
}
