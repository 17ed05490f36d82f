package com.base.commonlib.device;

import android.content.Context;

/**
 * Device-side settings of the common library; one per process, holding the application context.
 */
public final class DeviceUtil {
    private static final String PREFS_NAME = "commonlib_device";
    private static final String KEY_AGREE_PRIVACY_POLICY = "agree_privacy_policy";

    private static volatile DeviceUtil sInstance;

    private final Context mContext;

    private DeviceUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DeviceUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceUtil.class) {
                if (sInstance == null) {
                    sInstance = new DeviceUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Records that the user agreed to the privacy policy.
     */
    public void setAgreePrivacyPolicy() {
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AGREE_PRIVACY_POLICY, true)
                .apply();
    }
}
