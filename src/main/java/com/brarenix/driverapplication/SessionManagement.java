/*
 * Wraps one private SharedPreferences file. createLoginSession writes the flag and both
 * credentials in a single edit, and the readers fall back to false or null when nothing has been
 * saved.
 */
package com.brarenix.driverapplication;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the driver's login in SharedPreferences, so the next start skips the login screen.
 */
public class SessionManagement {

    private static final String PREF_NAME = "DriverSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    SharedPreferences pref;

    public SessionManagement(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * checkLogin sees the login immediately.
     */
    public void createLoginSession(String username, String password) {
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_USERNAME, username)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    /**
     * True when a login is saved.
     */
    public boolean checkLogin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Builds a new map on every call; both values are null when no login has been saved.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));
        return user;
    }
}
