/*
 * Sends analytics events through the Track library. Each track method fixes a category page name
 * and passes the event name and optional params to uploadEvent; the one-argument overloads pass
 * null params. reportProductEventWithArray instead builds a map from a flat key/value array and
 * reports a product event.
 */
package com.obratix.android.uo.utils;

import com.base.trackingdata.Track;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传埋点数据
 */
public class UOTrackUtil {

    /**
     * SDK 初始化接口客户端 埋点事件
     */
    public static void trackInitEvent(String eventStr) {
        trackInitEvent(eventStr, null);
    }

    /**
     * SDK 初始化接口客户端 埋点事件
     */
    public static void trackInitEvent(String eventStr, Map<String, String> params) {
        uploadEvent("init", eventStr, params);
    }

    /**
     * SDK 登录接口客户端埋点事件
     */
    public static void trackLoginEvent(String eventStr) {
        trackLoginEvent(eventStr, null);
    }

    /**
     * SDK 登录接口客户端埋点事件
     */
    public static void trackLoginEvent(String eventStr, Map<String, String> params) {
        uploadEvent("login", eventStr, params);
    }

    /**
     * SDK 支付接口客户端埋点事件
     */
    public static void trackPayEvent(String eventStr) {
        trackPayEvent(eventStr, null);
    }

    /**
     * SDK 支付接口客户端埋点事件
     */
    public static void trackPayEvent(String eventStr, Map<String, String> params) {
        uploadEvent("pay", eventStr, params);
    }

    /**
     * SDK 更新接口客户端埋点事件
     */
    public static void trackUpdateEvent(String eventStr) {
        trackUpdateEvent(eventStr, null);
    }

    /**
     * SDK 更新接口客户端埋点事件
     */
    public static void trackUpdateEvent(String eventStr, Map<String, String> params) {
        uploadEvent("update", eventStr, params);
    }

    /**
     * 协议相关埋点事件
     */
    public static void trackProtocolEvent(String eventStr) {
        uploadEvent("protocol", eventStr, null);
    }

    /**
     * 协议相关埋点事件
     */
    public static void trackProtocolEvent(String eventStr, Map<String, String> params) {
        uploadEvent("protocol", eventStr, params);
    }

    /**
     * push消息上报
     */
    public static void trackPushEvent(String eventStr, Map<String, String> params) {
        uploadEvent("push", eventStr, params);
    }

    /**
     * push消息上报
     */
    public static void trackPushEvent(String eventStr) {
        uploadEvent("push", eventStr, null);
    }


    /**
     * heartBeat消息上报
     */
    public static void trackHeartBeatEvent(String eventStr, Map<String, String> params) {
        uploadEvent("heartBeat", eventStr, params);
    }
    /**
     * 渠道相关事件上报
     */
    public static void trackChannelEvent(String eventStr, Map<String, String> params) {
        uploadEvent("channelImpl", eventStr, params);
    }


    /**
     * 注销账号上报
     */
    public static void trackCloseAccountEvent(String eventStr, Map<String, String> params) {
        uploadEvent("closeAccount", eventStr, params);
    }


    /**
     * 云存档相关事件上报
     */
    public static void trackCloudStorageEvent(String eventStr, Map<String, String> params) {
        uploadEvent("cloudStorage", eventStr, params);
    }
    
    /**
     * 用户行为上报
     */
    public static void trackUserActionEvent(String eventStr, Map<String, String> params) {
        uploadEvent("userAction", eventStr, params);
    }

    /**
     * Every category method ends here, and the remaining Track arguments are the same fixed values
     * for all events. Any Exception from Track is printed and swallowed, so a tracking failure
     * does not propagate into callers such as the cloud-save callbacks.
     */
    public static void uploadEvent(String pageName, String eventStr, Map<String, String> params) {
        try {
            // 上报 UO SDK 相关事件
            Track.getInstance().reportCustomEvent(true, pageName, eventStr, "UO",
                    "2", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义 产品 事件上报
     *
     * @param pageName 页面 名
     */
    public static void reportProductEventWithArray(String pageName, String eventId, String[] paramTemp) {
        LogUtils.d("3.3.4::上报SDK事件::" + pageName + "|" + eventId + "------");
        HashMap<String, String> map = null;
        // Reads paramTemp as alternating key and value entries: {"k1","v1","k2","v2"} gives
        // {k1=v1, k2=v2}. The loop runs length/2 times, so an odd trailing key is dropped
        // ({"a","1","b"} gives {a=1}), and a repeated key keeps its last value. A null or empty
        // array leaves map null.
        if (null != paramTemp && paramTemp.length > 0) {
            map = new HashMap<String, String>();
            for (int i = 0; i < paramTemp.length / 2; i++) {
                String key = paramTemp[2 * i];
                String value = paramTemp[2 * i + 1];
                map.put(key, value);
                LogUtils.e("3.3.4::key=" + key + "|value=" + value);
            }
        }
        LogUtils.d("3.3.4::---------------------");
        // As in uploadEvent, an Exception from Track is only printed, so callers never see it.
        try {
            // 上报产品事件
            Track.getInstance().reportProductEvent(pageName, eventId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
