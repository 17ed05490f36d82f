package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * Native handler that a page calls by name. Runs on the main thread; answers through the responder.
 */
public interface JSBridgeHandler {
    void handle(Context context, String data, OnBridgeCallback responder);
}
