/*
 * Started service that fetches the update APK into update.apk under the app's external files
 * directory. Each start spawns a thread that runs download and then stops the service. download
 * streams the body to the file and reports progress as it goes. At the end it reports success with
 * the file path, or failure with null.
 */
package cn.com.brivonia.gonglushigong.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.brivonia.gonglushigong.event.ProgressChangeEvent;
import cn.com.brivonia.gonglushigong.main.bean.ApkDownSuccessEvent;
import cn.com.brivonia.gonglushigong.util.Constant;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK on a worker thread, posting ProgressChangeEvent as bytes arrive and
 * ApkDownSuccessEvent at the end, then stops itself.
 */
public class DownLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the service is not restarted and the
        // download is not resumed.
        return START_NOT_STICKY;
    }

    private void download() {
        File apk = new File(getExternalFilesDir(null), "update.apk");
        Request request = new Request.Builder().url(Constant.serverUrl() + "api/download/apk").build();
        try (Response response = new OkHttpClient().newCall(request).execute();
             InputStream in = response.body().byteStream();
             FileOutputStream out = new FileOutputStream(apk)) {
            if (!response.isSuccessful()) {
                // Throwing here routes a non-2xx answer to the catch, which reports failure.
                throw new java.io.IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server gives no length, so progress events then carry a
            // total of -1.
            long total = response.body().contentLength(), current = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                current += n;
                // One event per read: after reads of 8192, 8192 and 4000 bytes, current is 20384.
                EventBus.getDefault().post(new ProgressChangeEvent(current, total));
            }
            EventBus.getDefault().post(new ApkDownSuccessEvent(true, apk.getAbsolutePath()));
        } catch (Exception e) {
            EventBus.getDefault().post(new ApkDownSuccessEvent(false, null));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
