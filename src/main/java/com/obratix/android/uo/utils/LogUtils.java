/*
 * Thin wrappers over android.util.Log that write under one tag and do nothing unless DEBUG is
 * true.
 */
package com.obratix.android.uo.utils;

import android.util.Log;

/** SDK log helper over android.util.Log, tag UOSDK, on only when DEBUG is set. */
public class LogUtils {
    private static final String TAG = "UOSDK";
    /**
     * This flag is public and mutable: setting it at run time turns every method here on or off at
     * once.
     */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        if (DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /** Logs the name of the method that calls this one. */
    public static void printCurrentMethod() {
        if (!DEBUG) return;
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // The length check keeps index 2 in range when the stack is short.
        if (st.length > 2) {
            Log.d(TAG, st[2].getClassName() + "." + st[2].getMethodName());
        }
    }

    public static void printExceptionStackTrace(Throwable t) {
        // Passing the Throwable makes Log print its full stack trace after the message.
        if (DEBUG) Log.e(TAG, "exception", t);
    }
}
