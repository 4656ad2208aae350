/*
 * Drives the presenters directly against the backend replacement. Their views are dynamic proxies
 * that record each callback's arguments in calls under the method's name. await pumps the main
 * looper until one of the named callbacks appears. Tests clear calls between steps so that an
 * older answer is not taken for a new one. signIn keeps the user the way the login screen does, so
 * that later header maps carry its token. MessageEvents posted on EventBus are collected in events
 * by onMessage while the test is registered.
 */
package cn.com.brivonia.gonglushigong.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.main.presenter.MainPresenter;
import cn.com.brivonia.gonglushigong.main.view.MainView;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.mine.presenter.LoginPresenter;
import cn.com.brivonia.gonglushigong.mine.presenter.MyCoursePresenter;
import cn.com.brivonia.gonglushigong.mine.presenter.UserInfoPresenter;
import cn.com.brivonia.gonglushigong.mine.view.LoginView;
import cn.com.brivonia.gonglushigong.mine.view.MyCourseView;
import cn.com.brivonia.gonglushigong.mine.view.UserInfoView;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.studyonline.bean.StudyProgressModel;
import cn.com.brivonia.gonglushigong.studyonline.presenter.LoginStudyFragmentPresenter;
import cn.com.brivonia.gonglushigong.studyonline.presenter.PlayerPresenter;
import cn.com.brivonia.gonglushigong.studyonline.view.LoginStudyFragmentView;
import cn.com.brivonia.gonglushigong.studyonline.view.PlayerView;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Backend;

