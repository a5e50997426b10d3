package com.weixin.tool.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldetec.voiceforward.AppContext;

/**
 * The app's one SharedPreferences file. apply() updates the in-memory map at once, so a value
 * written is readable by the next get.
 */
public class SharedUtil {
    private static final String NAME = "voiceforward";

    /**
     * Looked up on every call. This needs AppContext.onCreate to have run first, or getContext()
     * returns null.
     */
    private static SharedPreferences sp() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(String key) {
        return sp().getString(key, null);
    }

    /** A null value removes the key. */
    public static void putString(String key, String value) {
        if (value == null) {
            sp().edit().remove(key).apply();
        } else {
            sp().edit().putString(key, value).apply();
        }
    }

    /**
     * False when absent, so a stored false and a missing key look the same.
     */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        // 0 when absent, so a stored 0 and a missing key look the same.
        return sp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
