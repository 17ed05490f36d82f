package com.calvalio.webcontainer.bridgehandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the bridge handlers: {"code":0,"data":...} or {"code":-1,"message":...}.
 */
public final class BridgeAnswer {

    private BridgeAnswer() {
    }

    static String ok(String data) {
        try {
            return new JSONObject().put("code", 0).put("data", data == null ? "" : data).toString();
        } catch (JSONException e) {
            return "{\"code\":0,\"data\":\"\"}";
        }
    }

    public static String fail(String message) {
        try {
            return new JSONObject().put("code", -1).put("message", message).toString();
        } catch (JSONException e) {
            return "{\"code\":-1}";
        }
    }

    /**
     * The data as a JSON object, or null when it is plain text.
     */
    static JSONObject parse(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }
}
