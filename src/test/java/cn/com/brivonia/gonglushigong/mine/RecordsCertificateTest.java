/*
 * Robolectric tests of the training and morning-meeting record lists and the certificate screens,
 * against a backend started per test. call sends one API request with its body and headers built
 * from the same key-value pairs, waits for the reply and fails unless the error code is 0; study
 * uses it to start a study record, add one video stretch and end it. Records and certificates are
 * then opened from rows of the shell's 我的 tab through mineRow. The certificate test covers both a
 * plain certificate made after a photo upload and a signed one that needs a signature first.
 */
package cn.com.brivonia.gonglushigong.mine;

import static cn.com.brivonia.gonglushigong.AppTestSupport.login;
import static cn.com.brivonia.gonglushigong.AppTestSupport.screenTexts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.settle;
import static cn.com.brivonia.gonglushigong.AppTestSupport.start;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startBackend;
import static cn.com.brivonia.gonglushigong.AppTestSupport.startNext;
import static cn.com.brivonia.gonglushigong.AppTestSupport.texts;
import static cn.com.brivonia.gonglushigong.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.brivonia.gonglushigong.R;
import cn.com.brivonia.gonglushigong.base.BaseModel;
import cn.com.brivonia.gonglushigong.main.activity.MainActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.CertificatePreviewActivity_;
import cn.com.brivonia.gonglushigong.mine.activity.PdfReaderActivity_;
import cn.com.brivonia.gonglushigong.mine.bean.UserModel;
import cn.com.brivonia.gonglushigong.net.ApiRetrofit;
import cn.com.brivonia.gonglushigong.net.ApiServer;
import cn.com.brivonia.gonglushigong.util.GetMapParams;
import cn.com.brivonia.gonglushigong.util.GetRequestBodyUtil;

import com.google.gson.JsonElement;
import com.wildma.pictureselector.PictureSelectUtils;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import okhttp3.RequestBody;
import stubs.server.Backend;

