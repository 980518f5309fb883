/*
 * Posts form parameters through ZYHttpKit.jsonPost to a local PlatformServer and records which
 * callback fired, with what code and body, and whether it ran on the main looper. One test walks
 * four outcomes in order: a first SMS code request succeeds, a repeat for the same number is
 * refused with code 111 and a message, an endpoint answered with an HTTP error status gives -1 and
 * no body, and a port with nothing listening gives the same. The zy.server system property is
 * pointed at that closed port late in the test and cleared in tearDown.
 */
package com.zendalia.chal_zhuyue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.TestSupport;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.stubs.PlatformServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post through ZYHttpKit to the server stand-in, each outcome on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ZYHttpKitTest {
    /**
     * Assigned inside the test rather than in a setup method, so it stays null if startServer
     * throws before assignment.
     */
    private PlatformServer server;

    @After
    public void tearDown() {
        // Skips stop when the server never started, so tearDown cannot throw over the test's own
        // failure.
        if (server != null) {
            server.stop();
        }
        // Clears the address override so it cannot carry over into later tests in the same JVM.
        System.clearProperty("zy.server");
    }

    @Test
    public void postReachesTheStandInAndEachOutcomeReachesItsCallbackOnTheMainThread() throws Exception {
        server = TestSupport.startServer();
        Answer sent = post(ZYHttpConstants.SMSCODE, "13812345678");
        assertEquals("success", sent.kind);
        assertNotNull("the code went to the number", server.getSmsCode("13812345678"));
        assertEquals(0, JSONObject.parseObject(sent.text).getIntValue("code"));

        // Same number right after a success: the server refuses, and the callback gets code 111
        // with the server's message as its text.
        Answer refused = post(ZYHttpConstants.SMSCODE, "13812345678");
        assertEquals("fail 111", refused.kind);
        assertEquals("sms requested too often", refused.text);

        Answer notServed = post(ZYHttpConstants.RECHECKIDCARD, "13812345678");
        assertEquals("an HTTP error status is no answer", "fail -1", notServed.kind);
        assertNull(notServed.text);

        // Binding port 0 takes a free port, and closing the socket at the end of the try leaves
        // that port with no listener, so the next post cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("zy.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        // A fresh number keeps the repeat-request refusal out of this case, so the -1 comes from
        // the failed connection alone.
        Answer none = post(ZYHttpConstants.SMSCODE, "13900000000");
        assertEquals("fail -1", none.kind);
        assertNull(none.text);
    }

    /**
     * Written by the callback thread and read by the waiting test thread, hence volatile; kind is
     * written last, so once it is non-null, text and onMainThread are already visible.
     */
    private static class Answer {
        volatile String kind;
        volatile String text;
        volatile boolean onMainThread;
    }

    /**
     * Sends phonenumber and gamecode, waits until either callback sets kind, then fails unless
     * that callback ran on the main looper.
     */
    private static Answer post(String url, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("gamecode", TestSupport.GAME_CODE);
        Answer answer = new Answer();
        ZYHttpKit.jsonPost(RuntimeEnvironment.getApplication(), url, params, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                answer.text = response;
                answer.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer.kind = "success";
            }

            @Override
            public void failFul(int code, String response) {
                answer.text = response;
                answer.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer.kind = "fail " + code;
            }
        });
        TestSupport.waitUntil(() -> answer.kind != null);
        assertTrue("callback on the main thread", answer.onMainThread);
        return answer;
    }
}
