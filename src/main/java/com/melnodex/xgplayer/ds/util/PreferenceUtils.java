/*
 * Reads and writes boolean flags in the app-private shared preferences file named "preference".
 */
package com.melnodex.xgplayer.ds.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private final SharedPreferences preferences;

    public PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        // apply writes to disk in the background and returns at once; a read right after already
        // sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
