/*
 * Returns the ANDROID_ID string from Settings.Secure, read through the context's content resolver,
 * with no fallback value.
 */
package com.obratix.android.uo.utils.file;

import android.content.Context;
import android.provider.Settings;

/** The device's ANDROID_ID. */
public class PhoneIdHelper {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
