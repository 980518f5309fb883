/*
 * Keeps one shared instance, reached through getInstance, that exposes entry points for log setup,
 * user ID, register, login and payment upload. Each entry point takes its arguments and returns
 * without reading them, so the order of calls does not matter.
 */
package com.zendalia.utils;

import android.app.Activity;

import com.zendalia.service.entity.PayParams;

/**
 * 字节跳动 事件需求
 *
*/
public class ByteDanceInstance {

    private static ByteDanceInstance byteDanceInstance;

    /**
     * Returns the stored instance once one exists; the first call creates it inside a lock on the
     * class and stores it, so later calls reuse that same object.
     */
    public static ByteDanceInstance getInstance() {
        if (byteDanceInstance != null) {
            return byteDanceInstance;
        }
        synchronized (ByteDanceInstance.class) {
            byteDanceInstance = new ByteDanceInstance();
            return byteDanceInstance;
        }
    }

    /**
     * 初始化 applog
     * @param activity Activity
     */
    public void initApplog(Activity activity) {
        //并没有具体的实现
    }



    /**
     * 设置uuid
     *
     * @param userUniqueID String
     */
    public void setUserUniqueID(String userUniqueID) {
        //并没有具体的实现
    }

    public void ByteDanceRegister() {
        //并没有具体的实现

    }


    public void ByteDanceLogin() {
        //并没有具体的实现

    }

    public void uploadPay(final int payType, PayParams payParams) {
        //并没有具体的实现

    }
}
