package com.zendalia.service;

public interface WeChatIsBondBack {
    /**
     * 1 bound, 0 not bound or unknown.
     */
    void bindStatus(int status);
}
