package com.obratix.android.dc;

/**
 * Called when the player confirms the anti-indulgence exit screen.
 */
public interface ExitCallbackListener {
    void onExit();
}
