/*
 * Shared helpers for the Robolectric tests of the app. They start the backend replacement and set
 * the server URL property, pump the main looper while network answers arrive on other threads,
 * launch activities, log in through the real API client and collect the visible texts. waitFor and
 * settle both idle the main looper between short sleeps, because answers are posted back to it.
 * start and startNext call settle, so the first answers of a new screen are shown before a test
 * asserts anything.
 */
package cn.com.brivonia.gonglushigong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.Backend;

/** Shared steps of the app's job tests: the backend replacement, waiting for answers, screens and texts. */
public final class AppTestSupport {
    /**
     * Not instantiable; only the static helpers are used.
     */
    private AppTestSupport() {}

    /** Starts a fresh backend replacement and points the app's network setting at it. */
    public static Backend startBackend() {
        Backend backend = Backend.start(0);
        System.setProperty("app.server.url", backend.url());
        return backend;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 100 rounds of idle-then-sleep-50 ms, about five seconds in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than cutting the wait short
                // unnoticed.
                throw new AssertionError(e);
            }
        }
        // One last check after the final sleep, so a condition that became true during it still
        // passes.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets pending network answers arrive and be shown. */
    public static void settle() {
        // Waits a fixed time of about half a second and does not check any condition. The idle
        // after the loop delivers whatever arrived during the last sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() takes the activity through create, start and resume, so its first requests are
        // already sent when settle runs.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity the given one started last, started for real. */
    public static Activity startNext(Activity from) {
        // Takes the intent off Robolectric's record of started activities, so a second call
        // returns the one after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            // The recorded intent is reused as it is, so its extras reach the new activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seeded user in the way LoginActivity does on success. */
    public static UserModel login(String loginName, String password) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("loginname", loginName);
        params.put("password", password);
        // blockingFirst holds the calling thread until the first response arrives, so no looper
        // pumping is needed here.
        Object data = ApiRetrofit.getApiServer().UserLogin(GetRequestBodyUtil.getBody(params),
                GetMapParams.getHeaderMap(params, ctx)).blockingFirst().getData();
        // The data comes back as an untyped object, so it is written back to JSON and parsed into
        // UserModel.
        UserModel user = new Gson().fromJson(new Gson().toJson(data), UserModel.class);
        PreferenceUtils.setPrefBoolean(ctx, PrefereStringUtil.isLogin, true);
        UserModel.updateUserModel(ctx, user);
        return user;
    }

    /** Texts of the shown TextViews under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, and then the whole subtree is
        // skipped.
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out. Buttons and EditTexts are TextViews too, so their texts are
        // included.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static List<String> screenTexts(Activity activity) {
        // The decor view covers the whole window, not just the content layout.
        return texts(activity.getWindow().getDecorView());
    }
}
