/*
 * Declares every reporting entry point the library offers its host. Most calls share one shape: a
 * force flag, page name, event id, model name, level string and extension map. They differ by the
 * kind of event, matching the TrackType names for plain, H5 and Flutter sources. Two custom-event
 * overloads instead take a StringCallback for the send result, and one of them also takes a retry
 * count.
 */
package com.base.trackingdata.dispather;

import com.base.trackingdata.http.StringCallback;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Public reporting API of the library.
 */
public interface BaseAPI {

    /**
     * Marked deprecated; it takes only an event id and extensions, without the page, model, level
     * or force values of the other calls.
     */
    @Deprecated
    void reportEvent(String event_id, Map<String, String> extendMap);

    void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, StringCallback callback);

    void reportCustomEvent(String pageName, String modelName, String eventId, Map<String, String> extension, int retryNum, StringCallback callback);

    void reportClickEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void reportPageViewEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    /**
     * Exposure calls add a start and an end long beside the common fields, and the H5 and Flutter
     * exposure calls take the same pair.
     */
    void reportExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension, long start, long end);

    void reportSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void reportClickH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    /**
     * The H5 page view and exposure calls also take the page title and url.
     */
    void reportPageViewH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, String title, String url, Map<String, String> extension);

    void reportCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void reportProductEvent(String pageName, String eventId, Map<String, String> extension);

    void reportExposureH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, String title, String url, Map<String, String> extension, long start, long end);

    void reportFlutterClickEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void reportFlutterPvEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void reportFlutterExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension, long start, long end);

    void reportFlutterCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    void reportFlutterSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension);

    /**
     * Takes a free type string and a JSONObject of properties rather than the string map used by
     * the other calls.
     */
    void autoTrack(String type, JSONObject properties);

    boolean isAutoTrackEnabled();

    void trackLogin(String userId);

    void trackLogin(String userId, String openId);

    void reportNetwork(Request request, String errorMsg, String errorCode);
}
