/*
 * Keeps one shared instance, reached through getInstance, with entry points for setup, user ID,
 * action logging, register, login, payment upload and permission requests. Every body is empty, so
 * calls return at once and change no state, whatever their order or arguments.
 */
package com.zendalia.utils;

import android.app.Activity;
import android.content.Context;

import com.zendalia.service.entity.PayParams;

public class GDTHelper {
    private static GDTHelper gdtHelper;

    /**
     * The stored instance is reused once set; otherwise one is created inside a lock on the class
     * and kept for later calls.
     */
    public static GDTHelper getInstance() {
        if (gdtHelper != null) {
            return gdtHelper;
        }
        synchronized (GDTHelper.class) {
            gdtHelper = new GDTHelper();
            return gdtHelper;
        }
    }

    public void initGDT(Context context, String userActionSetId, String appSecretKey) {

    }
    /**
     * 设置UUID
     * @param userUniqueID
     */
    public void setUserUniqueID(String userUniqueID) {

    }
    /**
     * 行为记录
     */

    public void logAction(){

    }

    /**
     * 注册行为
     */
    public void gdtRegister(){

    }

    /**
     * 登录行为
     */
    public void gdtLogin(){

    }

    /**
     * 充值行为
     */
    public void gdtUploadPay(final  int payType, PayParams payParams) {

    }

//申请权限
    public void  checkAndRequestPermission(Activity activity) {

    }

}
