/*
 * End-to-end Robolectric tests that go from the host shell into the question bank. Each test logs
 * in through the real client against the backend replacement and changes the backend's payment or
 * study state. It then taps through the 培训 tab to the bank, the exam gate's dialog and the exam,
 * and checks the dialog texts, the local sub_score table and the backend's best score. setUp
 * clears the bank's static singletons and runs the application's onCreate again. Every activity
 * opened through start is tracked so that tearDown can destroy it before the next test. Screens
 * opened by taps are built from the next recorded intent.
 */
package cn.com.brivonia.gonglushigong.exam;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.texts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.ui.AnswerActivity;
import com.evrirel.questionbank.ui.PracticeTestActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/** The question bank reached from the 培训 tab: the host's licence, the exam gate, the score upload and its retry. */
@RunWith(RobolectricTestRunner.class)
public class BankFromStudyTabTest {
    /**
     * The seeded user; it logs in as user 10001 with password 123456.
     */
    private static final String PHONE = "13800000001";
    private Backend backend;
    private Context app;
    /**
     * Controllers of every screen built by start, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        app = RuntimeEnvironment.getApplication();
        // The singletons are cleared before onCreate runs again, so neither the new start nor the
        // test sees the previous test's instances.
        resetBank();
        RuntimeEnvironment.getApplication().onCreate(); // the app's start again, with the bank's singletons fresh
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : started) { // no screen of this test may answer the bus in the next
            try {
                // Steps through the remaining lifecycle in order. A screen that already finished
                // throws, and that is ignored.
                c.pause().stop().destroy();
            } catch (RuntimeException finishedAlready) {
                // the screen had finished itself
            }
        }
        backend.stop();
        // Clears the singletons again so a following test class does not inherit this one's
        // database or prefs.
        resetBank();
    }

    /** Robolectric keeps the bank's singletons (prefs, database) from test to test. */
    private static void resetBank() throws Exception {
        for (Class<?> c : new Class<?>[]{DbManager.class, SharedPreferencesDB.class}) {
            // Each class has its own field name. Passing null as the target works because these
            // are static fields.
            Field f = c.getDeclaredField(c == DbManager.class ? "helper" : "sharedPreferencesDB");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void examGateAnswersByLoginPaymentAndCourse() throws Exception {
        // Before any login the bank uses licence 229.
        assertEquals(229, SharedPreferencesDB.getInstance(app).getLicenceId());
        MainActivity_ main = start(MainActivity_.class, null);
        Activity bank = openSubject(main);
        assertTrue(screenTexts(bank).contains("路基路面施工安全"));
        Dialog dialog = gate(bank);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("登录后才能进入模拟考试，是否登录？")); // code 1
        press(dialog, "是");
        // Confirming the dialog must open the host's login screen.
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logs in through the client, not the UI; the bank then reads the user id 10001 from its
        // own prefs.
        login(PHONE, "123456");
        assertEquals(10001, SharedPreferencesDB.getInstance(app).getUserId());
        // A new shell is started so that it picks up the new login state before the bank is opened
        // again.
        dialog = gate(openSubject(start(MainActivity_.class, null)));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请试用付费账号进行登录考试")); // code 2

        backend.setPaid(PHONE, 2);
        login(PHONE, "123456");
        dialog = gate(openSubject(start(MainActivity_.class, null)));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请先完成课程后，再进行考试，谢谢")); // code 3

        // After the whole subject has been studied the gate opens without a dialog, and the bank
        // starts the exam's rules screen.
        study();
        bank = openSubject(start(MainActivity_.class, null));
        assertEquals(null, gate(bank)); // code 4
        assertEquals(PracticeTestActivity.class.getName(), shadowOf(bank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void examGateWithoutTheStudyProgressAsksToFinishTheCourse() throws Exception {
        backend.setPaid(PHONE, 2);
        login(PHONE, "123456");
        Activity bank = openSubject(start(MainActivity_.class, null));
        // Opening the bank first leaves it on the stack; only the shell's progress fetch is made
        // to fail.
        backend.stop(); // the shell starts again and cannot fetch the study progress
        start(MainActivity_.class, null);
        Dialog dialog = gate(bank);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("请先完成课程后，再进行考试，谢谢")); // code 3
        // A running backend is put back so that tearDown has one to stop.
        backend = startBackend();
    }

    @Test
    public void finishedExamScoreIsUploadedAndKept() throws Exception {
        backend.setPaid(PHONE, 2);
        login(PHONE, "123456");
        study();
        submit(startExam());
        // is_put 1 means the score reached the backend; 8 is the one question answered right in
        // startExam.
        waitFor(() -> lastSubScorePut() == 1);
        assertEquals(8.0, maxScore(), 0);
    }

    @Test
    public void failedUploadIsOfferedAgainOnTheStudyTab() throws Exception {
        backend.setPaid(PHONE, 2);
        login(PHONE, "123456");
        study();
        AnswerActivity exam = startExam();
        // Stopped after the exam has started, so only the final upload meets the lost connection.
        backend.stop(); // the connection is lost during the exam: the upload fails
        submit(exam);
        // The failed upload is kept locally with is_put 2.
        waitFor(() -> lastSubScorePut() == 2);

        backend = startBackend();
        // Logs in again against the restarted backend before the shell is opened.
        login(PHONE, "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        // Opening the 培训 tab finds the kept score and offers to upload it again.
        main.findViewById(R.id.ll_tab2).performClick();
        settle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("有未上传的考试成绩，会影响生成证书，请立即上传！"));
        press(offer, "确定");
        // Confirming the offer uploads the score again and marks the row 1.
        waitFor(() -> lastSubScorePut() == 1);
        assertEquals(8.0, maxScore(), 0);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Uses a plain intent for cls when none is given; startNext passes the recorded one so its
        // extras come along.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup();
        started.add(c);
        settle();
        return c.get();
    }

    /** The screen the given one started last, started for real. */
    private Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Reuses the recorded intent as it is, so the bank screen gets the subject it was started
        // with.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** 培训 tab, the first subject's 考试 button: the question bank of 212. */
    private Activity openSubject(MainActivity_ main) throws Exception {
        main.findViewById(R.id.ll_tab2).performClick();
        settle();
        ((ListView) main.findViewById(R.id.list_view)).getChildAt(0).findViewById(R.id.kaoshi_btn).performClick();
        return startNext(main);
    }

    /** Taps 在线考试; the gate's dialog, or null when none opened. */
    private static Dialog gate(Activity bank) {
        // getLatestDialog keeps returning older dialogs, so only a different instance after the
        // tap counts as opened by the gate.
        Dialog before = ShadowDialog.getLatestDialog();
        bank.findViewById(com.evrirel.questionbank.R.id.practice_text_box).performClick();
        settle();
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    private static void press(Dialog dialog, String label) {
        // The label doubles as the failure message when no button with exactly that text exists.
        assertTrue(label, press(dialog.getWindow().getDecorView(), label));
        settle();
    }

    private static boolean press(View v, String label) {
        // Depth-first search that clicks the first Button whose text matches and returns
        // performClick's result.
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (press(((ViewGroup) v).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user studies all of subject 212 (2200 s of video), as the player reports it. */
    private void study() {
        Map<String, String> p = new HashMap<>();
        p.put("step", "start");
        p.put("subject_id", "212");
        p.put("verify_type", "0");
        // Starting a study session returns the uuid that the video record must quote.
        JsonElement started = ApiRetrofit.getApiServer().StartStudy(GetRequestBodyUtil.getBody(p), GetMapParams.getHeaderMap(p, app)).blockingFirst().getData();
        p.clear();
        p.put("uuid", started.getAsJsonObject().get("uuid").getAsString());
        p.put("video_id", "212101");
        // Reports 2200 seconds at once, the whole length of subject 212, and expects errcode 0.
        p.put("timer_duration", "2200");
        assertEquals(0, ApiRetrofit.getApiServer().SubVideoRecoder(GetRequestBodyUtil.getBody(p), GetMapParams.getHeaderMap(p, app)).blockingFirst().getErrcode());
    }

    /** Through the gate into the exam of 212; the first question (single choice, 8 points) answered right. */
    private AnswerActivity startExam() throws Exception {
        Activity bank = openSubject(start(MainActivity_.class, null));
        assertEquals(null, gate(bank));
        Activity rules = startNext(bank);
        // The rules screen shows 30分钟 only once the exam rule has loaded; the button is tapped
        // after that.
        waitFor(() -> "30分钟".equals(((TextView) rules.findViewById(com.evrirel.questionbank.R.id.time_text)).getText().toString()));
        rules.findViewById(com.evrirel.questionbank.R.id.practice_test_btn).performClick();
        AnswerActivity exam = (AnswerActivity) startNext(rules);
        assertEquals(13, Configuration.questionList.size()); // the server's rule for 212: 5 + 3 + 5 questions of the host's licence
        for (QuestionModel q : Configuration.questionList) {
            assertEquals("212/229", q.subject_id + "/" + q.licence_id);
        }
        for (Fragment f : ((FragmentActivity) exam).getSupportFragmentManager().getFragments()) {
            // Picks the fragment of question 0 by its position argument, skipping fragments
            // without a view.
            if (f.getView() != null && f.getArguments() != null && f.getArguments().getInt("position") == 0) {
                RecyclerView options = f.getView().findViewById(com.evrirel.questionbank.R.id.list_view);
                // answer holds the 1-based number of the right option, so "2" clicks the option at
                // index 1.
                options.getChildAt(Integer.parseInt(Configuration.questionList.get(0).answer) - 1).performClick();
            }
        }
        return exam;
    }

    /** 交卷, and out of the exam. */
    private static void submit(AnswerActivity exam) {
        exam.findViewById(com.evrirel.questionbank.R.id.subject_test_box).performClick();
        settle();
        // The dialog opened by 交卷 has the button that leaves the exam; its result is kept in
        // sub_score.
        ShadowDialog.getLatestDialog().findViewById(com.evrirel.questionbank.R.id.exit_btn).performClick();
        settle();
    }

    /** is_put of the last kept score: 1 uploaded, 2 failed; 0 when none is kept yet. */
    private int lastSubScorePut() {
        // Reads only the newest row of user 10001, by descending id.
        Cursor c = DbManager.getIntance(app).getReadableDatabase().rawQuery("select is_put from sub_score where user_id=10001 order by id desc limit 1", null);
        try {
            // An empty result gives 0, which waitFor treats as not yet kept.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The user's best score of 212 on the backend. */
    private double maxScore() {
        Map<String, String> p = new HashMap<>();
        p.put("subject_id", "212");
        // Asks the backend for the best score of subject 212 and reads its score field.
        JsonElement best = ApiRetrofit.getApiServer().GetMaxScore(p, GetMapParams.getHeaderMap(p, app)).blockingFirst().getData();
        return best.getAsJsonObject().get("score").getAsDouble();
    }
}
