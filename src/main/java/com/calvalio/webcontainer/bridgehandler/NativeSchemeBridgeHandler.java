/*
 * Turns the page's data into a URI, checks it against the single host given at construction, and
 * starts a view intent for it. Each refused, unhandled or started case answers the responder once.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

import org.json.JSONObject;

/**
 * "native_scheme": opens {"url"} or the plain text as an ACTION_VIEW intent, only when the URI
 * has a scheme and its host is the allowed host.
 */
public class NativeSchemeBridgeHandler implements JSBridgeHandler {
    /**
     * When this is null or empty, every URL is refused.
     */
    private final String host;

    public NativeSchemeBridgeHandler(String host) {
        this.host = host;
    }

    @Override
    public void handle(Context context, String data, OnBridgeCallback responder) {
        String url = data;
        // Text that is not JSON is used as the URL itself; JSON without "url" yields an empty
        // string from optString and is refused.
        JSONObject json = BridgeAnswer.parse(data);
        if (json != null) {
            url = json.optString("url");
        }
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            responder.onCallBack(BridgeAnswer.fail("scheme not allowed"));
            return;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || !host.equalsIgnoreCase(uri.getHost())) {
            responder.onCallBack(BridgeAnswer.fail("scheme not allowed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the start work from whatever Context the web view holds, including a
        // non-activity one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing target is answered as a failure; no success answer follows.
            responder.onCallBack(BridgeAnswer.fail("no activity for " + url));
            return;
        }
        responder.onCallBack(BridgeAnswer.ok(""));
    }
}
