package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the study job tests: the tabs, dialogs, the player's clock and the backend's study calls. */
final class StudySteps {
    private StudySteps() {}

    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Changes the stored rule (as fetched from the backend at start) before a tab reads it. */
    static void rule(Consumer<RuleModel> change) {
        RuleModel rule = RuleModel.getRule(ctx());
        change.accept(rule);
        RuleModel.updateRule(ctx(), rule);
    }

    /** Opens the tab and taps 学习 on the row'th subject. */
    static void study(MainActivity_ main, int tabId, int row) {
        main.findViewById(tabId).performClick();
        settle();
        View tab = shown(main);
        AbsListView list = tab.findViewById(tabId == R.id.ll_tab2 ? R.id.list_view : R.id.gv_course_ch_list);
        list.getChildAt(row).findViewById(R.id.study_btn).performClick();
        settle();
    }

    static View shown(MainActivity_ main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the activity the given one started last, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        return openController(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> openController(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + cls.getSimpleName() + " started", next != null && next.getComponent().getClassName().equals(cls.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        OPENED.add(controller);
        settle();
        return controller;
    }

    /** Destroys the opened screens, as Android does once they finish: their timers and subscriptions end. */
    static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).get().isDestroyed()) {
                OPENED.get(i).pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return String.join(" ", texts(dialog().getWindow().getDecorView()));
    }

    static void tap(String button) {
        Button b = find(dialog().getWindow().getDecorView(), button);
        assertTrue("no button " + button + " in " + dialogText(), b != null);
        b.performClick();
        settle();
    }

    private static Button find(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Takes the photo in the face screen and confirms it. */
    static void takePhoto(Activity face) {
        face.findViewById(R.id.take_photo).performClick();
        settle();
        dialog().findViewById(R.id.btn_right).performClick();
        settle();
    }

    /**
     * Lets the player run: the media clock follows the looper's clock, the study timer is a
     * java.util.Timer on real time, so both advance one second per step.
     */
    static void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A signed-in paid user with a photo on file (a grey picture, as the camera stand-in sees by default). */
    static void paidUserWithPhoto(stubs.server.Backend backend, String phone, String password) throws Exception {
        backend.setPaid(phone, 2);
        login(phone, password);
        Bitmap grey = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(0x80, 0x80, 0x80));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        post(ApiRetrofit.getApiServer()::CollectionPhoto, "image", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
        login(phone, password);
    }

    /** Calls a host API method that takes a body, as the app does, and returns the answer's data. */
    static JsonElement post(BiFunction<RequestBody, Map<String, String>, Observable<BaseModel<JsonElement>>> call, String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        BaseModel<JsonElement> answer = call.apply(GetRequestBodyUtil.getBody(map), GetMapParams.getHeaderMap(map, ctx())).blockingFirst();
        assertTrue(answer.getErrmsg(), answer.getErrcode() == 0);
        return answer.getData();
    }

    /** Seconds the user studied the subject, as the backend's progress answer tells. */
    static int studied(int subjectId) {
        Map<String, String> map = new HashMap<>();
        map.put("licence_id", subjectId > 250 ? "243" : "229");
        map.put("term", "1");
        JsonElement data = ApiRetrofit.getApiServer().GetStudyProgress(map, GetMapParams.getHeaderMap(map, ctx())).blockingFirst().getData();
        for (JsonElement e : data.getAsJsonObject().getAsJsonObject("duration").getAsJsonArray("finish_duration")) {
            if (e.getAsJsonObject().get("subject").getAsInt() == subjectId) {
                return e.getAsJsonObject().get("duration").getAsInt();
            }
        }
        throw new AssertionError("no subject " + subjectId);
    }
}
