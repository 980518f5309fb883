/*
 * Drives ZhuyueSDK from a started game activity against a local PlatformServer and checks what
 * reaches the game, the server and the Android shadows. Ad tests collect each JSON event handed to
 * the playAds callback, analytics tests search the server's recorded event bodies by #event_name,
 * and store and page tests read the next started Intent or activity. Every test starts a game
 * through TestSupport.startGame, some after first changing metadata, permissions or stored
 * preferences. Main-looper work is run explicitly with idle calls, while results that arrive from
 * the server are polled with waitUntil.
 */
package com.zendalia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.TestSupport;
import com.zendalia.TestSupport.GameCallback;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.chal_zhuyue.widget.PermissionDialog;
import com.zendalia.service.WeChatBindCodeBack;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.stubs.PlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Reward video, analytics, IP and activation, WeChat bind, store and web pages, permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private PlatformServer server;
    private GameCallback callback;
    /**
     * Parsed ad events in arrival order; JUnit makes a new instance per test, so the list starts
     * empty in each one.
     */
    private final List<JSONObject> adEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // A fresh GameCallback per test, so results recorded by one test never satisfy another
        // test's checks.
        callback = new GameCallback();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ZhuyueSDK sdk() {
        return ZhuyueSDK.getInstance();
    }

    private void playAds(String type) {
        // Every call passes gift_7 as the extra value, which each ad event is expected to echo
        // back in its ext field.
        sdk().playAds(type, json -> adEvents.add(JSONObject.parseObject(json)), "gift_7");
        // Runs work the SDK posted to the main looper, so the events are in adEvents before the
        // caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first recorded body whose #event_name matches, or null; it re-reads the server's
     * list on each call, so it can be polled inside waitUntil.
     */
    private JSONObject event(String name) {
        for (String body : server.getAnalyticsEvents()) {
            JSONObject event = JSONObject.parseObject(body);
            if (name.equals(event.getString("#event_name"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void rewardVideoShowsThePreloadedAd() {
        TestSupport.startGame(callback);
        // Runs work posted while the game starts, so it has completed before the ad is requested.
        shadowOf(Looper.getMainLooper()).idle();
        playAds("rewared");
        List<Integer> statuses = new ArrayList<>();
        for (JSONObject event : adEvents) {
            statuses.add(event.getInteger("status"));
            assertEquals("gift_7", event.getString("ext"));
        }
        // play start, reward, play end, closed; then 3 for the next ad that play start loads
        assertEquals(Arrays.asList(5, 1, 6, 8, 3), statuses);
    }

    @Test
    public void otherAdTypeOnlyShowsAToast() {
        TestSupport.startGame(callback);
        shadowOf(Looper.getMainLooper()).idle();
        playAds("banner");
        // Any type other than rewared gets only this toast; the callback never fires, so adEvents
        // stays empty.
        assertEquals("当前仅支持激励广告", ShadowToast.getTextOfLatestToast());
        assertTrue(adEvents.isEmpty());
    }

    @Test
    public void withoutAdsAppIdNothingHappens() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes ads_appid from the application metadata before start; playing then yields
        // neither events nor a toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("ads_appid");
        TestSupport.startGame(callback);
        shadowOf(Looper.getMainLooper()).idle();
        playAds("rewared");
        assertTrue(adEvents.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsTracksReportsAndLoginEvents() {
        Activity game = TestSupport.startGame(callback);
        TestSupport.loginAdult(game, callback, server, "13800000011");
        // The properties JSON carries account_id, which the expected event lifts to the top-level
        // #account_id, while level stays under properties.
        sdk().shushuReport("role_level_up", "{\"account_id\":\"role_42\",\"level\":3}");
        TestSupport.waitUntil(() -> event("role_level_up") != null);

        JSONObject report = event("role_level_up");
        assertEquals("role_42", report.getString("#account_id"));
        assertEquals(3, report.getJSONObject("properties").getIntValue("level"));
        // The event's #distinct_id must equal what the SDK reports, and #os is filled in even
        // though the report never sent it.
        assertEquals(sdk().getDistinctId(), report.getString("#distinct_id"));
        assertEquals("Android", report.getJSONObject("properties").getString("#os"));

        // The login done by loginAdult is expected to have emitted start, verify and register
        // events, with verify and register carrying the logged-in user id.
        assertNotNull(event("sdk_login_start"));
        JSONObject login = event("sdk_login_verify");
        assertEquals("success", login.getJSONObject("properties").getString("state"));
        assertEquals(callback.loginUserId, login.getJSONObject("properties").getString("sdk_userid"));
        assertEquals(callback.loginUserId, event("sdk_register").getJSONObject("properties").getString("sdk_userid"));
    }

    @Test
    public void invalidReportJsonIsDropped() {
        TestSupport.startGame(callback);
        // Malformed JSON; the well-formed marker sent next is awaited, so by the time it arrives
        // the broken event would have arrived too had it been sent.
        sdk().shushuReport("broken_event", "{level:");
        sdk().shushuReport("marker_event", "{}");
        TestSupport.waitUntil(() -> event("marker_event") != null);
        assertNull(event("broken_event"));
    }

    @Test
    public void ipAndActivationAreReportedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and a connected Wi-Fi info with a fixed MAC are set before start, so
        // the activation body can carry that MAC.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Activity game = TestSupport.startGame(callback);
        TestSupport.waitUntil(() -> !sdk().getIpAddressSync().isEmpty());
        // After the IP lookup finishes, advances the main looper's clock five seconds so delayed
        // work posted there runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Waits for exactly one activation and for sdk_active, since the activation post and the
        // event reach the server independently.
        TestSupport.waitUntil(() -> server.getActivations().size() == 1 && event("sdk_active") != null);

        JSONObject activation = JSONObject.parseObject(server.getActivations().get(0));
        assertEquals(TestSupport.GAME_CODE, activation.getString("gameCode"));
        assertEquals(sdk().getIpAddressSync(), activation.getString("ip"));
        assertEquals("02:1a:2b:3c:4d:5e", activation.getString("mac"));
        // the super properties were set before sdk_active was tracked
        JSONObject active = event("sdk_active").getJSONObject("properties");
        assertEquals("110001", active.getString("channel"));
        assertEquals(sdk().getIpAddressSync(), active.getString("#ip"));
        // Polled because the reported flag may be stored after the server's reply reaches the
        // test.
        TestSupport.waitUntil(() -> ZYSPUtils.getBoolean(game, ZYSPUtils.LOGMONITOR_ACVATIVE, false));
    }

    @Test
    public void noSecondActivationOnceReported() {
        // Marks activation as already reported before start, so neither an activation post nor
        // sdk_active is expected.
        ZYSPUtils.putBoolean(RuntimeEnvironment.getApplication(), ZYSPUtils.LOGMONITOR_ACVATIVE, true);
        TestSupport.startGame(callback);
        TestSupport.waitUntil(() -> !sdk().getIpAddressSync().isEmpty());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // events leave in order, so once this one arrives an sdk_active tracked before it would have too
        sdk().shushuReport("marker_event", "{}");
        TestSupport.waitUntil(() -> event("marker_event") != null);
        assertNull(event("sdk_active"));
        assertTrue(server.getActivations().isEmpty());
    }

    @Test
    public void weChatBindCodeAndStatus() {
        Activity game = TestSupport.startGame(callback);
        TestSupport.loginAdult(game, callback, server, "13800000012");
        AtomicReference<String> answer = new AtomicReference<>();
        WeChatBindCodeBack back = new WeChatBindCodeBack() {
            @Override
            public void success(String code) {
                answer.set("code " + code);
            }

            @Override
            public void failure(int errorCode, String msg) {
                answer.set("failure " + errorCode);
            }
        };
        // Non-empty ids are answered with a code; empty ones give failure 30.
        sdk().getWeChatBindCode("s1", "r1", "e", back);
        TestSupport.waitUntil(() -> answer.get() != null);
        assertTrue(answer.get(), answer.get().matches("code \\S+"));
        // Cleared so the next wait sees the second answer and not the first.
        answer.set(null);
        sdk().getWeChatBindCode("", "", "e", back);
        TestSupport.waitUntil(() -> answer.get() != null);
        assertEquals("failure 30", answer.get());

        // Starts at -1 so neither wait passes before a status arrives: 0 before bindWeChatRole, 1
        // after it.
        AtomicInteger status = new AtomicInteger(-1);
        sdk().getWeChatBindStatus("s1", "r1", status::set);
        TestSupport.waitUntil(() -> status.get() == 0);
        server.bindWeChatRole("s1", "r1");
        sdk().getWeChatBindStatus("s1", "r1", status::set);
        TestSupport.waitUntil(() -> status.get() == 1);
    }

    /**
     * Takes the next intent from the application's queue of started activities, so each call
     * consumes one intent.
     */
    private Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storeAndWebPagesOpen() {
        TestSupport.startGame(callback);
        sdk().goToAppMarket();
        Intent market = nextIntent();
        assertEquals("market://details?id=com.unity3d.player", market.getDataString());
        // With no package set, the system chooses which installed app handles the market URI.
        assertNull(market.getPackage());
        sdk().goToTapMarket();
        assertEquals("taptap://taptap.com/app?tab_name=review&app_id=100001", nextIntent().getDataString());
        // The first argument picks the URI form, 1 game detail, 2 forum, 3 post, and the second
        // becomes its id: (2, 8) gives forumId=8.
        sdk().goToKBMarket(1, 7);
        assertEquals("hykb://openTopic?type=gamedetail&gameId=7", nextIntent().getDataString());
        sdk().goToKBMarket(2, 8);
        assertEquals("hykb://openforumdetail?forumId=8", nextIntent().getDataString());
        sdk().goToKBMarket(3, 9);
        assertEquals("hykb://openpostdetail?postId=9", nextIntent().getDataString());

        // Each page opens ZYWebViewAct with its address in the webUrl extra; the privacy page
        // address is built by the SDK and only its suffix is checked.
        sdk().showWebview("https://example.org/notice.html");
        Activity page = TestSupport.nextStartedActivity();
        assertTrue(page instanceof ZYWebViewAct);
        assertEquals("https://example.org/notice.html", page.getIntent().getStringExtra("webUrl"));
        sdk().goPrivacyAgreement();
        page = TestSupport.nextStartedActivity();
        assertTrue(page instanceof ZYWebViewAct);
        assertTrue(page.getIntent().getStringExtra("webUrl").endsWith("-privacy.html"));
    }

    @Test
    public void bilibiliAnd4399ChannelsUseTheirOwnStores() throws Exception {
        TestSupport.startGame(callback);
        // Swaps the channel after start, so goToAppMarket reads the channel at call time: 110007
        // and 110008 each map to their own store URI.
        setChannel("110007");
        sdk().goToAppMarket();
        assertEquals("bilibili://game_center/detail?id=1001", nextIntent().getDataString());
        setChannel("110008");
        sdk().goToAppMarket();
        assertEquals("m4399://gameDetail?gameId=2001&package=com.unity3d.player", nextIntent().getDataString());
    }

    /**
     * Replaces the private developInfo by reflection with params that hold only ZY_CHANNEL_ID, so
     * no other key is present in it afterwards.
     */
    private void setChannel(String channel) throws Exception {
        Properties properties = new Properties();
        properties.setProperty("ZY_CHANNEL_ID", channel);
        Field field = ZhuyueSDK.class.getDeclaredField("developInfo");
        field.setAccessible(true);
        field.set(sdk(), new SDKParams(properties));
    }

    @Test
    public void permissionDialogShowsTextAndReachesListeners() {
        Activity game = TestSupport.startGame(callback);
        List<String> clicks = new ArrayList<>();
        // The yes listener does not dismiss, so the dialog is still showing after tv_sure; the no
        // listener dismisses it itself.
        PermissionDialog dialog = new PermissionDialog(game, "需要存储权限以保存游戏数据");
        dialog.setYesOnclickListener(() -> clicks.add("yes"));
        dialog.setNoOnclickListener(() -> {
            clicks.add("no");
            dialog.dismiss();
        });
        dialog.show();
        assertEquals("需要存储权限以保存游戏数据",
                ((TextView) dialog.findViewById(com.unity3d.player.R.id.tv_content)).getText().toString());
        dialog.findViewById(com.unity3d.player.R.id.tv_sure).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.unity3d.player.R.id.tv_cancle).performClick();
        assertEquals(Arrays.asList("yes", "no"), clicks);
        assertFalse(dialog.isShowing());
    }
}
