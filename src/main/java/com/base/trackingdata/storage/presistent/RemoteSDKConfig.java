package com.base.trackingdata.storage.presistent;

import android.content.SharedPreferences;

/**
 * The persisted tracking config: a JSON string kept in preferences under its key.
 */
public class RemoteSDKConfig {

    private final SharedPreferences preferences;

    private final String key;

    public RemoteSDKConfig(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public String get() {
        return preferences.getString(key, null);
    }

    public void commit(String value) {
        preferences.edit().putString(key, value).commit();
    }
}
