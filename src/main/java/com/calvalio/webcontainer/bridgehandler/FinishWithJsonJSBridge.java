package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

/**
 * "finishWithJson": answers the page, then hands the data to the callback, which closes the page.
 */
public class FinishWithJsonJSBridge implements JSBridgeHandler {
    private final OnBridgeCallback callback;

    public FinishWithJsonJSBridge(OnBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        responder.onCallBack(BridgeAnswer.ok(""));
        if (callback != null) {
            callback.onCallBack(data);
        }
    }
}
