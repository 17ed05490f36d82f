/*
 * Logs a throwable at error level under the DataSdk tag with an empty message.
 */
package com.android.data.sdk.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "DataSdk";

    public static void printExceptionStackTrace(Throwable t) {
        Log.e(TAG, "", t);
    }
}
