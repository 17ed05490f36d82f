package com.obratix.android.uo.callback;

/** Game exit: the channel has no exit screen of its own, or the game exits. */
public interface ExiterListener {
    void onNo3rdExiterProvide();

    void onExit();
}
