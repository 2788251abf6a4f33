/*
 * start() runs the backend, points Config at it, and then moves screen by screen. Each move reads
 * the Intent that the previous activity started with AppTestBase.nextScreen and hands it to
 * launch(). launch() builds that activity and pumps the main looper so backend replies can land,
 * then passes it to show(). show() prints the visible view tree and writes a numbered PNG. A login
 * or a trips click is only attempted when the current screen is of the matching type, so a run
 * stops wherever the app leads.
 */
package com.brarenix.driverapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * The README's start command, not part of the test run: starts the backend stand-in on -Ddata
 * (and -Dport), launches the manifest's launcher activity under Robolectric, lets the splash hand
 * over, and prints each screen it lands on, saving a PNG of it under target/screens.
 * With -Dlogin=user:password it logs in on the login screen; on the dashboard it opens the trips.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts screenshots in this run, so file names sort in the order the screens were shown; for
     * example, the third screen, if it is the dashboard, becomes 3-DashboardActivity.png.
     */
    private int shots = 0;

    @Test
    public void start() throws Exception {
        // Integer.getInteger gives 0 when -Dport is absent, and the data file defaults to the
        // sample data.
        BackendServer backend = new BackendServer(Integer.getInteger("port", 0),
                System.getProperty("data", "stubs/backend/sample-data.json"));
        // The URL is built from backend.port() rather than the property, so it names whatever port
        // the server actually holds.
        Config.servername = "http://localhost:" + backend.port() + "/";
        // App calls go under api/ below the server root; tests change this suffix to reach a path
        // outside the API.
        Config.hostname = Config.servername + "api/";

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launch);
        // The splash hands over after 2 s of looper time, as StartTest asserts, so idling this
        // long makes it start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = launch(AppTestBase.nextScreen(screen));
        String login = System.getProperty("login");
        // The split limit of 2 keeps any further colons in the password: "driver1:a:b" gives name
        // driver1 and password "a:b".
        if (screen instanceof LoginActivity && login != null) {
            ((EditText) screen.findViewById(R.id.nameEditText)).setText(login.split(":", 2)[0]);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(login.split(":", 2)[1]);
            // Drops anything the login screen had already queued, so the wait and the check below
            // see only what the click starts.
            AppTestBase.nextScreen(screen);
            screen.findViewById(R.id.loginButton).performClick();
            Activity from = screen;
            // from is a separate final copy because the lambda cannot capture screen, which is
            // reassigned. The wait ends on either outcome: a toast or a started activity.
            AppTestBase.waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(from).peekNextStartedActivity() != null);
            Intent next = AppTestBase.nextScreen(screen);
            // A refused login starts nothing, so the login screen is shown again with its toast;
            // otherwise the next screen is launched.
            screen = next == null ? show(screen) : launch(next);
        }
        if (screen instanceof DashboardActivity) {
            screen.findViewById(R.id.tripsButton).performClick();
            screen = launch(AppTestBase.nextScreen(screen));
        }
        backend.stop();
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Idling between short sleeps runs callbacks that background threads post while they
        // arrive; a single idle would miss replies still in flight.
        for (int i = 0; i < 50; i++) { // a second for the screen's calls to the backend
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return show(screen);
    }

    private Activity show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(root, "  ");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap takes the decor view's laid-out size, which setup() has already produced.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
        // Creates target/screens on the first shot; later calls find it already there.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
        return screen;
    }

    /**
     * Depth-first walk that skips invisible views and their children. EditText and Button are
     * TextViews, so they print their text, or their hint in parentheses when empty. Children keep
     * the same indent, so the tree prints flat.
     */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + " " + shown);
        } else if (view instanceof ImageView) {
            System.out.println(indent + "ImageView");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
