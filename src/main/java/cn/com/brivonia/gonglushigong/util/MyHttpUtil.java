/*
 * Runs GET and form POST requests on one shared OkHttp client. Each request passes through
 * enqueue, which reads the whole body on OkHttp's thread and then hands the result to the main
 * thread. Network errors, body-read errors and IOExceptions thrown by the caller's onResponse all
 * reach callback.onFailure on the main thread.
 */
package cn.com.brivonia.gonglushigong.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain OkHttp calls to full URLs (certificate and photo endpoints). The callback runs on the
 * main thread, with the whole body already read, since the callers update views and show
 * dialogs in it.
 */
public class MyHttpUtil {
    /**
     * One client for all calls, so they share its connection pool and threads. It waits up to 15 s
     * to connect and up to 30 s for each read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void get(String url, Callback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /** POSTs the map as a form (application/x-www-form-urlencoded). */
    public static void post(String url, Map<String, String> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, because FormBody.add does not take null.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    private static void enqueue(Request request, final Callback callback) {
        // This handler is bound to the main looper, so every Runnable posted to it runs on the UI
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final Response read;
                try {
                    ResponseBody body = response.body();
                    // Copying the bytes into a new body lets the network response be closed here,
                    // while the callback can still read the body without network I/O on the main
                    // thread.
                    read = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
                } catch (IOException e) {
                    // A failed body read is reported like a network failure, posted to the main
                    // thread in the same way.
                    onFailure(call, e);
                    return;
                } finally {
                    // Runs on both paths, so the connection is always released, including after a
                    // failed read.
                    response.close();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The caller's onResponse may throw IOException, for example while reading
                        // the body. It is turned into onFailure for the same call.
                        try {
                            callback.onResponse(call, read);
                        } catch (IOException e) {
                            callback.onFailure(call, e);
                        }
                    }
                });
            }
        });
    }
}
