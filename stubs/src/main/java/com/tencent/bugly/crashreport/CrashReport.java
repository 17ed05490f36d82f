/*
 * Stand-in for the crash-report SDK (com.tencent.bugly.crashreport.CrashReport). The artifact
 * published under this package uploads to outside hosts and carries device-only native code.
 * This one keeps everything local: an uncaught exception is written to files/crash/<ms>.txt
 * (app id, thread, user data, stack) and then handed to the previous handler. No network.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> sUserData = new LinkedHashMap<String, String>();
    private static String sAppId;
    private static Context sContext;

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug) {
        if (sContext != null) {
            return;
        }
        sAppId = appId;
        sContext = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                write(t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void putUserData(Context context, String key, String value) {
        synchronized (sUserData) {
            sUserData.put(key, value);
        }
    }

    private static void write(Thread t, Throwable e) {
        try {
            StringWriter text = new StringWriter();
            PrintWriter out = new PrintWriter(text);
            out.println("appId: " + sAppId);
            out.println("thread: " + t.getName());
            synchronized (sUserData) {
                out.println("userData: " + sUserData);
            }
            e.printStackTrace(out);
            out.flush();
            File dir = new File(sContext.getFilesDir(), "crash");
            dir.mkdirs();
            try (FileOutputStream file = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".txt"))) {
                file.write(text.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable w) {
            Log.w(TAG, "crash report not written", w);
        }
    }
}
