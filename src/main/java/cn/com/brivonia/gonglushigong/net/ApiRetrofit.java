package cn.com.brivonia.gonglushigong.net;

import cn.com.brivonia.gonglushigong.util.Constant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiServer against the one network setting, Constant.serverUrl(). The setting is read
 * on every call and the client is rebuilt when it changed.
 */
public class ApiRetrofit {

    private static ApiServer apiServer;
    private static String baseUrl;

    public static synchronized ApiServer getApiServer() {
        String url = Constant.serverUrl();
        if (apiServer == null || !url.equals(baseUrl)) {
            apiServer = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiServer.class);
            baseUrl = url;
        }
        return apiServer;
    }
}
