/*
 * Lazily created single wrapper around the default SharedPreferences of SyteTorApp's context;
 * getters fall back to defaults and setters write with apply.
 */
package com.sytetor.core.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytetor.core.SyteTorApp;

/**
 * Reads and writes the app's default shared preferences.
 */
public class SharedPrefsHelper {
    private static SharedPrefsHelper sInstance;

    private final SharedPreferences mPrefs;

    private SharedPrefsHelper() {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(SyteTorApp.getContext());
    }

    public static SharedPrefsHelper getInstance() {
        // Created on first use, so SyteTorApp.getContext() must already return a context by then.
        if (sInstance == null) {
            sInstance = new SharedPrefsHelper();
        }
        return sInstance;
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // getInt right after sees the new value.
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * False when the key was never set.
     */
    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
