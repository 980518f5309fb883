/*
 * Result of a WeChat bind-code request: the code, or an error.
 */
package com.zendalia.service;

public interface WeChatBindCodeBack {
    void success(String code);

    void failure(int errorCode, String msg);
}
