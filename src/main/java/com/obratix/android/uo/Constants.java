/*
 * Holds the shared SDK string keys, version and server addresses, plus a mutable list of API base
 * URLs. The list starts from BILIBILI_UO_GAMESDK_API_URLS and is reordered at runtime by
 * setHttpList under the lock object. stringsToArray is the shared filter both paths use to drop
 * null and empty entries.
 */
package com.obratix.android.uo;

import android.text.TextUtils;

import java.util.LinkedList;

public class Constants {
    public static final String RESULT_KEY = "result";
    public static final String BS_TRADE_NO = "bs_out_trade_no";//订单号
    public static final String TRADE_NO = "out_trade_no";//订单号
    public static final String SDK_VER = "2.4.0";
    public static final String ANITADDICTION_STATUS = "status";//防沉迷的结果

    public static final String META_KEY_APPKEY = "BILIGAME_APPKEY";
    public static final String META_KEY_APPID = "BILIGAME_APPID";
    public static final String META_KEY_CHANNELID = "BILIGAME_CHANNELID";
    public static final String META_KEY_CPID = "BILIGAME_CPID";
    public static final String META_KEY_SERVERID = "BILIGAME_SERVERID";
    public static final String META_KEY_LICENSE = "BILIGAME_LICENSE";
    public static final String META_KEY_ORIENTATION = "BILIGAME_ORIENTATION";

    public static final String
            META_KEY_CHANNEL_APPKEY = "BILIGAME_CHANNEL_APPKEY",
            META_KEY_CHANNEL_APPID = "BILIGAME_CHANNEL_APPID",
            META_KEY_CHANNEL_APPSECRET = "BILIGAME_CHANNEL_APPSECRET",
            META_KEY_CHANNEL_VERSION = "BILIGAME_CHANNEL_SDK_VERSION",//需要和渠道sdk的版本一致
            META_KEY_CHANNEL_CPID = "BILIGAME_CHANNEL_CPID",
            META_KEY_CHANNEL_PAYMENT_RATIO = "BILIGAME_CHANNEL_PAYMENT_RATIO",
            META_KEY_CHANNEL_SERVERID = "BILIGAME_CHANNEL_SERVERID";

    public static String CHANNEL_SDK_TYPE = "0";
    public static final String BILIBILI_HTTP_UA_GAMESDK = "Mozilla/5.0 UO-SDK-Client";
    public static String BILIBILI_STATIC_GAMESDK_URL = "https://static.gamesdk.example";
    public static final String BILIBILI_UO_GAMESDK_API_URL = "http://203.0.113.10:8080";
    public static final String BILIBILI_UO_GAMESDK_API_URL_1 = "http://api.gamesdk.example";
    public static final String BILIBILI_UO_GAMESDK_API_URL_2 = "http://mirror.gamesdk.example";
    public static final String BILI_HTTP_UA_BILIDROID = "Mozilla/5.0 BiliAuth/0.0.1";
    /**
     * The order of this array is the order httpList starts with, before any setHttpList call moves
     * entries to the front.
     */
    public static final String[] BILIBILI_UO_GAMESDK_API_URLS = {BILIBILI_UO_GAMESDK_API_URL_1, BILIBILI_UO_GAMESDK_API_URL_2};

    /**
     * 请求地址列表
     * */
    public static LinkedList<String> httpList = stringsToArray(BILIBILI_UO_GAMESDK_API_URLS);

    /**
     * Returns null for a null or zero-length array; otherwise a new list with null and empty
     * elements skipped, which can itself be empty, e.g. {"", null} gives an empty list rather than
     * null.
     */
    public static LinkedList<String> stringsToArray(String[] array) {
        if(array != null && array.length > 0){
            LinkedList<String> newArray = new LinkedList<>();
            for(int i = 0; i < array.length; i ++){
                if(array[i] != null && array[i].length() > 0)
                    newArray.add(array[i]);
            }
            return newArray;
        }

        return null;
    }

    /**
     * Walks the parsed entries from last to first and inserts each at index 0, so they end up at
     * the head in input order. For example, with httpList [A,B] and input "C,A": A is removed and
     * reinserted, giving [A,B], then C gives [C,A,B].
     */
    public static void setHttpList(String string) {
        if (string != null) {
            // split does not trim, so " A" stays distinct from "A"; trailing empty pieces are
            // dropped by split.
            String[] temp = string.split(",");
            LinkedList<String> array = stringsToArray(temp);
            if (array != null && array.size() > 0) {
                for (int i = array.size() - 1; i >= 0; i--) {
                    String tempStr = array.get(i);
                    if (!TextUtils.isEmpty(tempStr)) {
                        // The remove and the insert happen under one lock hold, so the same URL is
                        // never left in the list twice.
                        synchronized (lock) {
                            if (httpList.contains(tempStr)) {
                                httpList.remove(tempStr);
                            }
                            httpList.add(0, tempStr);
                        }
                    }
                }
            }
        }
    }
    /**
     * Guards every change setHttpList makes to httpList.
     */
    static final Object lock = new Object();

    /**
     * A JSON array text that ObraTixProxyHelper overwrites with the stored "relative_apps"
     * preference when a config request fails.
     */
    public static String DEFAULT_RELATIVE_APPS = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";

}
