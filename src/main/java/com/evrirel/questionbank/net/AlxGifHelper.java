/*
 * Downloads a GIF from a URL into the app's cache folder and plays it in a GifImageView. A later
 * call for the same URL finds the cached file and shows it without going to the network. The
 * download runs on OkHttp's callback thread and writes to a ".part" file. Percentage updates go to
 * the main thread through a Handler. The part file is renamed to the final name only after the
 * whole body is copied, so the cache check sees the file only once it is complete. show() hides
 * the progress views and decodes the file; it runs directly on a cache hit and through the Handler
 * after a download.
 */
package com.evrirel.questionbank.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Downloads a GIF once into the app cache, showing the percentage in progressText, then plays it
 * in the view.
 */
public class AlxGifHelper {
    /**
     * One client serves every call, so OkHttp reuses its connections and threads across downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void displayImage(final String url, final GifImageView gifView, final ProgressWheel progressWheel,
                                    final TextView progressText, int displayWidth) {
        // The cache name comes from url.hashCode() in hex: a hash of 255 gives "gif_ff.gif". Two
        // URLs with the same hash share one file.
        final File file = new File(gifView.getContext().getCacheDir(), "gif_" + Integer.toHexString(url.hashCode()) + ".gif");
        // OkHttp runs its callbacks off the main thread, so every view change from the callback is
        // posted through this main-looper Handler.
        final Handler main = new Handler(Looper.getMainLooper());
        if (file.exists()) {
            show(gifView, progressWheel, progressText, file);
            return;
        }
        // The progress views are shown only when a download is needed; a cache hit skips straight
        // to show().
        progressWheel.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("AlxGifHelper", url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx answer only closes the body: no file is written and show() is not
                // called.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                // Writing to a separate part file means the file.exists() check never picks up a
                // half-written GIF.
                File part = new File(file.getPath() + ".part");
                // contentLength() is -1 when the server sends no length; percentages are then
                // skipped.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[4096];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Long arithmetic keeps done * 100 from overflowing: 51200 of 204800
                            // bytes gives 25. The value is copied into a final local so the posted
                            // Runnable can capture it.
                            final long percent = done * 100 / total;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressText.setText(percent + "%");
                                }
                            });
                        }
                    }
                }
                // If the rename fails, nothing is shown and the next call downloads again.
                if (part.renameTo(file)) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            show(gifView, progressWheel, progressText, file);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the main thread in both paths, since it touches views. A decode failure is only
     * logged, and the progress views stay hidden.
     */
    private static void show(GifImageView gifView, ProgressWheel progressWheel, TextView progressText, File file) {
        progressWheel.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        try {
            gifView.setImageDrawable(new GifDrawable(file));
        } catch (IOException e) {
            Log.e("AlxGifHelper", file.getPath(), e);
        }
    }
}
