/*
 * Reads a JPEG's EXIF rotation, decodes the bytes to a Bitmap and rotates it, so a camera photo
 * can be turned upright.
 */
package cn.com.brivonia.gonglushigong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Camera photo helpers: the JPEG's EXIF rotation, decoding, rotating.
 */
public class CamearUtil {

    /** Degrees (0, 90, 180, 270) the JPEG must be turned clockwise to stand upright. */
    public static int getNaturalOrientation(byte[] jpeg) {
        // Reads only the EXIF tags from the bytes. If they cannot be read, the method returns 0
        // and the photo is treated as already upright.
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap Bytes2Bitmap(byte[] bytes) {
        // Null or empty input returns null instead of throwing. decodeByteArray also returns null
        // for bytes it cannot decode.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Returns the same bitmap, not a copy, when no rotation is needed or the input is null.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap; for 90 or 270 degrees, width and height are swapped. Filtering
        // smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
