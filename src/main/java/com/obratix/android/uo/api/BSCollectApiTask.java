package com.obratix.android.uo.api;

import android.content.Context;

import com.obratix.android.uo.utils.LogUtils;

/** Sends the SDK's activate report once per process, on a thread of its own. */
public class BSCollectApiTask {
    private static Context appContext;
    private static boolean started = false;

    public static void init(Context context) {
        synchronized (BSCollectApiTask.class) {
            if (started) {
                return;
            }
            started = true;
            appContext = context.getApplicationContext();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ObraTixProxyApi.doLogActivate(appContext);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }, "uo-activate").start();
    }
}
