/*
 * Handles uncaught exceptions. It logs the throwable, writes its stack trace to a new timestamped
 * text file in a "crashLog" directory under the app's file dir, then passes the throwable to the
 * handler that was the default when this object was built. Because previous is captured at
 * construction, the object must be built before it is installed as the default handler.
 */
package com.evrirel.questionbank.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirel.questionbank.db.Configuration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Used only to locate the app's file directory.
     */
    private Context context;
    /** The handler in place before this one; it gets the throwable after it is saved. */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public MyCrashHandler(Context context) {
        this.context = context;
    }

    /**
     * Logs and saves the trace, then hands the throwable on to the previous handler, which ends
     * the process as it would without this one.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("程序出现异常了", "Thread = " + t.getName() + "\nThrowable = " + e.getMessage());
        //获取到具体的异常信息
        String stackTraceInfo = getStackTraceInfo(e);
        Log.e("stackTraceInfo", stackTraceInfo);

        //保存错误信息到本地
        saveThrowableMessage(stackTraceInfo);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }

    /**
     * A failure while printing gives "", which saveThrowableMessage then skips.
     */
    private String getStackTraceInfo(Throwable t) {
        PrintWriter pw = null;
        StringWriter sw = new StringWriter();
        try {
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
        } catch (Exception e) {
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }

        return sw.toString();
    }

    private void saveThrowableMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The directory is created on first use. If mkdirs fails, nothing is written.
        String path = Configuration.getFileDir(context) + "crashLog";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            if (dirFile.mkdirs()) {
                writeStringToFile(msg,dirFile);
            }
        }else {
            writeStringToFile(msg,dirFile);
        }
    }

    private void writeStringToFile(final String msg, final File dirFile) {
        // The write runs on a new thread, so uncaughtException does not wait for it. The previous
        // handler is called while the file may still be being written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream bais = null;
                FileOutputStream fos = null;
                try {
                    bais = new ByteArrayInputStream(msg.getBytes());
                    // Each crash gets its own file, named by the current time in milliseconds.
                    fos = new FileOutputStream(new File(dirFile, System.currentTimeMillis() + ".txt"));
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = bais.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    Log.e("程序出异常了", "写入本地文件成功：" + dirFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Only the file stream needs closing; closing a ByteArrayInputStream has no
                    // effect.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }
}
