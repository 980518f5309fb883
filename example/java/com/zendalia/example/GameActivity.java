/*
 * Acts as the host game: onCreate starts the SDK singleton with the game code and a callback that
 * prints every event it receives, then asks the SDK's service to log in with this activity. The
 * login request follows initSDK in the same onCreate, so the SDK already holds the game code and
 * callback when login is asked for.
 */
package com.zendalia.example;

import android.app.Activity;
import android.os.Bundle;

import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.IZhuYueCallback;

/** The host's part: a game activity that starts the SDK and asks it to log in. */
public class GameActivity extends Activity {
    public static final String GAME_CODE = "zy_game_001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each callback only prints its arguments, so the example run reads the results from
        // standard output.
        ZhuyueSDK.getInstance().initSDK(this, GAME_CODE, new IZhuYueCallback() {
            @Override
            public void initCallback(String result) {
                System.out.println("initCallback: " + result);
            }

            @Override
            public void loginCallBack(int code, String userId, String token) {
                System.out.println("loginCallBack: " + code + " " + userId + " " + token);
            }

            @Override
            public void loginOutCallBack(String result) {
                System.out.println("loginOutCallBack: " + result);
            }

            @Override
            public void payCallBack(String result) {
                System.out.println("payCallBack: " + result);
            }

            @Override
            public void quitCallBack(String result) {
                System.out.println("quitCallBack: " + result);
            }

            @Override
            public void closeLogin() {
                System.out.println("closeLogin");
            }
        });
        ZhuyueSDK.getInstance().getService().login(this);
    }
}