/**
 * The host presenters against the backend stand-in, through ApiServer and BaseObserver.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterFlowTest {
    /**
     * The seeded user. The backend accepts 123456 as its password and refuses 654321 with errcode
     * 2.
     */
    private static final String PHONE = "13800000001";

    private Backend backend;
    private Context ctx;
    /**
     * Only the latest arguments of each callback are kept; a second call with the same name
     * overwrites the first.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private final List<MessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Backend.start(0);
        System.setProperty("app.server.url", backend.url());
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never registered; greenrobot EventBus only
        // logs in that case.
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Test
    public void loginChecksThePassword() {
        login("654321");
        // The wrong password must reach the error callback and never the success one.
        assertFalse(calls.containsKey("onLoginSucc"));
        assertEquals(2, ((BaseModel) calls.get("onLoginErrorCode")[0]).getErrcode());
        // login clears calls first, so this success cannot be mixed up with the refused attempt
        // above.
        assertFalse(login("123456").getToken().isEmpty());
    }

    @Test
    public void changedUserInfoReachesTextAndModelObservers() {
        signIn();
        Map<String, String> p = params("licence_title", "安全员");
        new UserInfoPresenter(view(UserInfoView.class)).changeLicTitle(GetRequestBodyUtil.getBody(p), headers(p));
        // UserInfoView's callback receives the changed user as a JSON string, hence the text
        // check.
        assertTrue(((String) await("onChangeLicencesSuccess")[0]).contains("\"licence_title\":\"安全员\""));
        // Both views report through onChangeLicencesSuccess, so the first answer is removed before
        // await looks for the second.
        calls.clear();
        p.put("licence_title", "施工员");
        new MyCoursePresenter(view(MyCourseView.class)).changeLicences(GetRequestBodyUtil.getBody(p), headers(p));
        // MyCourseView receives a parsed UserModel instead of a string.
        assertEquals("施工员", ((UserModel) await("onChangeLicencesSuccess")[0]).getLicence_title());
    }

    @Test
    public void videoRecordRaisesStudyProgressOfPaidUser() {
        signIn();
        PlayerPresenter player = new PlayerPresenter(view(PlayerView.class));
        Map<String, String> start = params("step", "start", "verify_type", "0", "subject_id", "212", "term", "1",
                "uuid", "", "course_id", "0", "is_exam_duration", "0");
        player.faceDetect(GetRequestBodyUtil.getBody(start), headers(start));
        assertEquals(2, ((BaseModel) await("onErrorCode")[0]).getErrcode()); // unpaid: refused

        backend.setPaid(PHONE, 2);
        calls.clear();
        player.faceDetect(GetRequestBodyUtil.getBody(start), headers(start));
        String uuid = ((StartStudyModel) await("onFaceSuccess")[0]).getUuid();
        // Progress is read before the record is sent, so the check is relative and holds whatever
        // earlier study the backend has.
        int before = finishedSeconds(212);
        long now = System.currentTimeMillis() / 1000;
        // The record covers the last 120 seconds, so the subject's finished duration should grow
        // by exactly 120.
        Map<String, String> rec = params("uuid", uuid, "term", "1", "video_id", "212101", "subject_id", "212",
                "s_time", "" + (now - 120), "e_time", "" + now, "is_finish", "2", "point", "120",
                "timer_duration", "120", "is_exam_duration", "0");
        player.subVideo(GetRequestBodyUtil.getBody(rec), headers(rec));
        assertNotNull(await("onSubVideoSuccess")[0]);
        assertEquals(before + 120, finishedSeconds(212));
    }

    @Test
    public void expiredLoginPostsLogoutEvent() {
        // Registered only here, because this is the one test that inspects events.
        EventBus.getDefault().register(this);
        // No signIn happened, so the headers carry no token and the backend answers 401.
        new UserInfoPresenter(view(UserInfoView.class)).getUserInfo(GetMapParams.getHeaderMap(null, ctx));
        assertEquals(401, ((BaseModel) await("onErrorCode")[0]).getErrcode());
        // The 401 must lead to exactly one posted event, with message 2 and isLoginOutTime set.
        assertEquals(1, events.size());
        assertEquals(2, events.get(0).message);
        assertTrue(events.get(0).isLoginOutTime);
    }

    @Test
    public void mainShellLoadsRuleAndUploadsExamScore() {
        signIn();
        MainPresenter main = new MainPresenter(view(MainView.class));
        Map<String, String> q = params("licence_id", "229", "term", "1");
        main.getRule(q, headers(q));
        assertEquals(1, ((RuleModel) await("onGetRuleSuss")[0]).getExam_limit());

        Map<String, String> score = params("is_pass", "1", "licence_id", "229", "subject_id", "212",
                "start_time", "1700000000", "end_time", "1700000600", "score", "92.0", "answers", "[]");
        main.subExamResult(score, GetRequestBodyUtil.getBody(score), headers(score));
        // On success the presenter hands back the submitted map as its second argument; maps
        // compare by content.
        assertEquals(score, await("subExamResultSuccess")[1]);
        // Without a score the backend refuses the upload, and the fail callback receives the map
        // as its first argument.
        score.remove("score");
        main.subExamResult(score, GetRequestBodyUtil.getBody(score), headers(score));
        assertEquals(score, await("subExamResultFail")[0]);
    }

    @Subscribe
    public void onMessage(MessageEvent event) {
        events.add(event);
    }

    private UserModel login(String password) {
        calls.clear();
        Map<String, String> p = params("loginname", PHONE, "password", password);
        new LoginPresenter(view(LoginView.class)).login(GetRequestBodyUtil.getBody(p), headers(p));
        // Waits for either outcome. On an error the first argument is not a UserModel, so null is
        // returned.
        Object[] args = await("onLoginSucc", "onLoginErrorCode");
        return args[0] instanceof UserModel ? (UserModel) args[0] : null;
    }

    /** Logs in and keeps the user as LoginActivity does, so later headers carry its token. */
    private void signIn() {
        UserModel user = login("123456");
        // The user is stored before isLogin is set, matching the steps of a real login.
        UserModel.updateUserModel(ctx, user);
        PreferenceUtils.setPrefBoolean(ctx, PrefereStringUtil.isLogin, true);
        // Drops login's callbacks so the test's own awaits start from an empty record.
        calls.clear();
    }

    private int finishedSeconds(int subject) {
        // Removes only its own key so that a fresh progress answer is awaited, not the earlier
        // one, while other recorded callbacks stay.
        calls.remove("onGetStudyProgressSuccess");
        Map<String, String> q = params("licence_id", "229", "term", "1");
        new LoginStudyFragmentPresenter(view(LoginStudyFragmentView.class)).getStudyProgress(q, headers(q));
        StudyProgressModel m = (StudyProgressModel) await("onGetStudyProgressSuccess")[0];
        // Returns the finished duration of the first entry for the subject, and fails the test
        // when the subject is missing.
        for (StudyProgressModel.DurationBean.DurationListBean d : m.getDuration().getFinish_duration()) {
            if (d.getSubject() == subject) {
                return d.getDuration();
            }
        }
        throw new AssertionError("no subject " + subject);
    }

    /** A view that records each callback's arguments under the method's name. */
    private <V> V view(Class<V> type) {
        // The proxy implements the view interface, so any presenter accepts it.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            switch (m.getName()) {
                // Object methods are answered here. Returning null from hashCode would fail when
                // unboxed to int, and these calls would otherwise be recorded as callbacks.
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return type.getSimpleName();
                default:
                    // Callbacks with no parameters get null args; an empty array keeps await's
                    // result usable.
                    calls.put(m.getName(), args == null ? new Object[0] : args);
                    return null;
            }
        }));
    }

    /** Runs the main looper until one of the callbacks arrived; its arguments. */
    private Object[] await(String... names) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // When several names are present, the first one listed wins.
            for (String name : names) {
                if (calls.containsKey(name)) {
                    return calls.get(name);
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message lists the callbacks that did arrive, to show what happened instead.
        throw new AssertionError("no callback " + String.join("/", names) + ", got " + calls.keySet());
    }

    private Map<String, String> headers(Map<String, String> params) {
        // Builds the headers from the same map as the body.
        return GetMapParams.getHeaderMap(params, ctx);
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Reads keys and values in pairs, so params("a", "1") gives {a=1}. An odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
