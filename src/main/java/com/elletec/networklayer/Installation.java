/*
 * Keeps one random UUID string for the installation in private preferences; the first getUniqueId
 * call makes and stores it, and later calls and later runs return the same value.
 */
package com.elletec.networklayer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in the app's preferences.
 */
public class Installation {

    private static final String PREFERENCES = "installation";
    private static final String KEY_ID = "id";

    private final SharedPreferences mPreferences;

    public Installation(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once on the same instance cannot both miss the
     * id and store different ones.
     */
    public synchronized String getUniqueId() {
        String id = mPreferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPreferences.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
