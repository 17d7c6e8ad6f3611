package com.renvenix.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Thin wrapper over the app's default SharedPreferences. Writes are committed at once, so a read
 * right after a write sees the new value.
 */
public class PreferenceController {

    protected PreferenceController() {
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CommonApplication.applicationContext);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).commit();
    }
}
