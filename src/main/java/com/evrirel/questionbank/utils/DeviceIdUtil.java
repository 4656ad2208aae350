/*
 * Gives one id for this device that stays the same across calls. A non-empty ANDROID_ID is hashed
 * into a name-based UUID. Otherwise a random UUID is made once and kept in a private preferences
 * file.
 */
package com.evrirel.questionbank.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id of this device for the deviceid header: derived from ANDROID_ID, or a random UUID
 * kept in preferences when the system has none.
 */
public class DeviceIdUtil {

    /**
     * The single instance, created on the first getInstance call; the context passed later is
     * ignored.
     */
    private static DeviceIdUtil instance;
    private final Context context;

    private DeviceIdUtil(Context context) {
        // Keeps the application context, so no activity is held by the singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceIdUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdUtil(context);
        }
        return instance;
    }

    public String getDeviceUuid() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            // Name-based UUID of the ANDROID_ID bytes, so the same ANDROID_ID always yields the
            // same id.
            return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }
        SharedPreferences prefs = context.getSharedPreferences("device_id.prefs", Context.MODE_PRIVATE);
        String uuid = prefs.getString("device_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // Stored asynchronously with apply(); later calls read it back instead of making a new
            // one.
            prefs.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }
}
