/*
 * Wraps one named, app-private SharedPreferences file. An instance holds just the name, and each
 * call looks the file up through the given context, so it can be created before any context
 * exists.
 */
package com.example.achc.achcscksapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPfUtils {
    private final String name;

    private SharedPfUtils(String name) {
        this.name = name;
    }

    public static SharedPfUtils getPreferencesUtils(String name) {
        return new SharedPfUtils(name);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // A missing key reads as the empty string, never null.
        return preferences(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the next getString already sees the new
        // value.
        preferences(context).edit().putString(key, value).apply();
    }

    public void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
