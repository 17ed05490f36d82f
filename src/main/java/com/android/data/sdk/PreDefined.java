package com.android.data.sdk;

import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * What the host gives the data SDK: hosts, intervals, versions, the service and screen classes
 * and the device ids.
 */
public interface PreDefined {
    long getMinimumIntervalTime();

    void getDeviceInfoWithPermission(TelephonyManager tmgr, JSONObject mnormal);

    String[] getDefaultHttpList();

    String[] getDefaultHttpsList();

    int getEnv();

    String getCDNUrl();

    Class<?> getAntiIndulgenceActivityClass();

    String[] getDefaultFreeHttpList();

    String[] getDefaultFreeHttpsList();

    long getIntervalTime();

    String getSdkVersion();

    Class<?> getServiceClass();

    Map<String, Object> getStaticData();

    String getOldBuvid();

    String getCurBuvid();
}
