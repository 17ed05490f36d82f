/*
 * Singleton with one helper that reads a value from the application's manifest meta-data.
 */
package com.android.data.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonTools {
    private static final CommonTools INSTANCE = new CommonTools();

    private CommonTools() {
    }

    public static CommonTools getInstance() {
        return INSTANCE;
    }

    /**
     * The application's meta-data value for the key, or null when there is none.
     */
    public Object readApplicationMeta(Context context, String key) {
        try {
            // GET_META_DATA is required; without it metaData comes back null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }
}
