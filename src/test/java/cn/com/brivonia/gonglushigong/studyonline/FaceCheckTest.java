/*
 * Tests collecting a face photo and the face check that guards the study player, using StudySteps
 * to log in, open a subject, take photos and answer dialogs. The camera's frames come from the
 * static UseCase.scene bitmap. In these tests a null scene passes the check and an all-black
 * bitmap fails it, so tests switch the scene between shots. tearDown closes the screens through
 * StudySteps.closeAll, then resets the scene and finally stops the backend.
 */
package cn.com.brivonia.gonglushigong.studyonline;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.ctx;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.dialog;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.open;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.paidUserWithPhoto;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.study;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.takePhoto;
import static cn.com.brivonia.gonglushigong.studyonline.StudySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.studyonline.activity.FaceDetect2Activity_;
import cn.com.brivonia.gonglushigong.studyonline.activity.TXStudyPlayerActivity_;
import cn.com.brivonia.gonglushigong.studyonline.bean.StartStudyModel;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;

/** Photo collection and the face check before study, through the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
        // Granted before any screen opens, so every camera screen in these tests starts with the
        // permission already held.
        shadowOf(ctx()).grantPermissions(android.Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        StudySteps.closeAll();
        UseCase.scene = null;
        backend.stop();
    }

    @Test
    public void collectsThePhotoThenPassesTheFaceCheckIntoThePlayer() throws Exception {
        // The account's state is set on the backend before login, so the app picks it up when it
        // logs in.
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        study(main, R.id.ll_tab2, 0);
        // Confirms the first dialog. btn_start_ca on the dialog that follows then opens the face
        // screen for collection.
        tap("确定");
        dialog().findViewById(R.id.btn_start_ca).performClick();
        FaceDetect2Activity_ face = open(main, FaceDetect2Activity_.class);
        takePhoto(face);

        UserModel user = UserModel.getUserModel(ctx());
        // An is_collection of 1 and a photo URL that returns bytes together show that the
        // collected photo reached the backend.
        assertEquals(1, user.getIs_collection());
        try (InputStream photo = new URL(user.getCheckphoto()).openStream()) {
            assertTrue(photo.readAllBytes().length > 0);
        }
        assertTrue(screenTexts(face).contains("人脸识别成功"));
        face.findViewById(R.id.btn_ok).performClick();
        // The success button must start the player for subject 212, passing a started-study bean
        // whose uuid is not empty, and close the face screen.
        Intent player = shadowOf(face).getNextStartedActivity();
        assertEquals(TXStudyPlayerActivity_.class.getName(), player.getComponent().getClassName());
        assertEquals(212, player.getIntExtra("subject_id", 0));
        assertTrue(((StartStudyModel) player.getSerializableExtra("startBean")).getUuid().length() > 0);
        assertTrue(face.isFinishing());
    }

    @Test
    public void anotherFaceFailsAndMayBeRetakenOrLeft() throws Exception {
        paidUserWithPhoto(backend, "13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        // A 480 by 640 bitmap filled with black. Any shot taken while it is the scene fails the
        // check.
        Bitmap dark = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.BLACK);
        UseCase.scene = dark;
        study(main, R.id.ll_tab2, 0);
        FaceDetect2Activity_ face = open(main, FaceDetect2Activity_.class);
        takePhoto(face);
        assertTrue(screenTexts(face).containsAll(java.util.Arrays.asList("人脸识别失败，请重新拍摄", "重新拍摄", "退出")));

        face.findViewById(R.id.btn_take_again).performClick();
        // Clearing the scene before the retake makes the next shot pass.
        UseCase.scene = null;
        takePhoto(face);
        assertTrue(screenTexts(face).contains("人脸识别成功"));

        UseCase.scene = dark;
        // A second attempt with the dark scene ends at the exit button: the face screen closes and
        // nothing is started.
        study(main, R.id.ll_tab2, 0);
        face = open(main, FaceDetect2Activity_.class);
        takePhoto(face);
        face.findViewById(R.id.btn_small_exit).performClick();
        assertTrue(face.isFinishing());
        assertNull(shadowOf(face).getNextStartedActivity());
    }

    @Test
    public void aFailedCaptureEndsTheWaitAndTheShutterTakesTheNextTap() throws Exception {
        paidUserWithPhoto(backend, "13800000001", "123456");
        MainActivity_ main = start(MainActivity_.class, null);
        study(main, R.id.ll_tab2, 0);
        FaceDetect2Activity_ face = open(main, FaceDetect2Activity_.class);
        // Unbinding every use case takes the camera away, so the next capture fails.
        ProcessCameraProvider.getInstance(face).get().unbindAll(); // the camera is lost: the capture fails
        face.findViewById(R.id.take_photo).performClick();
        settle();
        // The failure must dismiss the wait dialog and leave the shutter usable, so the next tap
        // shows the dialog again.
        assertFalse(dialog().isShowing());
        face.findViewById(R.id.take_photo).performClick();
        assertTrue(dialog().isShowing());
    }
}
