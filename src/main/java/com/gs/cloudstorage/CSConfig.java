/*
 * Process-wide static settings shared across the module: game identity written by init, user
 * credentials written by register, and the server host list.
 */
package com.gs.cloudstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CSConfig {

    // game info
    public static String gameId;
    public static String gameVersion;
    public static String channelId;

    // user info
    public static String uid;
    public static String accessToken;
    public static Map<String, String> ext;

    public final static List<String> hosts = Collections.synchronizedList(new ArrayList<String>());
    public static String probePath = "/api/client/verify_channel";

    /**
     * Refills the shared final list in place instead of reassigning it; a null argument makes
     * addAll throw NullPointerException.
     */
    public static void resetHosts(List<String> hosts) {
        CSConfig.hosts.clear();
        CSConfig.hosts.addAll(hosts);
    }
}
