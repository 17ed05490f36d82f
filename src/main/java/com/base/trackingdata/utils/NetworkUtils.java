/*
 * Reports the current connection type as a string, taken from the ConnectivityManager's active
 * network.
 */
package com.base.trackingdata.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * "WIFI", the type name of another active network, "NONE" without one, or "" on error.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // For a connected network that is not Wi-Fi this is its type name, e.g. "MOBILE" for
            // cellular.
            return info.getTypeName();
        } catch (Exception e) {
            // A SecurityException from a missing network-state permission is caught here too.
            return "";
        }
    }
}
