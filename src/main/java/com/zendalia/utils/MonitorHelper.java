/*
 * Keeps one shared instance, reached through getInstance, with entry points for setup, permission
 * requests, register, login and payment upload. Every body is empty, so each call returns at once
 * without using its arguments or keeping any state.
 */
package com.zendalia.utils;

import android.app.Activity;
import android.content.Context;

import com.zendalia.service.entity.PayParams;

/**
 * 监测量子
 */
public class MonitorHelper {

    private static MonitorHelper monitorHelper;


    /**
     * The first call creates the instance inside a lock on the class and stores it; later calls
     * return that same object.
     */
    public static MonitorHelper getInstance() {
        if (monitorHelper != null) {
            return monitorHelper;
        }
        synchronized (MonitorHelper.class) {
            monitorHelper = new MonitorHelper();
            return monitorHelper;
        }
    }


    /**
     * 初始化
     *
     * @param context
     * @param appId
     * @param appName
     */
    public void initMoni(Context context, String appId, String appName) {

    }

    public void checkAndRequestPermission(Activity activity) {
    }

    /**
     * 注册
     */
    public void moniRegister() {
    }

    /**
     * 登录
     */
    public void moniLogin() {
    }

    /**
     * 充值
     */
    public void moniUploadPay(final int payType, PayParams payParams) {

    }

}
