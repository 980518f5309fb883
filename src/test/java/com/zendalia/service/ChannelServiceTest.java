/*
 * Exercises the service layer the way a game does: start-up configuration and application
 * listeners, init with and without a network, the exit dialog, logout, token refresh, the
 * customer-service page and plugin lookup. Each test gets its own PlatformServer, while SDK state
 * is reached through getInstance, so tests that depend on configuration call TestSupport.resetSdk
 * or overwrite private fields by reflection. Tests that need an account first log in an adult with
 * their own phone number through TestSupport.loginAdult, then call the service returned by
 * getService.
 */
package com.zendalia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.R;
import com.zendalia.TestSupport;
import com.zendalia.TestSupport.GameCallback;
import com.zendalia.app.ZYApplication;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.listener.IApplicationListener;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.stubs.PlatformServer;
import com.zendalia.utils.PropertiesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Start, exit, logout, token refresh, customer service and plugins, as a game drives them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelServiceTest {
    private PlatformServer server;
    /**
     * Created with each test instance, so initResult, quitResult and the other recorded results
     * start unset in every test.
     */
    private final GameCallback callback = new GameCallback();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ZhuyueSDK sdk() {
        return ZhuyueSDK.getInstance();
    }

    @Test
    public void startReadsShippedConfigAndInitialises() {
        Application app = RuntimeEnvironment.getApplication();
        // The test application is ZYApplication, so the app.onCreate and onConfigurationChanged
        // calls below go through its proxy hooks.
        assertTrue(app instanceof ZYApplication);
        // Reloads configuration so the values read below come from the shipped files rather than
        // from an earlier test.
        TestSupport.resetSdk();
        assertEquals("110001", sdk().getPropertiesValue("ZY_CHANNEL_ID"));
        assertEquals("20001", sdk().getPropertiesValue("ZY_MEDIA_ID"));

        List<String> seen = new ArrayList<>();
        // Records each hook in call order; onCreate and a configuration change reach it, and the
        // attach hook is not called by either.
        sdk().setApplicationListeners(new IApplicationListener() {
            @Override
            public void onProxyCreate() {
                seen.add("create");
            }

            @Override
            public void onProxyAttachBaseContext(Context context) {
                seen.add("attach");
            }

            @Override
            public void onProxyConfigurationChanged(Configuration configuration) {
                seen.add("configuration");
            }
        });
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        assertEquals(Arrays.asList("create", "configuration"), seen);
        // the configuration names no proxy, so a new attach leaves no listener
        sdk().onAppAttachBaseContext(app.getBaseContext());
        app.onConfigurationChanged(new Configuration());
        assertEquals(2, seen.size());

        Activity game = TestSupport.startGame(callback);
        // Code 1 with a network; with the active network cleared, the second init reports code 0.
        assertEquals(1, JSONObject.parseObject(callback.initResult).getIntValue("code"));
        assertNotNull(sdk().getService());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameCallback offline = new GameCallback();
        sdk().initSDK(game, TestSupport.GAME_CODE, offline);
        assertEquals(0, JSONObject.parseObject(offline.initResult).getIntValue("code"));
    }

    @Test
    public void mediaFallsBackFromMediaFileToConfigToChannel() throws Exception {
        TestSupport.resetSdk();
        assertEquals("", sdk().getPropertiesValue("ZY_APPLICATION_PROXY_NAME"));
        assertNull(sdk().getPropertiesValue("NO_SUCH_KEY"));
        // Clearing PropertiesUtil's static mProperties drops the media file values, so ZY_MEDIA_ID
        // falls back to the config's 20000; params without it then fall back to the channel id,
        // 110001.
        Field media = PropertiesUtil.class.getDeclaredField("mProperties");
        media.setAccessible(true);
        ((Properties) media.get(null)).clear();
        assertEquals("20000", sdk().getPropertiesValue("ZY_MEDIA_ID"));
        Properties noMedia = new Properties();
        noMedia.setProperty("ZY_CHANNEL_ID", "110001");
        Field developInfo = ZhuyueSDK.class.getDeclaredField("developInfo");
        developInfo.setAccessible(true);
        developInfo.set(sdk(), new SDKParams(noMedia));
        assertEquals("110001", sdk().getPropertiesValue("ZY_MEDIA_ID"));
    }

    @Test
    public void exitAsksAndConfirmingReachesTheGame() {
        Activity game = TestSupport.startGame(callback);
        // Flag 1 is the case in which exit asks before quitting, which the dialog below confirms.
        assertEquals(1, sdk().getExitGameFlag());
        sdk().getService().exit(game);
        // The dialog exit just showed; its content text comes from the zy_exit_game_tips string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.zy_exit_game_tips),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Nothing reaches the game until the player confirms, and confirming also closes the
        // dialog.
        assertNull(callback.quitResult);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, JSONObject.parseObject(callback.quitResult).getIntValue("code"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutForgetsTheAccountAndTellsTheGame() {
        Activity game = TestSupport.startGame(callback);
        TestSupport.loginAdult(game, callback, server, "13800000401");
        assertEquals("13800000401", ZYSPUtils.getString(game, ZYSPUtils.USERNUMBERREAL, ""));
        sdk().getService().logout(game);
        assertEquals(1, JSONObject.parseObject(callback.logoutResult).getIntValue("code"));
        // Each stored token and number reads back as empty, not as the null default, and the game
        // center no longer holds a user.
        for (String key : new String[]{ZYSPUtils.IDTOKEN, ZYSPUtils.REFRESHTOKEN, ZYSPUtils.PAYTOKEN,
                ZYSPUtils.USERNUMBER, ZYSPUtils.USERNUMBERREAL}) {
            assertEquals(key, "", ZYSPUtils.getString(game, key, null));
        }
        assertNull(ZYGameCenter.getInstance().getmUser());
    }

    @Test
    public void refreshTokenLogsTheStoredAccountInAgain() {
        Activity game = TestSupport.startGame(callback);
        TestSupport.loginAdult(game, callback, server, "13800000402");
        String firstToken = ZYSPUtils.getString(game, ZYSPUtils.REFRESHTOKEN, "");
        // Reset first so the wait below detects the new login callback and not the earlier one.
        callback.loginCode = -1;
        sdk().getService().refreshToken(game);
        TestSupport.waitUntil(() -> callback.loginCode == 1);
        // Refreshing logs in again and stores a new refresh token in place of the first.
        assertFalse(firstToken.equals(ZYSPUtils.getString(game, ZYSPUtils.REFRESHTOKEN, "")));
    }

    @Test
    public void customerServiceOpensThePageForGameAndUser() {
        Activity game = TestSupport.startGame(callback);
        TestSupport.loginAdult(game, callback, server, "13800000403");
        // Started from the game activity with an empty entity; the page address carries the game
        // code and the logged-in user id as query parameters.
        CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), game);

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ZYWebViewAct.class.getName(), intent.getComponent().getClassName());
        Uri page = Uri.parse(intent.getStringExtra("webUrl"));
        assertEquals("/webapi/sdk_customer_service.php", page.getPath());
        assertEquals(TestSupport.GAME_CODE, page.getQueryParameter("game"));
        assertEquals(callback.loginUserId, page.getQueryParameter("userid"));
    }

    @Test
    public void sharePluginIsNotOfferedByTheShippedList() {
        TestSupport.startGame(callback);
        // Cleared so only messages logged by this plugin call are searched.
        ShadowLog.clear();
        sdk().iniPlugin(PluginEnum.share);
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("zy_sdk")) {
            // The shipped plugin list offers no share plugin, so the SDK logs this message under
            // the zy_sdk tag.
            logged |= item.msg.equals("当前渠道不支持分享");
        }
        assertTrue(logged);
    }
}
