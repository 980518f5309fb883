/*
 * Single-method callback through which an ad result arrives as text.
 */
package com.zendalia.listener;

public interface ADListener {
    void onAdBack(String json);
}
