/*
 * Reads and writes the host's typed settings through one private SharedPreferences file named
 * after the package plus "_preferences". Each setter opens an editor and applies it asynchronously
 * to disk. The in-memory values change at once, so a read right after a write in the same process
 * already sees the new value.
 */
package cn.com.brivonia.gonglushigong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host's preferences, one file. Setting a String to null removes the key.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // A null value deletes the key, so a later getPrefString returns the caller's default
        // rather than null text.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
