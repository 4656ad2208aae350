package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaClock;
import stubs.server.Backend;

/** J21, J22: video study in the player, formal and trial. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlayerTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MediaClock.defaultDurationSeconds = 6;
    }

    @After
    public void tearDown() {
        MediaClock.defaultDurationSeconds = 60;
        backend.stop();
    }

    @Test
    public void explore() throws Exception {
        StudySteps.paidUserWithPhoto(backend, "13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        Context ctx = RuntimeEnvironment.getApplication();
        RuleModel rule = RuleModel.getRule(ctx);
        rule.setStart(0);
        rule.setCheck_interval(3);
        rule.setLog_duration_limit(4);
        RuleModel.updateRule(ctx, rule);
        StudySteps.study(main, R.id.ll_tab2, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        System.out.println("INTENT " + intent.getExtras());
        ActivityController<TXStudyPlayerActivity_> tx = Robolectric.buildActivity(TXStudyPlayerActivity_.class, intent).setup();
        settle();
        Activity p = tx.get();
        System.out.println("TEXTS0 " + screenTexts(p));
        play(4);
        Intent faceIntent = shadowOf(p).getNextStartedActivity();
        System.out.println("FACE " + faceIntent.getExtras());
        tx.pause();
        Activity face = Robolectric.buildActivity(FaceDetect2Activity_.class, faceIntent).setup().get();
        settle();
        StudySteps.takePhoto(face);
        System.out.println("FACE texts " + screenTexts(face) + " toast " + ShadowToast.getTextOfLatestToast());
        face.findViewById(R.id.btn_ok).performClick();
        System.out.println("FACE finishing " + face.isFinishing());
        tx.resume();
        for (int i = 0; i < 6; i++) {
            play(1);
            System.out.println("TEXTS" + i + " " + screenTexts(p) + " next=" + shadowOf(p).peekNextStartedActivity());
        }
        p.findViewById(R.id.btn_signOut).performClick();
        settle();
        System.out.println("DLG " + cn.com.brivonia.gonglushigong.AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    static void play(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
