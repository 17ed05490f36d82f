package com.calvalio.webcontainer.jsbridge;

/**
 * Receives a bridge answer: the page's result of a native call, or a handler's answer to the page.
 */
public interface OnBridgeCallback {
    void onCallBack(String data);
}
