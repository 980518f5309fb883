/*
 * Lazily created holder of the share plugin instance. init depends on the map that
 * PluginFactory.loadPluginInfo fills, so it must run after loadPluginInfo.
 */
package com.zendalia.plugin;

import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.sdk.PluginFactory;

public class ZYShare {
    private static ZYShare instance;
    private Object mSharePlugin;

    public static ZYShare getInstance() {
        if (instance == null) {
            instance = new ZYShare();
        }
        return instance;
    }

    /**
     * Creates the share plugin that the shipped plugin list names, once.
     */
    public void init() {
        // Repeat calls keep the first instance. A null result leaves the field null, so the next
        // call tries again.
        if (mSharePlugin != null) {
            return;
        }
        mSharePlugin = PluginFactory.getInstance().initPlugin(PluginEnum.share);
        if (mSharePlugin == null) {
            ZYLogUtils.i("当前渠道不支持分享");
        } else {
            ZYLogUtils.i("分享插件已初始化：" + mSharePlugin.getClass().getName());
        }
    }
}
