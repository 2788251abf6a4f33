/*
 * Checks how the app starts. The MainActivity splash starts nothing until 2 s of looper time pass,
 * then opens login, or the dashboard with the username if a session is stored. InternetActivity's
 * tap finishes it, and when still offline it starts a new copy of itself. Helpers are taken as
 * statics from AppTestBase instead of extending it.
 */
package com.brarenix.driverapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Asserts that nothing has started yet, then advances the main looper 2 s and returns the
     * intent the splash started, or null.
     */
    private Intent splash() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull("the splash waits 2 s", AppTestBase.nextScreen(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return AppTestBase.nextScreen(main);
    }

    @Test
    public void withoutSavedLoginStartOpensLogin() {
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void withSavedLoginStartOpensDashboardWithTheUsername() {
        // The session is stored before the splash is built, so its hand-over finds it.
        new SessionManagement(RuntimeEnvironment.getApplication()).createLoginSession("driver1", "secret1");
        Intent next = splash();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("driver1", next.getStringExtra("username"));
    }

    @Test
    public void offlineScreenClosesWhenOnlineAndReopensWhenOffline() {
        Activity online = Robolectric.buildActivity(InternetActivity.class).setup().get();
        // Robolectric reports a connected network by default, so this tap must only finish the
        // screen.
        online.findViewById(R.id.no_connection_imageViewLinearLayout).performClick();
        assertTrue(online.isFinishing());
        assertNull(shadowOf(online).getNextStartedActivity());

        Activity offline = Robolectric.buildActivity(InternetActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is how offline is simulated here, as in LoginTest.
        shadowOf(cm).setActiveNetworkInfo(null);
        offline.findViewById(R.id.no_connection_imageViewLinearLayout).performClick();
        assertTrue(offline.isFinishing());
        assertEquals(InternetActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }
}
