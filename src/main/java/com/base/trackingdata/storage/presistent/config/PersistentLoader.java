/*
 * Static access to the track_persistent preferences file, opened in private mode.
 */
package com.base.trackingdata.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

/**
 * Gives access to the values persisted in the "track_persistent" preferences.
 */
public class PersistentLoader {

    private static final String PREFS_NAME = "track_persistent";

    private static SharedPreferences preferences;

    /**
     * Must run before loadPersistent, which otherwise hands RemoteSDKConfig a null preferences
     * object.
     */
    public static void initLoader(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call wraps the same file in a new RemoteSDKConfig for the given key.
     */
    public static RemoteSDKConfig loadPersistent(String key) {
        return new RemoteSDKConfig(preferences, key);
    }
}
