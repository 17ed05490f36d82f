/*
 * Keeps the report fields in an insertion-ordered map behind the object's lock; DataApi takes a
 * copy for each request, so per-request keys never change the model.
 */
package com.android.data.sdk.domain.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The base fields of every heart beat and report, in the order they were put.
 */
public class DataUpModel {
    private final Map<String, String> params = new LinkedHashMap<>();

    public DataUpModel() {
        // Put first, so these two keys lead every request body.
        params.put("channel_id", "");
        params.put("sdk_log_type", "1");
    }

    public synchronized void setChannel_id(String channelId) {
        put("channel_id", channelId);
    }

    public synchronized String getChannel_id() {
        return params.get("channel_id");
    }

    public synchronized void setSdk_log_type(int type) {
        put("sdk_log_type", String.valueOf(type));
    }

    public synchronized void put(String key, String value) {
        // A null value is stored as empty, so the later URL encoding never sees null.
        params.put(key, value == null ? "" : value);
    }

    public synchronized Map<String, String> toParams() {
        return new LinkedHashMap<>(params);
    }
}
