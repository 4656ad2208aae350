/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package cn.com.brivonia.gonglushigong.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "gonglushigong";

    public static void log(String msg) {
        // String.valueOf makes a null message log as "null".
        Log.d(TAG, String.valueOf(msg));
    }
}
