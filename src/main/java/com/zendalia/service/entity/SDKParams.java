package com.zendalia.service.entity;

import java.util.Properties;

/**
 * The shipped developer configuration, read by PluginFactory.
 */
public class SDKParams {
    private final Properties mParams;

    public SDKParams(Properties params) {
        this.mParams = params;
    }

    public boolean contains(String key) {
        return mParams.containsKey(key);
    }

    /**
     * The value with surrounding blanks removed, or null when the key is absent.
     */
    public String getString(String key) {
        String value = mParams.getProperty(key);
        return value == null ? null : value.trim();
    }
}
