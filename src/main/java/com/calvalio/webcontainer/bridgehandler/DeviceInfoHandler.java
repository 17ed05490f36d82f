/*
 * Answers every call with the same string fixed at construction, wrapped by BridgeAnswer.ok; the
 * page's data is ignored.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

/**
 * "getDeviceInfo": answers the string given by the opener.
 */
public class DeviceInfoHandler implements JSBridgeHandler {
    private final String info;

    public DeviceInfoHandler(String info) {
        this.info = info;
    }

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        // A null info becomes an empty data string, giving {"code":0,"data":""}.
        responder.onCallBack(BridgeAnswer.ok(info));
    }
}
