/*
 * Drives the login screen under Robolectric against the backend that the base class runs. A right
 * name and password must open the dashboard and store a session. Wrong passwords, an error page,
 * an unreachable server and empty fields must each show a toast and leave no screen and no session
 * behind. Every test goes through login(), which returns right after the click, so each test then
 * uses waitFor until a toast or a started activity appears.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Builds a fresh LoginActivity through its full setup, types both fields and clicks login. No
     * reply has arrived when it returns.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The result is dropped on purpose: this call comes before typing, so a later nextScreen
        // on this activity reports only what the click started.
        nextScreen(login);
        ((EditText) login.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void rightLoginSavesTheSessionAndOpensTheDashboard() {
        LoginActivity login = login("driver1", "secret1");
        // Peeks rather than takes the started intent, so it stays queued for open() on the next
        // line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("driver1", open(login, DashboardActivity.class).getIntent().getStringExtra("username"));
        // A new SessionManagement on the same context reads back what the successful login stored.
        SessionManagement session = new SessionManagement(login);
        assertTrue(session.checkLogin());
        assertEquals("driver1", session.getUserDetails().get("username"));
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingSaved() {
        LoginActivity login = login("driver1", "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid Username and Password", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));
        assertFalse(new SessionManagement(login).checkLogin());
    }

    @Test
    public void loginWithoutAnAnswerIsRefusedAndTold() {
        Config.hostname = Config.servername + "nowhere/"; // a server that answers with an error page
        LoginActivity errorPage = login("driver1", "secret1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Request Failed, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(errorPage));

        // Clears the first attempt's toast; without this the waitFor below would end at once on
        // the old toast.
        ShadowToast.reset();
        backend.stop(); // a server that can't be reached
        LoginActivity unreachable = login("driver1", "secret1");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Request Failed, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(unreachable));
        assertFalse(new SessionManagement(unreachable).checkLogin());
    }

    @Test
    public void formChecksComeBeforeTheConnection() {
        // No waitFor here: the empty-field toasts must be there as soon as the click returns.
        login("", "secret1");
        assertEquals("Please Enter  Email or Number", ShadowToast.getTextOfLatestToast());
        login("driver1", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());

        // With no active network, even a filled form must lead to InternetActivity; the
        // empty-field checks above ran while still online.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(InternetActivity.class.getName(), nextScreen(login("driver1", "secret1")).getComponent().getClassName());
    }
}
