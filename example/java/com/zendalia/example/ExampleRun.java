/*
 * Runs the example game under Robolectric with the SDK's HTTP requests sent to a local
 * PlatformServer, then opens the activity the game started and prints the visible texts of its
 * screen. The server address goes into the zy.server property before GameActivity is built, so
 * every ZYHttpKit request begun during its onCreate goes there. The started activity is read from
 * the application's shadow, rebuilt with its own intent and walked by printTexts. The server is
 * stopped in a finally block, so a failed step still shuts it down.
 */
package com.zendalia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.stubs.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the example game under Robolectric against the server stand-in and prints the SDK screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void startGame() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        System.setProperty("zy.server", server.getAddress());
        System.out.println("server stand-in: " + server.getAddress());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
            // Runs the tasks already queued on the paused main looper, so work posted there has
            // run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idle();
            // This is null when nothing was started, and the next line then fails with a
            // NullPointerException.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("SDK screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Prints each visible TextView's text, or its hint in brackets when the text is empty: an
     * empty field with hint Phone prints [Phone]. A view that is not VISIBLE skips its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
