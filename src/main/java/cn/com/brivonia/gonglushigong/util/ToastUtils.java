package cn.com.brivonia.gonglushigong.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.brivonia.gonglushigong.manager.MyApplication;

/**
 * Short toasts on the app context; callable from any thread (network callbacks call it).
 */
public class ToastUtils {

    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
        }
    }
}
