package com.zendalia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.IZhuYueCallback;
import com.zendalia.stubs.PlatformServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared test plumbing: the server stand-in, a recording game callback and a game that starts the SDK. */
public final class TestSupport {
    public static final String GAME_CODE = "zy_game_001";

    private TestSupport() {
    }

    /** Starts the server stand-in on a free local port and points the SDK at it. */
    public static PlatformServer startServer() throws IOException {
        PlatformServer server = PlatformServer.start(0);
        System.setProperty("zy.server", server.getAddress());
        return server;
    }

    /** Drops the process-wide singletons a previous test left and attaches the SDK to this test's application again. */
    public static void resetSdk() {
        setStatic(ZhuyueSDK.class, "zhuyueSDK");
        setStatic(ZYGameCenter.class, "instance");
        ZhuyueSDK.getInstance().onAppAttachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** Runs the main looper's due tasks until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A plain game activity that initialises the SDK the way a game does. */
    public static Activity startGame(GameCallback callback) {
        resetSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZhuyueSDK.getInstance().initSDK(game, GAME_CODE, callback);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return game;
    }

    /** Logs an adult account in: the game's login call, then an SMS sign-in that the SDK saves and verifies; drops the screens it started. */
    public static void loginAdult(Activity game, GameCallback callback, PlatformServer server, String phone) {
        ZhuyueSDK.getInstance().getService().login(game);
        server.setAccountAuth(phone, 1, 1);
        ZYSaveInfoUtils.saveUserInfo(phone, signin(game, server, phone), game, false);
        waitUntil(() -> callback.loginCode == 1);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Asks the stand-in for an SMS code and signs in with it; returns the sign-in answer. */
    public static String signin(Activity context, PlatformServer server, String phone) {
        post(context, ZYHttpConstants.SMSCODE, "phonenumber", phone, "gamecode", GAME_CODE);
        return post(context, ZYHttpConstants.LOGIN, "utype", "0", "username", phone,
                "smscode", server.getSmsCode(phone), "gamecode", GAME_CODE);
    }

    /** Pops the latest activity start of any context and creates that activity. */
    public static Activity nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String post(Activity context, String url, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AtomicReference<String> answer = new AtomicReference<>();
        ZYHttpKit.jsonPost(context, url, params, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                answer.set(response);
            }

            @Override
            public void failFul(int code, String err) {
                answer.set("failed " + code + " " + err);
            }
        });
        waitUntil(() -> answer.get() != null);
        if (answer.get().startsWith("failed ")) {
            throw new AssertionError(url + " " + answer.get());
        }
        return answer.get();
    }

    private static void setStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Records what the SDK reports to the game. */
    public static class GameCallback implements IZhuYueCallback {
        public volatile String initResult;
        public volatile int loginCode = -1;
        public volatile int loginCount;
        public volatile String loginUserId;
        public volatile String loginToken;
        public volatile String logoutResult;
        public volatile String payResult;
        public volatile String quitResult;
        public volatile boolean loginClosed;

        @Override
        public void initCallback(String result) {
            initResult = result;
        }

        @Override
        public void loginCallBack(int code, String userId, String token) {
            loginUserId = userId;
            loginToken = token;
            loginCode = code;
            loginCount++;
        }

        @Override
        public void loginOutCallBack(String result) {
            logoutResult = result;
        }

        @Override
        public void payCallBack(String result) {
            payResult = result;
        }

        @Override
        public void quitCallBack(String result) {
            quitResult = result;
        }

        @Override
        public void closeLogin() {
            loginClosed = true;
        }
    }
}
