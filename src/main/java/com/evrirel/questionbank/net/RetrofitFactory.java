/*
 * Keeps one ApiService and rebuilds it whenever the server address in the system property differs
 * from the one it was built with. Callers get the cached instance otherwise.
 */
package com.evrirel.questionbank.net;

import com.evrirel.questionbank.net.service.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the question bank's ApiService against the one network setting.
 */
public class RetrofitFactory {

    /**
     * The shared instance that RetrofitFactory2 also hands out.
     */
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    /**
     * The address apiService was built against; it is compared on every call to detect a change.
     */
    private String baseUrl;
    private ApiService apiService;

    /**
     * The server address (system property app.server.url), read on every call.
     */
    public static String serverUrl() {
        // Falls back to a local address when the property is unset.
        return System.getProperty("app.server.url", "http://127.0.0.1:8686/");
    }

    /**
     * Synchronized, so two threads never build the service at the same time or read a half-updated
     * pair of fields.
     */
    public synchronized ApiService getRetrofit() {
        String url = serverUrl();
        // The service is built on first use or when the address changed. A new OkHttpClient with
        // 30-second connect, read and write timeouts is made each time.
        if (apiService == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            baseUrl = url;
        }
        return apiService;
    }
}
