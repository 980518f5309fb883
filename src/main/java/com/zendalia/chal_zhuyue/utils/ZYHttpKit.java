/*
 * Sends JSON POST requests and sorts each answer into a success or a failure callback. jsonPost
 * serializes the map on the calling thread. A thread named ZYHttpKit then calls post, which yields
 * the body of a 200 answer or null, and parse, which keeps only a JSON object whose code is a
 * number; the verdict is posted to the main looper. target reads zy.server on every request, so
 * setting it affects each request started afterwards.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a map as a JSON object on a background thread and hands the answer to the callback on
 * the main thread. When the system property zy.server is set (for example
 * http://127.0.0.1:45678), each request keeps its path and query and goes to that server.
 */
public class ZYHttpKit {
    /**
     * Milliseconds: 10 s to connect and 15 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    public static void jsonPost(Context context, final String url, Map<String, String> params, final ZYHttpCallback callback) {
        JSONObject request = new JSONObject();
        request.putAll(params);
        final String body = request.toJSONString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = post(url, body);
                final JSONObject json = parse(answer);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No answer, a non-200 status or an unusable body all give failFul(-1,
                        // null). Otherwise {"code":3,"err":"x"} gives failFul(3, "x"), {"code":3}
                        // gives failFul(3, ""), and {"code":0} gives successFul with the raw text
                        // for the caller to parse.
                        if (json == null) {
                            callback.failFul(-1, null);
                        } else if (json.getIntValue("code") == 0) {
                            callback.successFul(answer);
                        } else {
                            String err = json.getString("err");
                            callback.failFul(json.getIntValue("code"), err == null ? "" : err);
                        }
                    }
                });
            }
        }, "ZYHttpKit").start();
    }

    /** The answer body when the status is 200, else null. */
    private static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the output stream ends the body before getResponseCode waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                ZYLogUtils.e("http " + connection.getResponseCode() + " from " + url);
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the server names.
            String answer = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            ZYLogUtils.i(url + " -> " + answer);
            return answer;
        } catch (Exception e) {
            ZYLogUtils.e("http " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Puts the server's protocol, host and port around the original URL's path and query (getFile)
     * and drops any fragment. A server without a port gives -1, which keeps the protocol's default
     * port.
     */
    private static String target(String url) throws Exception {
        String server = System.getProperty("zy.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URL to = new URL(server);
        return new URL(to.getProtocol(), to.getHost(), to.getPort(), new URL(url).getFile()).toString();
    }

    /** The answer as JSON when it carries an integer code, else null. */
    private static JSONObject parse(String answer) {
        try {
            JSONObject json = answer == null ? null : JSONObject.parseObject(answer);
            // A code given as text, such as "0", fails the Number check, so the answer counts as
            // no answer.
            return json != null && json.get("code") instanceof Number ? json : null;
        } catch (Exception e) {
            ZYLogUtils.e("not a JSON answer: " + answer);
            return null;
        }
    }
}
