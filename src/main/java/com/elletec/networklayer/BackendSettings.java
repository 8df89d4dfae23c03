package com.elletec.networklayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's state as the backend knows it (signed in, user id, premium), kept in the app's
 * preferences. Nothing is stored until the user signs in.
 */
public class BackendSettings {

    private static final String PREFERENCES = "backend_settings";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PREMIUM = "premium";

    private final SharedPreferences mPreferences;

    public BackendSettings(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean getIsLoggedIn() {
        return mPreferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public String getUserId() {
        return mPreferences.getString(KEY_USER_ID, null);
    }

    public boolean getHasPremium() {
        return mPreferences.getBoolean(KEY_PREMIUM, false);
    }
}
