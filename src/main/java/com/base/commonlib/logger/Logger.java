package com.base.commonlib.logger;

import android.util.Log;

/**
 * Log helper of the common library over {@link android.util.Log}, with one fixed tag.
 */
public final class Logger {
    private static final String TAG = "CommonLib";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }
}
