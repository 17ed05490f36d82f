package com.calvalio.webcontainer.bridgehandler;

/**
 * Hears the page's confirm and cancel calls with their data.
 */
public interface BridgeResultCallback {
    void onConfirm(String data);

    void onCancel(String data);
}
