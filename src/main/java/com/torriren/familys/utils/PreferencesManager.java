/*
 * Lazily created singleton over the update_pref preferences file, opened with Myapp's context; it
 * writes booleans with apply and reads ints.
 */
package com.torriren.familys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torriren.familys.Myapp;

public class PreferencesManager {

    private static PreferencesManager instance;
    private final SharedPreferences sp;

    private PreferencesManager(Context context) {
        sp = context.getSharedPreferences("update_pref", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager(Myapp.getContext());
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background.
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
