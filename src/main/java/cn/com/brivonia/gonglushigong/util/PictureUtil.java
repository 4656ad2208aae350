/*
 * Returns a picture folder under the app's own storage and makes it on first use.
 */
package cn.com.brivonia.gonglushigong.util;

import android.os.Environment;

import cn.com.brivonia.gonglushigong.manager.MyApplication;

import java.io.File;

public class PictureUtil {

    /** The app's own picture folder (created if missing). */
    public static File getPictureDirectory() {
        File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so a pictures
        // folder under internal storage is used instead.
        if (dir == null) {
            dir = new File(MyApplication.getInstance().getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
