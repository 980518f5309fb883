package com.zendalia.chal_zhuyue.linstener;

/**
 * Answer of a ZYHttpKit request, delivered on the main thread.
 */
public interface ZYHttpCallback {
    /** HTTP 200 with code 0: the whole answer body. */
    void successFul(String response);

    /** code and err of a refused request, or -1 and null when no answer came. */
    void failFul(int code, String response);
}
