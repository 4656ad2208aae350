/*
 * Drives the profile screen and the QR scanner under Robolectric, against a backend started fresh
 * for each test. The camera reads its frames from the static UseCase.scene bitmap. showQr sets
 * that bitmap, and tearDown clears it so one test's picture never reaches the next. The first test
 * is one chain from the main tab through the profile, face capture, code binding and account
 * removal, so each step relies on what the step before it left behind. The second test opens the
 * scanner on its own and watches EventBus for the decoded text.
 */
package cn.com.brivonia.gonglushigong.mine;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startNext;
import static cn.com.brivonia.gonglushigong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.UseCase;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.event.MessageEvent;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.MipcaActivityCapture_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.util.PrefereStringUtil;
import cn.com.brivonia.gonglushigong.util.PreferenceUtils;
import cn.com.brivonia.gonglushigong.util.QRCodeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.Backend;

/** The user info screen, the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Created in setUp and stopped in tearDown, so no test sees another test's backend state.
     */
    private Backend backend;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        // scene is static and shared by every test in the process, so it is cleared before the
        // next test runs.
        UseCase.scene = null;
        backend.stop();
    }

    /**
     * Builds a 400 by 400 black-on-white QR bitmap of the text and makes it the scene that later
     * camera frames are taken from.
     */
    private static void showQr(String text) {
        UseCase.scene = QRCodeUtil.createQRCodeBitmap(text, 400, 400, "UTF-8", "H", "3", Color.BLACK, Color.WHITE, null, 0f, null);
    }

    /** Scans the given text from the row's scanner; returns the profile screen's latest toast. */
    private static String scan(Activity info, int row, String text) {
        showQr(text);
        // Cleared first, so the toast returned is one raised during this scan, or null if the scan
        // raised none.
        ShadowToast.reset();
        info.findViewById(row).performClick();
        // The row click starts the scanner. settle then gives it time to read the scene, decode it
        // and close.
        Activity scanner = startNext(info);
        settle();
        // The scanner finishes only once it has decoded a code, so a scanner still open here means
        // the scan failed.
        assertTrue(scanner.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Walks the whole tree and clicks every TextView whose text matches exactly, not just the
     * first one, so a text shown twice is tapped twice.
     */
    private static void tapText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tapText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void userInfoShowsProfileCollectsPhotoBindsCodesAndDeletesAccount() throws Exception {
        // Logs in before MainActivity starts, so the fifth tab shows the logged-in header that
        // opens the profile.
        login("13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.ll_tab5).performClick();
        settle();
        main.findViewById(R.id.menu_top_rl).performClick();
        Activity info = startNext(main);
        List<String> texts = screenTexts(info);
        // The ID number is compared in its masked form, so a change to the masking breaks this
        // check.
        for (String t : new String[]{"张三", "男", "13800000001", "360*********234", "1990-01-01", "采集成功后不能修改!"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }

        // the rule asks for a face photo: the face screen takes and uploads one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        info.findViewById(R.id.layout_collect_photo).performClick();
        Activity face = startNext(info);
        face.findViewById(R.id.take_photo).performClick();
        settle();
        // Confirming the dialog that follows the shot uploads the photo and closes the face
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        settle();
        assertTrue(face.isFinishing());
        assertTrue(info.findViewById(R.id.image_collection).isShown());
        // The photo loads asynchronously, so the test waits for the drawable instead of reading it
        // straight after settle.
        waitFor(() -> ((ImageView) info.findViewById(R.id.image_collection)).getDrawable() != null);
        // The drawable must come from somewhere other than the person_img placeholder, which shows
        // the collected photo replaced it.
        assertTrue(shadowOf(((ImageView) info.findViewById(R.id.image_collection)).getDrawable()).getCreatedFromResId() != R.drawable.person_img);
        assertFalse(info.findViewById(R.id.text_is_collection).isShown());
        // The stored photo URL starts with the local backend's address, which shows the upload
        // reached it.
        assertTrue(UserModel.getUserModel(ctx).getCheckphoto().startsWith(backend.url()));

        // one's own QR code is bound; a course code is a purchase and refused
        scan(info, R.id.ewm_layout, "QR-10001");
        // Once the code is bound it is shown on screen, and the scan button is hidden so a second
        // code can't be bound.
        assertTrue(screenTexts(info).contains("QR-10001"));
        assertEquals(View.GONE, info.findViewById(R.id.btn_sys).getVisibility());
        // A course code scanned from layout_add is refused with this toast. The add row stays
        // visible and is_pay stays 1.
        assertEquals("课程码无效", scan(info, R.id.layout_add, "COURSE-1"));
        assertTrue(info.findViewById(R.id.layout_add).isShown());
        assertEquals(1, UserModel.getUserModel(ctx).getIs_pay());

        info.findViewById(R.id.layout_remove_user).performClick();
        // The confirm button is found by its text inside the dialog's decor view.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle();
        assertTrue(info.isFinishing());
        // The default passed here is true, so reading false means the flag was written as false,
        // not just removed.
        assertFalse(PreferenceUtils.getPrefBoolean(ctx, PrefereStringUtil.isLogin, true));
        // The default passed here is null, so reading "" means the name was overwritten with an
        // empty string.
        assertEquals("", PreferenceUtils.getPrefString(ctx, PrefereStringUtil.LoginName, null));
        assertTrue(main.findViewById(R.id.layout_no_login).isShown());
    }

    /**
     * Collects, in arrival order, every MessageEvent posted on a bus it is registered with.
     */
    public static class Received {
        final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            events.add(event);
        }
    }

    @Test
    public void scannerDecodesCameraFramesAndHandsTextBack() {
        Received received = new Received();
        EventBus.getDefault().register(received);
        Bundle extras = new Bundle();
        // With start set to 2, the decoded text comes back as a user.bandPower event, as the
        // checks below require.
        extras.putInt("start", 2);
        MipcaActivityCapture_ scanner = start(MipcaActivityCapture_.class, extras);
        // The scanner asks for the camera as it starts. The test answers that request itself,
        // reusing its request code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // the user allows it
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertFalse(scanner.isFinishing()); // a grey frame holds no code
        showQr("hello 二维码");
        // Half a second of main-looper time lets the scanner take frames of the new QR scene and
        // decode them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(scanner.isFinishing());
        // Unregistered before the checks, so a failing assert can't leave the subscriber on the
        // default bus.
        EventBus.getDefault().unregister(received);
        // Exactly one event, so the scanner posts once and then stops decoding.
        assertEquals(1, received.events.size());
        assertEquals("user.bandPower", received.events.get(0).action);
        assertEquals("hello 二维码", received.events.get(0).result);
    }
}