/** Training and morning-meeting records, my certificate. */
@RunWith(RobolectricTestRunner.class)
public class RecordsCertificateTest {
    private Backend backend;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend = startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Pairs are read as key then value, so an odd number of strings throws
     * ArrayIndexOutOfBoundsException; blockingFirst waits for the reply, and errmsg becomes the
     * failure message when errcode is not 0.
     */
    private JsonElement call(BiFunction<RequestBody, Map<String, String>, Observable<BaseModel<JsonElement>>> method, String... kv) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        BaseModel<JsonElement> answer = method.apply(GetRequestBodyUtil.getBody(params), GetMapParams.getHeaderMap(params, ctx)).blockingFirst();
        assertEquals(answer.getErrmsg(), 0, answer.getErrcode());
        return answer.getData();
    }

    /** The logged-in user studies the subject for the given seconds (a study record with one video stretch). */
    private void study(int subject, int video, int seconds) {
        // The uuid returned by the start step ties the video record and the end step to the same
        // study record, so the three calls must run in this order.
        ApiServer api = ApiRetrofit.getApiServer();
        String uuid = call(api::StartStudy, "step", "start", "subject_id", "" + subject, "verify_type", "0")
                .getAsJsonObject().get("uuid").getAsString();
        call(api::SubVideoRecoder, "uuid", uuid, "video_id", "" + video, "timer_duration", "" + seconds, "point", "0");
        call(api::StartStudy, "step", "end", "uuid", uuid, "subject_id", "" + subject, "verify_type", "0");
    }

    /**
     * Starts a new shell, switches to the 我的 tab, clicks the row and returns the activity it
     * started.
     */
    private static Activity mineRow(int row) {
        MainActivity_ main = start(MainActivity_.class, null);
        main.findViewById(R.id.ll_tab5).performClick();
        settle();
        main.findViewById(row).performClick();
        return startNext(main);
    }

    @Test
    public void recordsListSubjectsWithStudiedMinutes() throws Exception {
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        study(212, 212101, 420);
        Activity records = mineRow(R.id.ll_my_pxjl);
        List<String> texts = screenTexts(records);
        assertTrue(texts.toString(), texts.contains("培训记录") && texts.contains("路基路面施工安全") && texts.contains("7分")
                && texts.contains("桥梁隧道施工安全") && texts.contains("0分"));
        assertTrue(records.findViewById(R.id.item_exam_num).isShown());

        backend.setPaid("13800000002", 2);
        login("13800000002", "abc12345");
        study(251, 251101, 300);
        records = mineRow(R.id.ll_my_chjl);
        texts = screenTexts(records);
        assertTrue(texts.toString(), texts.contains("晨会记录") && texts.contains("班前安全讲话") && texts.contains("5分")
                && texts.contains("岗位风险告知"));
        assertFalse(records.findViewById(R.id.item_exam_num).isShown());
    }

    /**
     * Unlike find in the shell tests, this clicks every matching TextView in the tree instead of
     * stopping at the first.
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

    private static void tapRow(Activity cert, int position) {
        ListView list = cert.findViewById(R.id.lv_certs);
        // getChildAt counts visible children, so this matches the adapter position only while the
        // list is scrolled to the top; the position is also passed as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    @Test
    public void certificateOfAPassedSubjectAsPdfAndSigned() throws Exception {
        backend.setPaid("13800000001", 2);
        login("13800000001", "123456");
        // 2200 seconds of study plus a passed exam result for subject 212 make that subject's row
        // show as completed.
        study(212, 212101, 2200);
        call(ApiRetrofit.getApiServer()::SubExamResult, "licence_id", "229", "subject_id", "212", "score", "90", "is_pass", "1",
                "start_time", "1", "end_time", "2");
        // all-files access granted (the certificate screen asks for it first)
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);

        Activity cert = mineRow(R.id.ll_my_zhengshu);
        // Row 0 is the completed subject and row 1 is not; tapping row 1 is refused, and creating
        // a certificate with nothing selected is refused too.
        waitFor(() -> screenTexts(cert).contains("已完成"));
        assertTrue(screenTexts(cert).contains("未合格"));
        tapRow(cert, 1);
        assertEquals("您还未完成该课程不能选择", ShadowToast.getTextOfLatestToast());
        cert.findViewById(R.id.btn_creat_cert).performClick();
        assertEquals("您未选择任何课程", ShadowToast.getTextOfLatestToast());

        // a plain certificate: a photo is asked for first, then the PDF is generated and shown
        tapRow(cert, 0);
        cert.findViewById(R.id.btn_creat_cert).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去上传");
        // The photo picker's intent is kept so a result can be delivered for it below.
        Intent pick = shadowOf(cert).getNextStartedActivity();
        // A 300 by 400 blue JPEG is written to the cache, and the static cropPictureTempUri is
        // pointed at it before the result arrives so the screen reads this file as the cropped
        // photo.
        File photo = new File(ctx.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureSelectUtils.cropPictureTempUri = Uri.fromFile(photo);
        shadowOf(cert).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitFor(() -> shadowOf(cert).peekNextStartedActivity() != null);
        // After the upload the stored avatar changes, and the PDF reader is queued to open.
        assertTrue(UserModel.getUserModel(ctx).getAvatar().contains("daolu"));
        assertEquals(PdfReaderActivity_.class.getName(), shadowOf(cert).peekNextStartedActivity().getComponent().getClassName());
        Activity pdf = startNext(cert);
        // the reader downloads the PDF and shows its page (the renderer is the host's stand-in)
        waitFor(() -> "1/1".equals(((TextView) pdf.findViewById(R.id.tv_page)).getText().toString()));
        assertEquals(595, ((BitmapDrawable) ((ImageView) pdf.findViewById(R.id.iv_pdf_page)).getDrawable()).getBitmap().getWidth());

        // a signed certificate (the seeded YC programme user): preview, signature, then the signed file opens
        call(ApiRetrofit.getApiServer()::GetPhoneCode, "phone", "13800000003"); // the free user sets a password first
        // The SMS code is read from the backend only after GetPhoneCode has sent it.
        call(ApiRetrofit.getApiServer()::SetNewPwd, "phone", "13800000003", "code", backend.smsCode("13800000003"), "newpwd", "Free1234");
        backend.setPaid("13800000003", 2);
        login("13800000003", "Free1234");
        study(212, 212101, 2200);
        call(ApiRetrofit.getApiServer()::SubExamResult, "licence_id", "229", "subject_id", "212", "score", "90", "is_pass", "1",
                "start_time", "1", "end_time", "2");
        Activity signed = mineRow(R.id.ll_my_zhengshu);
        waitFor(() -> screenTexts(signed).contains("已完成"));
        tapRow(signed, 0);
        signed.findViewById(R.id.btn_creat_cert).performClick();
        // For this user, creating the certificate opens a preview screen instead of the PDF
        // reader.
        waitFor(() -> shadowOf(signed).peekNextStartedActivity() != null);
        Activity preview = startNext(signed);
        assertEquals(CertificatePreviewActivity_.class, preview.getClass());
        preview.findViewById(R.id.btn_creat_cert).performClick();
        // Confirming before signing must show the dialog asking for an electronic signature first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先完成电子签名"));
        preview.findViewById(R.id.btn_sign_name).performClick();
        Activity sign = startNext(preview);
        // Touches go to the first child of sign_pad; a down at (20, 20) and a move to (120, 80)
        // with the same timestamp leave one stroke on it.
        View pad = ((ViewGroup) sign.findViewById(R.id.sign_pad)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 80, 0));
        sign.findViewById(R.id.btn_submit).performClick();
        // The signing screen finishes after submit, and only then is the preview's confirm tried
        // again.
        waitFor(sign::isFinishing);
        preview.findViewById(R.id.btn_creat_cert).performClick();
        waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With the signature in place, confirming opens an ACTION_VIEW intent whose URL is on the
        // backend and ends in ".pdf".
        assertTrue(view.getDataString(), view.getDataString().startsWith(backend.url()) && view.getDataString().endsWith(".pdf"));
    }
}
