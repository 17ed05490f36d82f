/*
 * Forwards the page's cancel call to an optional listener and answers the page with an empty
 * success whether or not a listener is set.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

/**
 * "cancel": hands the data to the callback's onCancel, when there is a callback.
 */
public class CancelBridgeHandler implements JSBridgeHandler {
    private final BridgeResultCallback callback;

    public CancelBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        if (callback != null) {
            callback.onCancel(data);
        }
        // The answer goes out only after onCancel returns, so an exception thrown by the listener
        // stops it.
        responder.onCallBack(BridgeAnswer.ok(""));
    }
}
