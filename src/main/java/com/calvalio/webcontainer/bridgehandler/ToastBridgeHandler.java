/*
 * Picks a message from the page's data, refuses an empty one, and shows it as a short toast.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

import org.json.JSONObject;

/**
 * "toast": shows {"msg"}, {"message"} or the plain text as a short toast.
 */
public class ToastBridgeHandler implements JSBridgeHandler {

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        String msg = data;
        JSONObject json = BridgeAnswer.parse(data);
        if (json != null) {
            // "msg" wins whenever the key exists, even when it is empty; in that case "message" is
            // never read and the call fails.
            msg = json.has("msg") ? json.optString("msg") : json.optString("message");
        }
        if (TextUtils.isEmpty(msg)) {
            responder.onCallBack(BridgeAnswer.fail("empty message"));
            return;
        }
        // The application context is used, so the toast does not depend on the web view's own
        // context.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        responder.onCallBack(BridgeAnswer.ok(""));
    }
}
