package com.evrirel.questionbank.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.helper.QuestionBankHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Backend;

/**
 * Base of the question bank screen tests: a fresh backend replacement per test, the bank's static
 * state reset (it outlives a Robolectric test), licence 229 stored as the host stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class QbScreenTest {
    protected Backend backend;
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpBank() throws Exception {
        backend = Backend.start(0);
        System.setProperty("app.server.url", backend.url());
        app = RuntimeEnvironment.getApplication();
        setStatic(DbManager.class, "helper", null);
        setStatic(SharedPreferencesDB.class, "sharedPreferencesDB", null);
        QuestionBankHelper.examinationRulesModelList = null;
        QuestionBankHelper.hasLiQuestion = false;
        QuestionBankHelper.examCallBackListener = null;
        QuestionBankHelper.downloadListener = null;
        Configuration.questionList = new ArrayList<>();
        Configuration.questionListError = new ArrayList<>();
        Configuration.dati = true;
        QuestionBankHelper.setLicenceId(app, 229);
    }

    @After
    public void tearDownBank() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        idle();
        backend.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** Starts the activity the screen asked for (the next started intent must name it). */
    protected <T extends Activity> T startNext(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + next);
        }
        return start(cls, next);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (network answers come on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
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
}
