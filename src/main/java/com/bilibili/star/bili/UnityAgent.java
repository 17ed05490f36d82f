/*
 * Builds one JSON text per message and passes it through UnityPlayer.UnitySendMessage, so the
 * engine receives a single string and must parse it. The static send needs no instance, while an
 * instance only holds an activity weakly.
 */
package com.bilibili.star.bili;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Sends SDK results to the engine: each one is a JSON object {cmd, code, data} delivered to
 * GAME_OBJECT.METHOD.
 */
public class UnityAgent {
    /**
     * UnitySendMessage finds its receiver by these strings, so they must match an object in the
     * engine's scene and a method on it.
     */
    public static final String GAME_OBJECT = "SdkBridge";
    public static final String METHOD = "OnSdkMessage";

    private final WeakReference<Activity> mActivity;

    public UnityAgent(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    /**
     * A null data is left out of the object, since JSONObject.put with null removes the key.
     */
    public static void SendMessageToUnity(String cmd, int code, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, jsonObject.toString());
    }
}
