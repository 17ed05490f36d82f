/*
 * Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity): an
 * Activity whose content is the stand-in UnityPlayer view. Every lifecycle method stays protected,
 * as the game's activities redeclare them protected.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
    }

    @Override
    protected void onDestroy() {
        if (UnityPlayer.currentActivity == this) {
            UnityPlayer.currentActivity = null;
        }
        super.onDestroy();
    }
}
