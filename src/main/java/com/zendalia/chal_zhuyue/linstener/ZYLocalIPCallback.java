package com.zendalia.chal_zhuyue.linstener;

public interface ZYLocalIPCallback {
    /**
     * Also called with "" when the address could not be fetched.
     */
    void getIpSuccess(String ip);
}
