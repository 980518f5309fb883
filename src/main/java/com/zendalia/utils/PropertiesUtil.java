package com.zendalia.utils;

import android.content.Context;

import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The per-media build values shipped in assets (key "media"), loaded once by ZYApplication.
 */
public class PropertiesUtil {
    private static final String FILE_NAME = "media.properties";
    private static final Properties mProperties = new Properties();

    public static void initProperties(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            Properties loaded = new Properties();
            loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            synchronized (mProperties) {
                mProperties.clear();
                mProperties.putAll(loaded);
            }
        } catch (IOException e) {
            ZYLogUtils.e("read " + FILE_NAME + " failed: " + e.getMessage());
        }
    }

    /**
     * Null when the key is absent or initProperties has not run.
     */
    public static String getPropertiesValue(String key) {
        String value = mProperties.getProperty(key);
        return value == null ? null : value.trim();
    }
}
