/*
 * Checks the camera permission at run time. checkAndRequestPermission lists the permissions still
 * missing so the caller can request them, and hasAllPermissionsGranted judges the grant results
 * that come back for that request.
 */
package cn.com.brivonia.gonglushigong.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions the face check needs (the camera).
 */
public class PermissionsResultUtil {
    private static final String[] NEEDED = {Manifest.permission.CAMERA};

    /** The needed permissions not granted yet, to request; null when all are granted. */
    public static String[] checkAndRequestPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : NEEDED) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Null, not an empty array, means nothing is left to request, so callers test for null
        // before asking.
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }

    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty results array, as Android delivers when a request is interrupted, counts as
        // refused.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
