/*
 * Base of the UI test classes: one ApiServer per class lives in the static field. The helpers let
 * a test drive the main looper until a background load shows up, and read lists, titles and
 * started intents. The 3000 dp tall screen lets a list lay out many rows at once.
 */
package com.qg.craft.maps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Starts the API stand-in for each test class and waits for the app's background loads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public abstract class AppTest {
    /**
     * A subclass that declares its own static startApi hides this one, so JUnit runs only the
     * subclass's method, and the server it assigns here is the one stopApi stops.
     */
    protected static ApiServer api;

    @BeforeClass
    public static void startApi() throws IOException {
        api = ApiServer.start();
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the looper's clock 20 ms, checks the condition, then sleeps 20 ms of
        // real time for worker threads; the 10 s deadline is wall time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }

    public static String title(AppCompatActivity activity) {
        return "" + activity.getSupportActionBar().getTitle();
    }

    /** The texts of the shown rows' R.id.txtName views. */
    public static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtName);
            // Rows without R.id.txtName, such as ad rows, are skipped, so an index into the result
            // is not an adapter position.
            if (name != null) names.add("" + name.getText());
        }
        return names;
    }

    public static Intent nextStarted() {
        // Takes the intent off the queue, so each call returns the next one, or null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
