/*
 * Passes the page's confirm data to an optional listener and answers the page with an empty
 * success whether or not a listener is set.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

/**
 * "confirm": hands the data to the callback's onConfirm, when there is a callback.
 */
public class ConfirmBridgeHandler implements JSBridgeHandler {
    private final BridgeResultCallback callback;

    public ConfirmBridgeHandler(BridgeResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        if (callback != null) {
            callback.onConfirm(data);
        }
        // Unlike finishWithJson, the answer is sent after the listener runs, so an exception
        // thrown by onConfirm stops it.
        responder.onCallBack(BridgeAnswer.ok(""));
    }
}
