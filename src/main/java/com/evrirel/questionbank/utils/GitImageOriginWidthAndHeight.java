/*
 * Reads the pixel width and height of a network image without decoding its pixels. A new thread
 * opens the connection and reads the image bounds, then the size is posted to the listener on the
 * main thread. The listener is called only when both sizes are positive; failures are logged and
 * nothing is reported.
 */
package com.evrirel.questionbank.utils;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the pixel size of a network image (its header only) off the main thread and reports it
 * on the main thread; nothing is reported when the image cannot be read.
 */
public class GitImageOriginWidthAndHeight {

    /**
     * Each call starts its own thread. There is no cancelling, so the listener may run after its
     * screen is gone.
     */
    public static void getPicSize(final String url, final OnPicListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // With this flag, decodeStream fills outWidth and outHeight and returns null
                    // instead of allocating a bitmap.
                    options.inJustDecodeBounds = true;
                    try (InputStream in = connection.getInputStream()) {
                        BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        // The connection is closed after the stream, whether decoding worked or
                        // threw.
                        connection.disconnect();
                    }
                    // The bounds stay at -1 when the stream is not an image the decoder knows, and
                    // that case is skipped here.
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageSize(options.outWidth, options.outHeight);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Bad URLs, timeouts after 10 seconds and HTTP errors all land here; the
                    // listener is not called.
                    Log.e("GitImageOriginWidthAndHeight", url, e);
                }
            }
        }).start();
    }

    public interface OnPicListener {
        void onImageSize(int width, int height);
    }
}
