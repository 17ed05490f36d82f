package com.bilibili.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bilibili.star.bili.UnityAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: the messages the fronts sent to the engine stand-in, and bounded waits. */
public final class UnityMessages {
    private UnityMessages() {
    }

    /** The screen that a started next (and finished itself), printed as the start run shows it. */
    public static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        System.out.println("screen " + a.getClass().getName() + " -> " + i.getComponent().getClassName());
        assertEquals(expected.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return i;
    }

    public static void reset() {
        UnityPlayer.clearSentMessages();
        UnityPlayer.currentActivity = null;
    }

    /** Each message as {cmd, code, data}; all go to UnityAgent's object and method. */
    public static List<JSONObject> all() {
        List<JSONObject> out = new ArrayList<>();
        for (String[] m : UnityPlayer.sentMessages()) {
            assertEquals(UnityAgent.GAME_OBJECT, m[0]);
            assertEquals(UnityAgent.METHOD, m[1]);
            try {
                out.add(new JSONObject(m[2]));
            } catch (Exception e) {
                throw new AssertionError(m[2], e);
            }
        }
        return out;
    }

    public static List<JSONObject> of(String cmd) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : all()) {
            if (cmd.equals(m.optString("cmd"))) {
                out.add(m);
            }
        }
        return out;
    }

    /** Idles the main looper until cond holds (10 s at most). */
    public static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; sent: " + all());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the n-th message with this cmd (1-based) and returns it. */
    public static JSONObject await(String cmd, int n) {
        until(cmd + " #" + n, () -> of(cmd).size() >= n);
        return of(cmd).get(n - 1);
    }

    public static JSONObject await(String cmd) {
        return await(cmd, 1);
    }
}
