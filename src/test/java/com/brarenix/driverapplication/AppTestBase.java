/*
 * Base class for the app's Robolectric tests. Before each test it starts a backend instance and
 * repoints the app's static Config URLs at it, and after each test it stops that backend.
 * Subclasses use the static helpers to follow the intents a screen starts and to run the main
 * looper until asynchronous work lands. They can also query the backend directly over HTTP to
 * check what the app stored.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port with the sample data, points Config at it, and
 * drives the app's screens as a driver would.
 */
public abstract class AppTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 asks for any free port, and the port actually used is read back through port()
        // below.
        backend = new BackendServer(0, "stubs/backend/sample-data.json");
        Config.servername = "http://localhost:" + backend.port() + "/";
        // hostname is servername plus "api/", so with port 5000 it ends in ":5000/api/". Both
        // fields are static, so every test sets them again.
        Config.hostname = Config.servername + "api/";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper until the condition holds; the app's AsyncTasks finish on it. The
     * clock moves on with it, for the delays of Picasso's dispatcher.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, and fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the looper's clock by 10 ms and runs whatever falls due. The real sleep
            // gives background threads time to finish their work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next screen of the app that the given one started, past the system's permission
     * requests; null when there is none.
     */
    public static Intent nextScreen(Activity from) {
        Intent intent;
        do {
            // Intents without a component, such as permission requests, are consumed and skipped.
            // Each call also consumes the intent it returns.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /**
     * Opens the next screen that the given one started, which must be of the given class.
     */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = nextScreen(from);
        // When nothing was started, intent is null and this line throws NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the create, start and resume steps, so the screen's views exist when it
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * What the backend answers to a form post (null form: a GET), read beside the app, one char a
     * byte.
     */
    public static String call(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Setting doOutput makes HttpURLConnection send a POST with the UTF-8 form as its
            // body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            // ISO-8859-1 maps each byte to one char, so a binary body compares equal to a string
            // that was written with the same charset.
            return bytes.toString(StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * The visible TextView under root that shows exactly this text, or null.
     */
    public static TextView findText(View root, String text) {
        // An INVISIBLE or GONE view hides its whole subtree from the search.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search runs depth-first in child order, and the first match wins when several
            // views show the same text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
