/*
 * Answers every call with the game string fixed at construction; the page's data plays no part.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

/**
 * "getGameInfo": answers the string given by the opener.
 */
public class GameInfoHandler implements JSBridgeHandler {
    private final String info;

    public GameInfoHandler(String info) {
        this.info = info;
    }

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        // A null info is sent as an empty data string by BridgeAnswer.ok.
        responder.onCallBack(BridgeAnswer.ok(info));
    }
}
