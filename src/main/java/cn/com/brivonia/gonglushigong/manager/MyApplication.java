package cn.com.brivonia.gonglushigong.manager;

import android.app.Application;

import cn.com.brivonia.gonglushigong.util.TiKuSdkInitUtil;

import com.bokecc.sdk.mobile.drm.DRMServer;

/**
 * The app's Application: the app-wide Context, the question bank set to the host's user and
 * licence at start, and the CC player's local DRM server (started when a CC player first asks
 * for it).
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static DRMServer drmServer;
    private static int drmServerPort;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TiKuSdkInitUtil.initSDK(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static synchronized DRMServer getDRMServer() {
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.start();
            drmServerPort = drmServer.getPort();
        }
        return drmServer;
    }

    public static int getDrmServerPort() {
        getDRMServer();
        return drmServerPort;
    }
}
