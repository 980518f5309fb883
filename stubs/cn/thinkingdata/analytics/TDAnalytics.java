// Stand-in for the ThinkingData analytics SDK's TDAnalytics (cn.thinkingdata.android:ThinkingAnalyticsSDK,
// not served by the registry reachable here). Each tracked event is posted as one JSON object to
// <serverUrl>/sync on a background thread; the zy.server system property redirects it as ZYHttpKit does.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";
    private static final String PREFS = "td_analytics";
    private static final int AUTO_TRACK_APP_START = 1;
    private static final int AUTO_TRACK_APP_INSTALL = 32;
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "td-sender");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Context sContext;
    private static String sAppId;
    private static String sServerUrl;
    private static String sAccountId;
    private static TDPresetProperties sPresetProperties;
    private static JSONObject sSuperProperties = new JSONObject();

    public static synchronized void init(Context context, String appId, String serverUrl) {
        sContext = null;
        sSuperProperties = new JSONObject();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, "init skipped: app id or server url is empty, no event will be tracked");
            return;
        }
        sContext = context.getApplicationContext();
        sAppId = appId;
        sServerUrl = serverUrl.replaceAll("/+$", "");
        sPresetProperties = new TDPresetProperties(sContext);
        sAccountId = prefs().getString("account_id", null);
        Log.i(TAG, "init appId=" + appId + " serverUrl=" + sServerUrl + " distinctId=" + getDistinctId());
    }

    public static synchronized void login(String accountId) {
        if (!isReady("login")) {
            return;
        }
        sAccountId = accountId;
        prefs().edit().putString("account_id", accountId).apply();
    }

    public static synchronized void logout() {
        if (!isReady("logout")) {
            return;
        }
        sAccountId = null;
        prefs().edit().remove("account_id").apply();
    }

    /**
     * The NTP server is ignored here and event times keep the device clock, whereas the
     * ThinkingData SDK queries that server and corrects event times by the offset it gets.
     */
    public static void calibrateTimeWithNtp(String ntpServer) {
        Log.i(TAG, "time server " + ntpServer + " not reachable, event times keep the device clock");
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        if (!isReady("setSuperProperties") || properties == null) {
            return;
        }
        merge(sSuperProperties, properties);
    }

    /**
     * Only the install (32) and start (1) bits take effect in this stub; the SDK's other
     * auto-track types, such as app end, view screen, click and crash, are ignored.
     */
    public static synchronized void enableAutoTrack(int autoTrackEventType) {
        if (!isReady("enableAutoTrack")) {
            return;
        }
        if ((autoTrackEventType & AUTO_TRACK_APP_INSTALL) != 0 && !prefs().getBoolean("installed", false)) {
            prefs().edit().putBoolean("installed", true).apply();
            track("ta_app_install", null);
        }
        if ((autoTrackEventType & AUTO_TRACK_APP_START) != 0) {
            track("ta_app_start", null);
        }
    }

    public static synchronized void track(String eventName, JSONObject properties) {
        if (!isReady("track " + eventName)) {
            return;
        }
        final String body;
        try {
            JSONObject props = sPresetProperties.toEventPresetProperties();
            merge(props, sSuperProperties);
            if (properties != null) {
                merge(props, properties);
            }
            JSONObject event = new JSONObject();
            event.put("#app_id", sAppId);
            event.put("#type", "track");
            event.put("#event_name", eventName);
            event.put("#distinct_id", getDistinctId());
            event.put("#account_id", sAccountId);
            event.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            event.put("properties", props);
            body = event.toString();
        } catch (JSONException e) {
            Log.e(TAG, "event " + eventName + " dropped: " + e);
            return;
        }
        final String url = redirect(sServerUrl + "/sync");
        // Each event goes out at once in its own POST, and a failed send is only logged, not kept
        // or retried; the ThinkingData SDK stores events locally and uploads them in batches.
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                send(url, body);
            }
        });
    }

    public static synchronized TDPresetProperties getPresetProperties() {
        return isReady("getPresetProperties") ? sPresetProperties : null;
    }

    public static synchronized String getDistinctId() {
        if (!isReady("getDistinctId")) {
            return null;
        }
        String id = prefs().getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    private static boolean isReady(String what) {
        if (sContext == null) {
            Log.e(TAG, what + " ignored: TDAnalytics is not initialised with an app id");
            return false;
        }
        return true;
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void merge(JSONObject into, JSONObject from) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "property merge failed: " + e);
        }
    }

    // Same rule as ZYHttpKit: zy.server replaces scheme, host and port; path and query are kept.
    private static String redirect(String url) {
        String server = System.getProperty("zy.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        URI target = URI.create(server);
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return target.getScheme() + "://" + target.getRawAuthority() + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static void send(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "event not accepted by " + url + ": HTTP " + status);
            }
        } catch (Exception e) {
            Log.e(TAG, "event not sent to " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
