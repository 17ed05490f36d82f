/*
 * Stand-in for the Unity engine's player view and its message entry (com.unity3d.player.UnityPlayer).
 * The engine itself is not here: a message sent to the engine is logged and recorded in order,
 * and nothing runs. Tests read the records with sentMessages().
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    private static final List<String[]> sSent = new ArrayList<String[]>();

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + ": " + message);
        synchronized (sSent) {
            sSent.add(new String[]{gameObject, method, message});
        }
    }

    /** A copy of the messages sent so far, in order, each as {gameObject, method, message}. */
    public static List<String[]> sentMessages() {
        synchronized (sSent) {
            return new ArrayList<String[]>(sSent);
        }
    }

    public static void clearSentMessages() {
        synchronized (sSent) {
            sSent.clear();
        }
    }
}
