/*
 * Drives the study-start path from the main screen's subject lists against a stub backend under
 * Robolectric, and checks which screen the app launches and with which extras. Each test edits the
 * stored rule through rule(...) before tapping 学习, because the tab reads that rule when the button
 * is tapped. Screens opened through StudySteps.open are recorded there, and tearDown destroys them
 * before stopping the backend. Launched intents are read with getNextStartedActivity, which takes
 * the intent off the queue, so each check sees only the next start.
 */
package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.ctx;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.dialogText;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.open;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.paidUserWithPhoto;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.play;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.post;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.rule;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.study;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.takePhoto;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** Tapping 学习 on a subject goes through the login, payment, rule, photo and daily-limit gate. */
@RunWith(RobolectricTestRunner.class)
public class StudyStartTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
        // Granting the camera permission up front lets the face-check path open
        // FaceDetect2Activity_ without a permission prompt.
        shadowOf(ctx()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // closeAll runs before backend.stop so that timers and subscriptions of opened players or
        // face screens end while the backend still answers.
        StudySteps.closeAll();
        backend.stop();
    }

    @Test
    public void guestsAndUnpaidUsersGetTheTrialPlayerPaidUsersAStartRecord() throws Exception {
        // A logged-in user who has not paid yet.
        login("13800000002", "abc12345");
        MainActivity_ main = start(MainActivity_.class, null);
        // With start 0, tapping 学习 leads straight to the player or a refusal, not to the face
        // screen; aUsedUpDailyAllowanceRefusesTheStart shows start 1 routing through
        // FaceDetect2Activity_.
        rule(r -> r.setStart(0));
        study(main, R.id.ll_tab3, 0);
        assertTrial(shadowOf(main).getNextStartedActivity());

        // Clearing the stored login flag turns the session into a guest one without calling the
        // backend.
        PreferenceUtils.setPrefBoolean(ctx(), PrefereStringUtil.isLogin, false);
        study(main, R.id.ll_tab3, 0);
        // peek leaves the intent queued, because open() takes it with getNextStartedActivity and
        // builds the player from it.
        assertTrial(shadowOf(main).peekNextStartedActivity());
        TXStudyPlayerActivity_ guest = open(main, TXStudyPlayerActivity_.class);
        play(1);
        assertEquals("作业前安全检查", ((TextView) guest.findViewById(R.id.video_name)).getText().toString());
        // play(1) advances both the looper clock and real time by one second. The label is
        // compared as a string, which orders correctly because it has fixed-width mm:ss form.
        assertTrue(((TextView) guest.findViewById(R.id.playDuration)).getText().toString().compareTo("00:01") >= 0);

        backend.setPaid("13800000002", 2);
        // The user logs in again after being marked paid so the app's stored user reflects the
        // payment before the next tap.
        login("13800000002", "abc12345");
        study(main, R.id.ll_tab3, 1);
        // Unlike the trial intents checked by assertTrial, a paid start carries a startBean record
        // created by the backend, with a uuid and the remaining seconds.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(TXStudyPlayerActivity_.class.getName(), player.getComponent().getClassName());
        assertEquals(252, player.getIntExtra("subject_id", 0));
        StartStudyModel record = (StartStudyModel) player.getSerializableExtra("startBean");
        assertTrue(record.getUuid().length() > 0);
        assertEquals(3600, record.getRemain_duration());
    }

    @Test
    public void theFaceRuleAsksForAPhotoFirstThenForTheFaceCheck() throws Exception {
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        rule(r -> r.setIs_collection(0));
        // With is_collection 0, a user without a photo is refused with a toast and no screen
        // starts.
        study(main, R.id.ll_tab2, 0);
        assertEquals("请到报名的驾校采集照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        rule(r -> r.setIs_collection(1));
        study(main, R.id.ll_tab3, 0);
        assertTrue(dialogText().contains("您还没有照片采集，是否采集报名照片？"));
        // Cancelling the photo dialog dismisses it without launching anything.
        tap("取消");
        assertNull(shadowOf(main).getNextStartedActivity());

        // The photo upload followed by a fresh login means the next tap passes the photo check and
        // reaches the face screen.
        paidUserWithPhoto(backend, "13800000001", "123456");
        study(main, R.id.ll_tab3, 0);
        Intent face = shadowOf(main).getNextStartedActivity();
        assertEquals(FaceDetect2Activity_.class.getName(), face.getComponent().getClassName());
        assertEquals(1, face.getIntExtra("type", 0));
        assertEquals(1, face.getIntExtra("where", 0));
        assertEquals(243, face.getIntExtra("licence_id", 0));
    }

    @Test
    public void aUsedUpDailyAllowanceRefusesTheStart() throws Exception {
        paidUserWithPhoto(backend, "13800000001", "123456");
        // The study record is started directly through the API. Its uuid ties the following
        // SubVideoRecoder call to that record, so 14400 seconds are booked before any UI is
        // touched.
        String uuid = post(ApiRetrofit.getApiServer()::StartStudy, "step", "start", "verify_type", "0", "subject_id", "212", "term", "1")
                .getAsJsonObject().get("uuid").getAsString();
        post(ApiRetrofit.getApiServer()::SubVideoRecoder, "uuid", uuid, "video_id", "212101", "timer_duration", "14400", "point", "60", "is_finish", "2");
        MainActivity_ main = start(MainActivity_.class, null);
        rule(r -> r.setStart(0));
        // With start 0, the refusal comes as a toast on the list.
        study(main, R.id.ll_tab2, 0);
        assertEquals("今日学时已经达到上限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With start 1, the same refusal appears only after the face photo is confirmed, as a
        // dialog whose 我知道了 button finishes the face screen without starting the player.
        rule(r -> r.setStart(1));
        study(main, R.id.ll_tab3, 0);
        FaceDetect2Activity_ face = open(main, FaceDetect2Activity_.class);
        takePhoto(face);
        face.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialogText().contains("今日学时已经达到上限，请明天再来学习"));
        tap("我知道了");
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).getNextStartedActivity());
    }

    /**
     * Trial starts carry the subject and licence ids but no startBean, which is what separates
     * them from a paid start.
     */
    private static void assertTrial(Intent player) {
        assertEquals(TXStudyPlayerActivity_.class.getName(), player.getComponent().getClassName());
        assertEquals(251, player.getIntExtra("subject_id", 0));
        assertEquals(243, player.getIntExtra("licence_id", 0));
        assertNull(player.getSerializableExtra("startBean"));
    }
}
