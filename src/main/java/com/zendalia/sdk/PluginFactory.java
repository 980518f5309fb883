/*
 * Loads SDK configuration from two asset files. loadPluginInfo parses plugin_config.xml into a map
 * from plugin type name to class name. It then instantiates each class listed under
 * ZY_APPLICATION_PROXY_NAME and hands those that implement IApplicationListener to ZhuyueSDK.
 * initPlugin later builds plugin instances by reflection from that map, so it returns null for
 * every type until loadPluginInfo has run. Read and reflection failures are logged rather than
 * thrown.
 */
package com.zendalia.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.listener.IApplicationListener;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.service.entity.SDKParams;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the configuration shipped in assets: developer_config.properties (channel, media, exit
 * flag, application proxies) and plugin_config.xml (the class behind each PluginEnum type).
 */
public class PluginFactory {
    private static final String DEVELOPER_CONFIG = "developer_config.properties";
    private static final String PLUGIN_CONFIG = "plugin_config.xml";
    private static final String APPLICATION_PROXY_KEY = "ZY_APPLICATION_PROXY_NAME";

    private static PluginFactory instance;
    /**
     * Maps a plugin type (a PluginEnum name) to a fully qualified class name; it is refilled by
     * each loadPluginInfo call.
     */
    private final Map<String, String> mPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Reads the plugin list and registers the application proxies that the developer
     * configuration names (comma-separated class names) with ZhuyueSDK.
     */
    public void loadPluginInfo(Context context) {
        // The map is cleared first, so a reload drops types missing from the new file. If reading
        // fails partway, entries parsed before the failure remain.
        mPlugins.clear();
        try (InputStream in = context.getAssets().open(PLUGIN_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only plugin start tags count. A tag with a missing or empty type or name is
                // skipped, and a repeated type keeps the last name. For example, type="share"
                // name="a.b.Share" maps share to a.b.Share.
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(name)) {
                        mPlugins.put(type.trim(), name.trim());
                    }
                }
            }
        } catch (Exception e) {
            ZYLogUtils.e("read " + PLUGIN_CONFIG + " failed: " + e);
        }

        // getSDKParams reopens the properties file on every call; a missing key gives null and
        // ends the method here.
        String proxies = getSDKParams(context).getString(APPLICATION_PROXY_KEY);
        if (TextUtils.isEmpty(proxies)) {
            return;
        }
        // A value such as "a.P1, ,a.P2" yields two proxies: each piece is trimmed, and blank
        // pieces are skipped.
        for (String name : proxies.split(",")) {
            if (TextUtils.isEmpty(name.trim())) {
                continue;
            }
            try {
                // Each class needs an accessible no-argument constructor. A failure for one class
                // is logged, and the remaining names are still tried.
                Object proxy = Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                if (proxy instanceof IApplicationListener) {
                    ZhuyueSDK.getInstance().setApplicationListeners((IApplicationListener) proxy);
                } else {
                    ZYLogUtils.e(name + " is not an IApplicationListener");
                }
            } catch (Exception e) {
                ZYLogUtils.e("create application proxy " + name + " failed: " + e);
            }
        }
    }

    /**
     * The developer configuration; empty when it cannot be read.
     */
    public SDKParams getSDKParams(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            ZYLogUtils.e("read " + DEVELOPER_CONFIG + " failed: " + e);
        }
        return new SDKParams(properties);
    }

    /**
     * A new instance of the class the plugin list names for the type, or null when it names none
     * or the class cannot be created.
     */
    public Object initPlugin(PluginEnum type) {
        // The lookup uses the enum constant's name, so plugin_config.xml must spell the type
        // exactly, for example "share".
        String name = mPlugins.get(type.name());
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Each call creates a fresh instance; caching is left to callers such as ZYShare.
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ZYLogUtils.e("create plugin " + name + " failed: " + e);
            return null;
        }
    }
}
