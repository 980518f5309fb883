package com.zendalia.chal_zhuyue.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64url text, as in the id token's middle part (padding optional).
 */
public class ZYCodeUtils {

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.URL_SAFE), StandardCharsets.UTF_8);
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
