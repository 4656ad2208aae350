/*
 * Robolectric tests of jobs the main shell runs on its own: loading rule and study progress at
 * start-up, the exit confirmation, the sign-up web pages and the app update download. Each test
 * starts the backend, and a ProgressCatcher on the default EventBus collects every
 * StudyProgressModel posted while it runs. setUp registers the catcher and tearDown unregisters it
 * before stopping the backend. tap and find locate a clickable text in a dialog's view tree, and
 * assertWebPage checks a WebActivity's title and loaded URL.
 */
package cn.com.brivonia.gonglushigong.main;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startNext;
import static cn.com.brivonia.gonglushigong.AppTestSupport.texts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.mine.activity.LoginActivity_;
import cn.com.brivonia.gonglushigong.receiver.DownLoadService;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.studyonline.fragment.MainFragment;

import com.evrirel.questionbank.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Backend;

/** Start-up load, exit, sign-up pages and the app update, through the shell's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private Backend backend;
    /**
     * One catcher per test instance; because the default EventBus is shared across the process, it
     * must be unregistered in tearDown or later tests would keep filling an old list.
     */
    private final ProgressCatcher progress = new ProgressCatcher();

    /**
     * EventBus calls on() for each StudyProgressModel posted; the subscriber method has to be
     * public for EventBus to accept it.
     */
    public static class ProgressCatcher {
        final List<StudyProgressModel> posted = new ArrayList<>();

        @Subscribe
        public void on(StudyProgressModel model) {
            posted.add(model);
        }
    }

    @Before
    public void setUp() {
        backend = startBackend();
        // Registered before any activity starts, so a progress post made during start-up is not
        // missed.
        EventBus.getDefault().register(progress);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(progress);
        backend.stop();
    }

    @Test
    public void paidUserStartLoadsRuleThenProgress() throws Exception {
        // The backend is told to treat this phone as paid before login, which is what leads
        // start-up to fetch progress.
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        // Blocks until at least one progress event arrives; the rule is checked only after this
        // because it is loaded first.
        waitFor(() -> !progress.posted.isEmpty());
        assertTrue(RuleModel.getRule(main).getRule_content().startsWith("1. 每日学习时长不超过4小时"));
        // Subject 212 is expected as the first entry of the daily progress in the first posted
        // model.
        assertEquals(212, progress.posted.get(0).getDuration().getDaily_finish_progress().get(0).getSubject());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
    }

    /**
     * The unpaid case waits for a fragment to be attached as its sign that start-up ran, then
     * expects an exam limit of 1 and no progress events at all.
     */
    @Test
    public void unpaidUserGetsTheHomeTabWithoutProgress() throws Exception {
        login("13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(1, RuleModel.getRule(main).getExam_limit());
        assertTrue(progress.posted.isEmpty());
    }

    /**
     * Opens two more activities from the shell before pressing back, so the test can show that
     * confirming the exit finishes those as well as the shell.
     */
    @Test
    public void backKeyConfirmsAndClosesEveryActivity() {
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.ll_book).performClick();
        Activity books = startNext(main);
        main.findViewById(R.id.float_login).performClick();
        Activity signUp = startNext(main); // a question bank screen
        main.onBackPressed();
        // The confirmation is the most recent dialog shown after onBackPressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否要退出应用？"));
        tap(confirm, "确定");
        assertTrue(main.isFinishing());
        assertTrue(books.isFinishing());
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpButtonsOpenTheSignUpPage() {
        MainActivity_ main = start(MainActivity_.class, null);
        // The backend's version is not raised in this test, so no dialog at all should have been
        // shown at start-up.
        assertNull("an up-to-date app shows no update dialog", ShadowDialog.getLatestDialog());
        main.findViewById(R.id.float_login).performClick();
        // The shell's floating button and the login screen's sign-up button open the same page
        // with different id query values.
        assertWebPage(startNext(main), "立即报名", backend.url() + "SignMainPage?id=1000000000000000000");

        LoginActivity_ login = start(LoginActivity_.class, null);
        login.findViewById(R.id.btn_baoming).performClick();
        assertWebPage(startNext(login), "立即报名", backend.url() + "SignMainPage?id=7029270922070589440");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        // Raising the backend's version makes start-up ask whether to download an update.
        backend.setVersion(2);
        MainActivity_ main = start(MainActivity_.class, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("发现新版本，是否下载更新？"));
        tap(ask, "确定");
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());

        // Robolectric only records the service start, so the test takes that intent and runs
        // DownLoadService itself with startCommand(0, 1), that is flags 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // Set before the service runs so the package manager reports that installs may be
        // requested.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // Waits until the service has queued an activity start; by then the progress bar must read
        // 100 and the download dialog must be closed.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress());
        assertTrue(!download.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent must carry the APK MIME type with ACTION_VIEW.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * Checks the activity class, that the title text is on screen, and the last URL the WebView
     * was asked to load according to its Robolectric shadow.
     */
    static void assertWebPage(Activity web, String title, String url) {
        assertEquals(WebActivity.class, web.getClass());
        assertTrue(screenTexts(web).contains(title));
        WebView page = web.findViewById(com.evrirel.questionbank.R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    /** Taps the shown view with the text inside the dialog. */
    static void tap(Dialog dialog, String text) {
        View found = find(dialog.getWindow().getDecorView(), text);
        // Fails with the missing text in the message rather than a NullPointerException on the
        // next line.
        assertTrue("no " + text, found != null);
        found.performClick();
    }

    /**
     * Depth-first, parent before children, returning the first TextView (buttons included) whose
     * text equals the given string exactly, or null if none does; contentEquals lets a styled
     * CharSequence match a plain String.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
