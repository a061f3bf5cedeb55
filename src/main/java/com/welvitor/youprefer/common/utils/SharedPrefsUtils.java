/*
 * Reads and writes single int and boolean values in one private preferences file whose name is
 * fixed here, using the public key constants that DatabaseController relies on. Getters fall back
 * to the caller's default when the context is null or the key is absent, and each setter writes
 * one key per call.
 */
package com.welvitor.youprefer.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Contains the names needed for the SharedPreferences.
 */
public final class SharedPrefsUtils {

    /**
     * SharedPreferences names
     */

    // The name of the shared preferences
    private static final String PREFERENCES_NAME = "com.welvitor.youprefer.URANUS";

    // Current level
    public static final String KEY_CURRENT_LEVEL        = "current_level";

    // The number of levels available
    public static final String KEY_LEVEL_COUNT          = "level_count";

    // The restore point
    public static final String KEY_RESTORE_POINT_LEVEL  = "restore_point_level";

    // Whether it's the user's first launch
    public static final String KEY_IS_FIRST_LAUNCH  = "is_first_launch";


    /**
     * Setters
     */
    public static boolean setInt(final Context c, String key, int value) {
        SharedPreferences.Editor editor;

        SharedPreferences preferences = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            editor      = preferences.edit();
            editor.putInt(key, value);

            // commit writes to disk synchronously and returns whether it succeeded, so the caller
            // waits until the write finishes and receives that result as is.
            return editor.commit();
        }

        return false;
    }

    /**
     * The default also applies when the key was never written, so getInt(c,
     * KEY_RESTORE_POINT_LEVEL, -1) returns -1 on a new install.
     */
    public static int getInt(Context c, String key, int defaultValue) {
        // Return the default value if no context is given

        if (c == null) {
            return defaultValue;
        }

        int returnValue;

        SharedPreferences preferences;

        preferences = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            returnValue = preferences.getInt(key, defaultValue);
        } else {
            returnValue = defaultValue;
        }

        return returnValue;
    }

    public static boolean setBoolean(final Context c, String key, boolean value) {
        SharedPreferences.Editor editor;

        SharedPreferences preferences = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            editor      = preferences.edit();
            editor.putBoolean(key, value);

            // Same synchronous commit as setInt, here for a boolean value.
            return editor.commit();
        }

        return false;
    }

    public static boolean getBoolean(Context c, String key, boolean defaultValue) {
        // Return the default value if no context is given

        if (c == null) {
            return defaultValue;
        }

        boolean returnValue;

        SharedPreferences preferences;

        preferences = c.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            // Because isFirstLaunch passes true as the default, a launch with nothing stored
            // counts as the first one.
            returnValue = preferences.getBoolean(key, defaultValue);
        } else {
            returnValue = defaultValue;
        }

        return returnValue;
    }

}
