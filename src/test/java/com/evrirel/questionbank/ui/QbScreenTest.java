/*
 * Base class of the question bank screen tests, run under Robolectric. Before each test it starts
 * a Backend on a free port, points app.server.url at it, clears the bank's static state and stores
 * licence 229. After each test it tears down every activity it started, stops the backend and
 * clears the state again. The helpers start activities, follow the intents the screens fire, run
 * the main looper, poll for results from other threads, and answer the current question through
 * its option views.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.fragment.AnswerFragment;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.QuestionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Backend;

/**
 * Base of the question bank screen tests: a fresh backend replacement per test, the bank's static
 * state reset, licence 229 stored as the host stores it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QbScreenTest {
    protected Backend backend;
    protected Application app;
    /**
     * Holds every activity started through start, so tearDownBank can destroy all of them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpBank() throws Exception {
        backend = Backend.start(0);
        // The URL is set before any screen starts, so network calls from the screens reach this
        // test's backend.
        System.setProperty("app.server.url", backend.url());
        app = RuntimeEnvironment.getApplication();
        resetBank();
        // Set after resetBank, so the licence lands in the freshly created preferences.
        QuestionBankHelper.setLicenceId(app, 229);
    }

    /** The bank's static state outlives a Robolectric test: clear it before and after each. */
    private static void resetBank() throws Exception {
        // Setting the singletons to null makes them be created again for this test's application.
        setStatic(DbManager.class, "helper", null);
        setStatic(SharedPreferencesDB.class, "sharedPreferencesDB", null);
        QuestionBankHelper.examinationRulesModelList = null;
        QuestionBankHelper.hasLiQuestion = false;
        QuestionBankHelper.examCallBackListener = null;
        QuestionBankHelper.downloadListener = null;
        Configuration.questionList = new ArrayList<>();
        Configuration.questionListError = new ArrayList<>();
        Configuration.dati = true;
    }

    @After
    public void tearDownBank() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                // An activity the test already left or finished throws here. The exception is
                // swallowed so the other activities are still torn down.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Runs the work that destroying the activities posted before the backend goes away.
        idle();
        backend.stop();
        resetBank();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() carries the activity through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** The screen goes to the back and comes to the front again. */
    protected void pauseAndResume(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
        idle();
    }

    /** The user leaves the screen and Android destroys it. */
    protected void leave(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().destroy();
            }
        }
        idle();
    }

    /** Starts the activity the screen asked for (the next started intent must name it). */
    protected <T extends Activity> T startNext(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so each intent is consumed
        // once. A missing or different intent fails the test.
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return start(cls, next);
    }

    protected Intent nextStarted() {
        // Consumes the intent just as startNext does, so a later startNext sees the one after it.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (network answers come on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 750 rounds of 20 ms sleep give about 15 s, plus the time spent idling.
        for (int i = 0; i < 750; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 15 s");
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }

    protected Intent intent(Class<?> cls) {
        return new Intent(app, cls);
    }

    protected static int page(AnswerActivity a) {
        return ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /** Answers the question on the current page, rightly or wrongly, as a user taps it. */
    protected static void answer(AnswerActivity a, boolean right) {
        int index = page(a);
        QuestionModel q = Configuration.questionList.get(index);
        View pageView = null;
        // The pager keeps neighbouring pages alive, so several AnswerFragments exist at once. The
        // one whose position argument equals the current page is the one answered.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnswerFragment && f.getArguments().getInt("position") == index && f.getView() != null) {
                pageView = f.getView();
            }
        }
        RecyclerView options = pageView.findViewById(R.id.list_view);
        // The RecyclerView has no child views until it is measured and laid out: 1080 px wide
        // exactly and at most 1920 px high.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        // The answer is a comma-separated list of option numbers counted from 1, such as "1,3".
        List<String> answer = Arrays.asList(q.answer.split(","));
        if (q.question_type == 2) {
            for (int i = 0; i < options.getChildCount(); i++) {
                // A right answer taps exactly the answer options. A wrong one taps the others plus
                // always option 1. For example, answer "1,3" with four options taps 1, 2 and 4.
                if (answer.contains(String.valueOf(i + 1)) == right || (!right && i == 0)) {
                    options.getChildAt(i).performClick();
                    idle();
                }
            }
            pageView.findViewById(R.id.sure_btn).performClick();
        } else {
            // A right answer picks option number minus one. A wrong one picks option 2 when the
            // answer is 1, and option 1 otherwise. For example, answer "3" gives index 2 for right
            // and index 0 for wrong.
            int pick = right ? Integer.parseInt(q.answer) - 1 : (Integer.parseInt(q.answer) == 1 ? 1 : 0);
            options.getChildAt(pick).performClick();
        }
        idle();
    }
}
