/*
 * Parses the page's JSON, requires a non-empty event_id, copies the common fields and flattens the
 * optional extension object to strings. It then calls one of four report methods on the Track
 * singleton, chosen by type. Missing fields become empty strings, false or zero through the opt
 * getters, so only a missing event_id or non-JSON data makes the call fail.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * "report_event": reports the page's event through the tracking library. The type picks the
 * H5 click, page view or exposure report; any other type is a custom event.
 */
public class ReportEventBridgeHandler implements JSBridgeHandler {

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        JSONObject json = BridgeAnswer.parse(data);
        // Plain text, or JSON without event_id, is refused before anything is reported.
        if (json == null || TextUtils.isEmpty(json.optString("event_id"))) {
            responder.onCallBack(BridgeAnswer.fail("event_id is required"));
            return;
        }
        String type = json.optString("type");
        // optBoolean gives false when force is missing; the string "true" also counts as true.
        boolean force = json.optBoolean("force");
        String pageName = json.optString("page_name");
        String eventId = json.optString("event_id");
        String modelName = json.optString("model_name");
        String logLevel = json.optString("log_level");
        String title = json.optString("title");
        String url = json.optString("url");
        Map<String, String> extension = new HashMap<>();
        JSONObject ext = json.optJSONObject("extension");
        if (ext != null) {
            Iterator<String> keys = ext.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is flattened with optString, so numbers and nested objects arrive as
                // text; for example {"n":3} gives n="3".
                extension.put(key, ext.optString(key));
            }
        }
        Track track = Track.getInstance();
        // The type comparisons are exact and case-sensitive, so "Click" or a missing type falls
        // through to the custom event.
        if ("click".equals(type)) {
            track.reportClickH5Event(force, pageName, eventId, modelName, logLevel, extension);
        } else if ("pv".equals(type)) {
            track.reportPageViewH5Event(force, pageName, eventId, modelName, logLevel, title, url, extension);
        } else if ("exposure".equals(type)) {
            // start and end default to 0 when they are absent.
            track.reportExposureH5Event(force, pageName, eventId, modelName, logLevel, title, url, extension,
                    json.optLong("start"), json.optLong("end"));
        } else {
            track.reportCustomEvent(force, pageName, eventId, modelName, logLevel, extension);
        }
        responder.onCallBack(BridgeAnswer.ok(""));
    }
}
