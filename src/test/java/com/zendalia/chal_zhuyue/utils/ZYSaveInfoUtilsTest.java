package com.zendalia.chal_zhuyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.TestSupport;
import com.zendalia.chal_zhuyue.login.ZYMinorityActivity;
import com.zendalia.chal_zhuyue.login.ZYRealnameActivity;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.stubs.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2 of the HTTP issue: a real sign-in answer is stored and routed by the auth inside its id token. */
@RunWith(RobolectricTestRunner.class)
public class ZYSaveInfoUtilsTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        game = TestSupport.startGame(new TestSupport.GameCallback());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signinAnswerIsStoredAndRoutedByAuth() {
        String body = signin("13812345678");
        ZYSaveInfoUtils.saveUserInfo("13812345678", body, game, true);
        JSONObject data = JSONObject.parseObject(body).getJSONObject("data");
        assertEquals(data.getString("id_token"), ZYSPUtils.getString(game, ZYSPUtils.IDTOKEN, ""));
        assertEquals(data.getString("refresh_token"), ZYSPUtils.getString(game, ZYSPUtils.REFRESHTOKEN, ""));
        assertEquals("138****5678", ZYSPUtils.getString(game, ZYSPUtils.USERNUMBER, ""));
        assertEquals("13812345678", ZYSPUtils.getString(game, ZYSPUtils.USERNUMBERREAL, ""));
        assertEquals(ZYRealnameActivity.class.getName(), nextStarted().getComponent().getClassName());

        server.setAccountAuth("13700000001", 1, 0);
        ZYSaveInfoUtils.saveUserInfo("13700000001", signin("13700000001"), game, true);
        Intent countdown = nextStarted();
        assertEquals(ZYtimeCountAct.class.getName(), countdown.getComponent().getClassName());
        assertEquals("137****0001", countdown.getStringExtra("number"));

        server.setAccountAuth("13700000002", 2, 0);
        ZYSaveInfoUtils.saveUserInfo("13700000002", signin("13700000002"), game, true);
        assertEquals(ZYMinorityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return intent;
    }

    private String signin(String phone) {
        return TestSupport.signin(game, server, phone);
    }
}
