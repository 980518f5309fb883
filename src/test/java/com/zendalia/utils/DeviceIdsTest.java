/*
 * Robolectric tests that start the game through TestSupport, with a PlatformServer stub that setUp
 * starts and tearDown stops around each test. One test checks that the device-id getters of
 * DeviceUtils return non-empty ids once the game is up, and that the extend JSON carries the same
 * OAID. The other makes a tiny zip whose comment is a channel and points the app's sourceDir at
 * it. It then checks that the media id read through ZhuyueSDK switches from the shipped value to
 * that comment, and that the login screen then hides its TapTap row.
 */
package com.zendalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;

import com.zendalia.TestSupport;
import com.zendalia.TestSupport.GameCallback;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.stubs.PlatformServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zyzhuyue.gamesdk.R;

/** The device ids initSDK stores, and the channel that packaging writes into the apk. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test gets its own server: setUp starts it and tearDown stops it.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initStoresTheDeviceIdsThatExtendCarries() throws Exception {
        // MdidSdkHelper derives the ids from ANDROID_ID and answers with none when it is empty, so
        // the test sets an id before the game starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Activity game = TestSupport.startGame(new GameCallback());
        // The ids come in asynchronously, so the test waits for the OAID before checking the other
        // two.
        TestSupport.waitUntil(() -> !DeviceUtils.getOAID(game).isEmpty());
        assertFalse(DeviceUtils.getVAID(game).isEmpty());
        assertFalse(DeviceUtils.getAAID(game).isEmpty());
        assertEquals(DeviceUtils.getOAID(game), new JSONObject(DeviceUtils.getExtend(game)).getString("oaid"));
    }

    @Test
    public void theApkChannelOverridesTheShippedMediaAndHidesTapTap() throws Exception {
        Activity game = TestSupport.startGame(new GameCallback());
        // Baseline, taken while sourceDir still names the app's own apk: the shipped value.
        assertEquals("20001", ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID"));

        File apk = folder.newFile("game.apk");
        // HumeSDK only reads the zip comment and trims it, so one empty entry is enough; the
        // comment 30005 is the channel.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("30005");
        }
        // The next assertion passes without restarting the game, so the channel is not fixed when
        // the game starts.
        game.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("30005", ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID"));

        ZhuyueSDK.getInstance().getService().login(game);
        // login starts a new activity; the test takes the next one started and checks that the
        // TapTap row is hidden for this channel.
        Activity login = TestSupport.nextStartedActivity();
        assertEquals(View.GONE, login.findViewById(R.id.ll_taptap_login).getVisibility());
    }
}
