/*
 * Plugin types; each constant's name is the key PluginFactory looks up.
 */
package com.zendalia.plugin;

public enum PluginEnum {
    share
}
