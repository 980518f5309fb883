package com.zendalia.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An application proxy of a channel package. Its class is named in the shipped configuration
 * (ZY_APPLICATION_PROXY_NAME) and it needs a public no-argument constructor.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);
}
