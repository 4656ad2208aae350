/*
 * Runs the bank screen for licence 243, which has no local questions, through its download dialogs
 * under Robolectric. The screen is bound to a DownloadZipService that the test builds itself, so
 * the test decides when the service gets its start command. One test lets the download reach the
 * per-test backend, polls until QuestionBankHelper.hasLiQuestion turns true, then checks that the
 * dialog closed and the questions were stored. The other points app.server.url at a local server
 * that answers 503 and expects the dialog to close with a failure toast.
 */
package com.evrirel.questionbank.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.evrirel.questionbank.R;
import com.evrirel.questionbank.db.DbManager;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.net.DownloadZipService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

/** A licence with no local bank: the bank is downloaded when the user agrees; an HTTP error closes the dialog. */
public class DownloadBankTest extends QbScreenTest {

    /** Opens the bank of licence 243 (none local) and agrees to download it; returns the progress dialog. */
    private Dialog agreeToDownload(ServiceController<DownloadZipService> service) {
        // Both values are set before the screen starts, so it opens with licence 243 instead of
        // the 229 that setUpBank stored.
        QuestionBankHelper.setLicenceId(app, 243);
        QuestionBankHelper.setDownloadFileName(app, "0_0_243");
        // the system would start and bind the service: Robolectric binds to this one
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadZipService.class), service.get().onBind(new Intent()));
        start(QuestionBankActivity.class, intent(QuestionBankActivity.class).putExtra("subject_id", 251).putExtra("subject_name", "班前讲话"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first dialog must be the update prompt. Confirming it and idling makes the screen
        // show the progress dialog that is checked next.
        assertEquals("题库有更新", ((TextView) ask.findViewById(R.id.title_text)).getText().toString());
        ask.findViewById(R.id.sure_btn).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The screen only binds the service here, so the test delivers the start command (startId
        // 1) by hand once the download has been asked for.
        service.startCommand(0, 1);
        return progress;
    }

    /**
     * Each step advances the main looper clock by 20 ms and also sleeps 20 ms of real time, so
     * work on other threads can progress. For example, 200 ms gives 10 steps; a remainder under 20
     * ms is dropped.
     */
    private static void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void bankIsDownloadedAndImported() throws Exception {
        ServiceController<DownloadZipService> service = Robolectric.buildService(DownloadZipService.class).create();
        Dialog progress = agreeToDownload(service);
        // Runs at most 50 rounds of 200 ms (about 10 s) and stops as soon as the import has set
        // the flag.
        for (int i = 0; i < 50 && !QuestionBankHelper.hasLiQuestion; i++) {
            runFor(200);
        }
        assertTrue(QuestionBankHelper.hasLiQuestion);
        // Gives the screen time to close the progress dialog after the flag turns true.
        runFor(600);
        assertFalse(progress.isShowing());
        Cursor c = DbManager.getIntance(app).getReadableDatabase().rawQuery("select * from cxt_question where licence_id=243", null);
        assertEquals(8, c.getCount());
        c.close();
    }

    @Test
    public void anHttpErrorClosesTheDownloadDialog() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 503 status with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            // Replaces the backend URL that setUpBank stored, so the download requests go to the
            // failing server.
            System.setProperty("app.server.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            ServiceController<DownloadZipService> service = Robolectric.buildService(DownloadZipService.class).create();
            Dialog progress = agreeToDownload(service);
            waitUntil(() -> !progress.isShowing());
            assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        } finally {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            failing.stop(0);
        }
    }
}
