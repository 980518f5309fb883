/*
 * Channel operations the game calls. They return nothing; ChannelService reports outcomes through
 * IZYGameBack.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Context;

import com.zendalia.service.entity.PayParams;

public interface IChannelService {
    void login(Activity activity);

    void logout(Context context);

    void closeLogin(Activity activity);

    void refreshToken(Context context);

    void pay(Activity activity, PayParams payParams);

    void exit(Activity activity);
}
