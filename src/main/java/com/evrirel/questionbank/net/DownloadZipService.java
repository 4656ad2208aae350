/*
 * Downloads a question-bank zip over HTTP in the background and unpacks it into app storage.
 * onStartCommand picks the download URL by whether an appid is stored, rewrites the shared
 * Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH and starts an asynchronous OkHttp call. The
 * response body is streamed to a file while ProgressChangeEvent posts go out on EventBus. Once the
 * body is fully written, deleteOldData unpacks the archive and adds a .nomedia marker. A client
 * that binds through Binder can register a CallBackListener to receive the final status code.
 */
package com.evrirel.questionbank.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evrirel.questionbank.db.Configuration;
import com.evrirel.questionbank.db.SharedPreferencesDB;
import com.evrirel.questionbank.event.ProgressChangeEvent;
import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.listener.CallBackListener;
import com.evrirel.questionbank.utils.Tools;
import com.evrirel.questionbank.utils.ZipFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DownloadZipService extends Service {
    /**
     * Initial value uses the sdk path; onStartCommand recomputes it on every start before
     * downloadFile is called.
     */
    private String mDownloadUrl = RetrofitFactory.serverUrl() + "sdk/tiku/" + QuestionBankHelper.downloadFileName + ".zip";

    private String filePath = Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH;
    /**
     * Saved name of the archive; getNameFromUrl leaves it as "YJHtml.zip" because it contains no
     * slash.
     */
    private String fileName = "YJHtml.zip";
    /**
     * Set by a bound client and null otherwise, so every notification is guarded by a null check.
     * It receives 200 on success, the HTTP code on a non-200 reply, or 100 on a connection or
     * stream failure.
     */
    CallBackListener updateProgressListner;

    public DownloadZipService() {
    }

    public void setUpdateProgressListner(CallBackListener updateProgressListner) {
        this.updateProgressListner = updateProgressListner;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returned from onBind so a client in the same process can get this instance and call
     * setUpdateProgressListner on it.
     */
    public class Binder extends android.os.Binder {
        public DownloadZipService getService() {
            return DownloadZipService.this;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferencesDB.getInstance(getApplicationContext()).getLicenceId();
            // apps with an appid download from the sdk path
            if (SharedPreferencesDB.getInstance(getApplicationContext()).getAppid() > 0) {
                mDownloadUrl = RetrofitFactory.serverUrl() + "sdk/tiku/" + QuestionBankHelper.downloadFileName + ".zip";
            } else {
                // Example: with no appid stored and downloadFileName "abc", the URL becomes
                // serverUrl() + "tiku/abc.zip".
                mDownloadUrl = RetrofitFactory.serverUrl() + "tiku/" + QuestionBankHelper.downloadFileName + ".zip";
            }
        // Rewrites the static path that deleteOldData also reads, so the download and the unpack
        // step use the same per-name directory, e.g. getFileDir + "question_abc/".
        Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.getFileDir(this) + "question_" +QuestionBankHelper.downloadFileName+"/";
        Log.e("DownloadZipService",mDownloadUrl);
        filePath =Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH ;
        if (intent == null) {
            stopSelf();
        }
        // Returns at once; the transfer runs on OkHttp's dispatcher thread and this method does
        // not wait for it.
        downloadFile(mDownloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent == null) {
            stopSelf();
        }
        return new Binder();
    }

    private void downloadFile(String url) {
        // A new client is built for each download, with a longer connect timeout than the read and
        // write timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        final Request request = new Request.Builder().url(url).build();
        final Call call = builder.build().newCall(request);
        call.enqueue(new Callback() {
            // Called when no response arrives at all; it is reported as 100, the same code used
            // for a body stream that breaks.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("DownloadZipService", "下载失败");
                if (updateProgressListner != null)
                    updateProgressListner.CallBack(100, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                long total = 0;
                FileOutputStream fos = null;
                byte[] buf = new byte[4096];
                int len = 0;
                // Any status other than 200 is passed through to the listener unchanged, and the
                // body is closed without being read.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    response.close();
                    if (updateProgressListner != null)
                        updateProgressListner.CallBack(response.code(), null);
                    return;
                }

                String localPath = Tools.isExistDir_html(filePath);
                // A body cut short (network drop, full disk) is reported as a failed download, and
                // nothing is unpacked.
                boolean failed = false;
                try {
                    is = response.body().byteStream();
                    long sum = response.body().contentLength();
                    // Example: the archive is written as localPath + "/YJHtml.zip", overwriting
                    // any earlier copy.
                    File file = new File(localPath, getNameFromUrl(fileName));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Percent of contentLength written so far; e.g. 2048 of 8192 bytes gives
                        // (int)(0.25 * 100) = 25. One event is posted for each read of up to 4096
                        // bytes.
                        int progress = (int) (total * 1.0f / sum * 100);
                        EventBus.getDefault().post(new ProgressChangeEvent(100, progress));
                        Log.e("test","progress==="+progress);
                    }
                    fos.flush();
                    // 下载完成

                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    // Both streams are closed before unpacking so the archive on disk is complete;
                    // errors from close are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }

                    if (updateProgressListner != null) {
                        // The listener hears 200 before deleteOldData runs, so success here means
                        // downloaded, not yet unpacked.
                        updateProgressListner.CallBack(failed ? 100 : HttpURLConnection.HTTP_OK, null);
                    }
                    if (!failed) {
                        deleteOldData();
                    }
                }
            }
        });

    }

    /**
     * Called from onResponse after a complete download. For each file in the directory whose name
     * ends in Configuration.UXUE_TEMP_FILE_SUFFIX, it passes the directory to
     * Tools.deleteDirectory, unpacks that file into it with ZipFileUtil, then deletes the file. An
     * unpack error is logged and the loop moves on to the next file.
     */
    public void deleteOldData() {
        String localPath = Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH;

        for (File file : Tools.getFilesInDirectory(localPath)
        ) {
            if (file.getName().endsWith(Configuration.UXUE_TEMP_FILE_SUFFIX)) {
                Tools.deleteDirectory(localPath);
                try {
                    ZipFileUtil.upZipFile(file, localPath);
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DownloadZipService", "解压文件失败：" + file.getPath());
                }
            }
        }
        // A .nomedia file keeps the Android media scanner from indexing the img folder. If img
        // does not exist, createNewFile throws IOException, which is only logged.
        File nomedia = new File(Configuration.BLACKTECH_HOT_UPDATE_FILE_PATH + "/img", "/" + ".nomedia");
        try {
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the text after the last slash, or the whole string when there is none, since
     * lastIndexOf gives -1 and -1 + 1 = 0.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }


}
