/*
 * Tests video study in TXStudyPlayerActivity_ by advancing MediaClock with play(n), which the
 * assertions treat as n seconds of playback, and reading back the times the player shows.
 * openPlayer creates the paid user with a photo once per test, shapes the backend rule through
 * rule(), then opens the first subject, so each test fixes the rule before the player starts.
 * position and counted parse the shown mm:ss play time and hh:mm:ss session time, and studied is
 * compared before and after uploads. MediaClock.defaultDurationSeconds is static, so tests set
 * short videos and tearDown puts it back to 60.
 */
package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.ctx;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.dialogText;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.open;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.openController;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.paidUserWithPhoto;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.play;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.post;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.rule;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.studied;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.study;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.takePhoto;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.main.bean.RuleModel;
import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;

import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MediaClock;
import stubs.server.Backend;

/** Video study in the player, against the player stand-in's media clock. */
@RunWith(RobolectricTestRunner.class)
public class StudyPlayerTest {
    private Backend backend;
    private MainActivity_ main;
    /**
     * Set once the paid user exists, so openPlayer doesn't repeat that setup.
     * theDailyLimitStopsStudy sets it after doing the setup itself.
     */
    private boolean paid;

    @Before
    public void setUp() {
        backend = startBackend();
        shadowOf(ctx()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        StudySteps.closeAll();
        // Restored to 60 so the short video lengths used here don't carry into other tests.
        MediaClock.defaultDurationSeconds = 60;
        backend.stop();
    }

    @Test
    public void studiesTheSubjectsVideosAndSignsOut() throws Exception {
        MediaClock.defaultDurationSeconds = 6;
        // Videos last 6 seconds and the log duration limit is 3.
        TXStudyPlayerActivity_ player = openPlayer(r -> r.setLog_duration_limit(3)).get();
        assertTrue(screenTexts(player).containsAll(Arrays.asList("土方开挖安全", "目录", "规则", "第一章 路基施工安全")));
        assertTrue(text(player, R.id.text_rule).startsWith("1. 每日学习时长不超过4小时"));
        play(2);
        assertTrue(counted(player) > 0);

        player.findViewById(R.id.btn_signOut).performClick();
        // Signing out this early is refused. Answering 是 keeps the session, and btnPlay then
        // resumes playback.
        assertTrue(dialogText().contains("不能签退"));
        tap("是");
        player.findViewById(R.id.btnPlay).performClick();
        // 2 seconds earlier plus 5 now makes 7, which passes the end of the 6-second first video,
        // so the second video is playing.
        play(5);
        assertEquals("边坡防护与排水", text(player, R.id.video_name));
        int afterFirst = studied(212);
        assertTrue(afterFirst > 0);

        player.findViewById(R.id.btn_speed).performClick();
        tap("2.0x");
        // At 2.0x speed, one second of clock must move the position by at least two seconds.
        int at = position(player);
        play(1);
        assertTrue(position(player) >= at + 2);

        // Jumping ahead to section 1 is refused as out of order, while the already watched section
        // 0 video may be replayed.
        tapCatalogue(player, 0, 1, 0);
        assertEquals("请按顺序观看", ShadowToast.getTextOfLatestToast());
        tapCatalogue(player, 0, 0, 0);
        assertEquals("土方开挖安全", text(player, R.id.video_name));

        player.findViewById(R.id.iv_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.findViewById(R.id.rl_play).getLayoutParams().height);

        player.findViewById(R.id.btn_signOut).performClick();
        assertTrue(dialogText().contains("再接再厉，继续学习？"));
        tap("否，签退");
        // Signing out goes through a face check with where set to 6. Passing it closes the player
        // and raises the recorded time.
        FaceDetect2Activity_ face = open(player, FaceDetect2Activity_.class);
        assertEquals(6, face.getIntent().getIntExtra("where", 0));
        takePhoto(face);
        face.findViewById(R.id.btn_ok).performClick();
        assertTrue(player.isFinishing());
        assertTrue(studied(212) > afterFirst);
    }

    @Test
    public void countsOnlySecondsPlayedOnUnfinishedVideos() throws Exception {
        MediaClock.defaultDurationSeconds = 4;
        TXStudyPlayerActivity_ player = openPlayer(r -> { }).get();
        // Pausing after 1 second stops the session counter while the clock keeps running.
        play(1);
        player.findViewById(R.id.btnPlay).performClick();
        int paused = counted(player);
        play(2);
        assertEquals(paused, counted(player));

        player.findViewById(R.id.btnPlay).performClick();
        // With 4-second videos, 1 second plus 4 more passes the first video's end.
        play(4);
        assertEquals("边坡防护与排水", text(player, R.id.video_name));
        tapCatalogue(player, 0, 0, 0);
        play(1);
        int rewatching = counted(player);
        play(2);
        assertEquals("a finished video adds nothing", rewatching, counted(player));
        // The position still moves on a finished video even though the session time doesn't.
        assertTrue(position(player) >= 2);

        tapCatalogue(player, 0, 0, 1);
        player.onBackPressed();
        tap("否");
        assertTrue(player.isFinishing());
    }

    @Test
    public void keepsTheResumePointAndPlaysOnFromIt() throws Exception {
        TXStudyPlayerActivity_ player = openPlayer(r -> { }).get();
        // 3 seconds into the first video, the back press is refused with the 10-minute message.
        play(3);
        player.onBackPressed();
        assertTrue(dialogText().contains("未满10分钟，不能签退"));
        tap("否");
        assertTrue(player.isFinishing());

        // Reopening the same subject resumes the first video from at least the 3 seconds reached
        // before.
        study(main, R.id.ll_tab2, 0);
        player = open(main, TXStudyPlayerActivity_.class);
        play(1);
        assertEquals("土方开挖安全", text(player, R.id.video_name));
        assertTrue(position(player) >= 3);
    }

    @Test
    public void checksTheFaceAtTheRulesInterval() throws Exception {
        // With playing at 1 and check_interval at 3, face checks happen during playback.
        ActivityController<TXStudyPlayerActivity_> controller = openPlayer(r -> {
            r.setPlaying(1);
            r.setCheck_interval(3);
        });
        TXStudyPlayerActivity_ player = controller.get();
        play(1);
        // No check after 1 second. By 5 seconds the interval has passed, and a face screen with
        // where set to 2 has been started.
        assertNull(shadowOf(player).peekNextStartedActivity());
        play(4);
        // Pausing the controller puts the player into the background state it would be in behind
        // the face screen.
        controller.pause();
        FaceDetect2Activity_ face = open(player, FaceDetect2Activity_.class);
        assertEquals(2, face.getIntent().getIntExtra("where", 0));
        takePhoto(face);
        face.findViewById(R.id.btn_ok).performClick();
        controller.resume();
        int resumed = counted(player);
        play(2);
        assertTrue(counted(player) > resumed);

        play(3);
        controller.pause();
        face = open(player, FaceDetect2Activity_.class);
        // Backing out of the face check brings a warning, and confirming it closes the player as
        // well.
        face.onBackPressed();
        assertTrue(dialogText().contains("退出会影响学时记录"));
        tap("确定");
        assertTrue(player.isFinishing());
    }

    @Test
    public void theDailyLimitStopsStudy() throws Exception {
        paidUserWithPhoto(backend, "13800000001", "123456");
        paid = true;
        // Starting a session and posting a record before the player opens brings today's total to
        // 14398 seconds, 2 seconds short of 4 hours (14400).
        String uuid = post(ApiRetrofit.getApiServer()::StartStudy, "step", "start", "verify_type", "0", "subject_id", "213", "term", "1")
                .getAsJsonObject().get("uuid").getAsString();
        post(ApiRetrofit.getApiServer()::SubVideoRecoder, "uuid", uuid, "video_id", "213101", "timer_duration", "14398", "point", "60", "is_finish", "2");
        TXStudyPlayerActivity_ player = openPlayer(r -> { }).get();
        play(4);
        assertTrue(dialogText().contains("您今日学时已达上限"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        int at = position(player);
        // After the limit the position stays frozen and no further dialog appears.
        play(2);
        assertEquals(at, position(player));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        tap("退出");
        assertTrue(player.isFinishing());
        // Only the 2 seconds left before the limit are recorded for subject 212.
        assertEquals(2, studied(212));
    }

    @Test
    public void trialWatchingStopsAtTheTrialShareAndUploadsNothing() throws Exception {
        // Logged in but not paid, so the subject plays as a trial of 20-second videos.
        MediaClock.defaultDurationSeconds = 20;
        login("13800000001", "123456");
        main = start(MainActivity_.class, null);
        study(main, R.id.ll_tab2, 0);
        TXStudyPlayerActivity_ player = open(main, TXStudyPlayerActivity_.class);
        // The sign-out bar is hidden in trial mode.
        assertEquals(View.GONE, player.findViewById(R.id.ll_signOut).getVisibility());
        play(4);
        assertTrue(dialogText().contains("试看课程已结束！"));
        int at = position(player);
        play(1);
        assertEquals(at, position(player));
        tap("返回");
        assertTrue(player.isFinishing());
        // A trial uploads no study time, so subject 212 stays at 0.
        assertEquals(0, studied(212));
    }

    /** A paid user with a photo on file opens the first 培训 subject; the rule is changed first (start 0: no check at start). */
    private ActivityController<TXStudyPlayerActivity_> openPlayer(Consumer<RuleModel> change)
            throws Exception {
        if (!paid) {
            paidUserWithPhoto(backend, "13800000001", "123456");
            paid = true;
        }
        main = start(MainActivity_.class, null);
        // playing is zeroed as well as start. change runs after both, so a test can switch either
        // check back on.
        rule(r -> {
            r.setStart(0);
            r.setPlaying(0);
            change.accept(r);
        });
        study(main, R.id.ll_tab2, 0);
        return openController(main, TXStudyPlayerActivity_.class);
    }

    /** Taps a video in the catalogue page: chapter, section, video. */
    private static void tapCatalogue(TXStudyPlayerActivity_ player, int chapter, int section, int video) {
        ExpandableListView chapters = player.findViewById(R.id.course_expand_list);
        // Builds the section row straight from the adapter instead of finding it on screen, so the
        // chapter doesn't need to be expanded.
        View row = chapters.getExpandableListAdapter().getChildView(chapter, section, false, null, chapters);
        ListView videos = row.findViewById(R.id.list_section_children);
        // No row view is passed. The position and the id are both the video index.
        videos.performItemClick(null, video, video);
        settle();
    }

    private static String text(TXStudyPlayerActivity_ player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The shown play position, in seconds. */
    private static int position(TXStudyPlayerActivity_ player) {
        // mm:ss, so 01:05 gives 1*60+5 = 65.
        String[] mmss = text(player, R.id.playDuration).split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    /** The shown study time of this session (本次学习), in seconds. */
    private static int counted(TXStudyPlayerActivity_ player) {
        // hh:mm:ss, so 00:01:05 gives 0*3600+1*60+5 = 65.
        String[] hms = text(player, R.id.tv_timer_duration).split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }
}
