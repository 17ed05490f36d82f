/*
 * Sets up a JavaScript-enabled WebView and exposes PageApi under the name held by
 * BridgeHandlerController. Page calls go through dispatch, which moves to the main thread, looks
 * the name up in the shared JSBridge table and gives the handler a responder. That responder
 * writes the answer back by evaluating a call to the page's callback function. callHandler builds
 * the same guarded script, so a missing page function yields null instead of an error. Load and
 * error events pass through the inner client to an optional ClientCallback.
 */
package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalio.webcontainer.BridgeHandlerController;
import com.calvalio.webcontainer.bridgehandler.BridgeAnswer;

import org.json.JSONObject;

/**
 * WebView with a two-way bridge. The page calls native handlers through the object
 * "BiliJsObject" ({@link PageApi}); each answer goes back to the page function named by the
 * call. Native code calls page functions through {@link #callHandler}.
 */
public class BridgeWebView extends WebView {
    /**
     * finishWithJson and close pass no callback name, so they only act when a handler is
     * registered in JSBridge under this name; otherwise the failure answer is dropped.
     */
    private static final String FINISH_WITH_JSON_HANDLER = "finishWithJson";

    /**
     * JavascriptInterface methods run on a WebView background thread, and this handler moves their
     * work onto the UI thread that WebView calls require.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be null; the client checks it on each event, so it can be set or replaced at any time.
     */
    private ClientCallback clientCallback;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so each instance gets the same settings and the bridge object
     * before any page is loaded.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new BridgeWebViewClient());
        // The page can see only the methods of PageApi that carry @JavascriptInterface.
        addJavascriptInterface(new PageApi(), BridgeHandlerController.FormerJavascriptInterfaceName);
    }

    public void setClientCallback(ClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    /**
     * Calls the page function window[handlerName] with the parameter (null, a String, or a value
     * JSONObject can wrap), if the page defines it. cb gets the result JSON-encoded.
     */
    public void callHandler(String handlerName, Object jsonParam, final OnBridgeCallback cb) {
        // Turns the argument into JavaScript source: null becomes null, a String becomes a quoted
        // literal such as hi to "hi", and anything else becomes wrap's JSON text. A value that
        // wrap cannot handle gives null and is sent as null.
        String param;
        if (jsonParam == null) {
            param = "null";
        } else if (jsonParam instanceof String) {
            param = JSONObject.quote((String) jsonParam);
        } else {
            param = String.valueOf(JSONObject.wrap(jsonParam));
        }
        final String script = callPageFunctionScript(handlerName, param);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript must run on the UI thread; its callback gets the result as
                // JSON text, for example "null" when the page has no such function.
                evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (cb != null) {
                            cb.onCallBack(value);
                        }
                    }
                });
            }
        });
    }

    private static String callPageFunctionScript(String functionName, String argument) {
        // Looking the function up on window turns an undefined name into null instead of a
        // ReferenceError. For name cb1 and argument 5 this gives (function(){var
        // f=window["cb1"];return typeof f==='function'?f(5):null;})().
        return "(function(){var f=window[" + JSONObject.quote(functionName) + "];"
                + "return typeof f==='function'?f(" + argument + "):null;})()";
    }

    private void runOnMainThread(Runnable runnable) {
        // On the main thread the work runs inline and keeps its order; from any other thread it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Every page call comes through here; the lookup and the handler both run on the main thread,
     * as JSBridgeHandler states.
     */
    private void dispatch(final String handlerName, final String data, final String callbackName) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnBridgeCallback responder = new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String answer) {
                        // With no callback name the answer is dropped, which is the case for
                        // finishWithJson and close.
                        if (TextUtils.isEmpty(callbackName)) {
                            return;
                        }
                        // The answer is sent as a quoted JS string, so the page receives JSON text
                        // and must parse it; a null answer becomes an empty string.
                        final String script = callPageFunctionScript(callbackName,
                                JSONObject.quote(answer == null ? "" : answer));
                        // A handler may answer later from another thread, so the reply is moved
                        // back onto the main thread.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                evaluateJavascript(script, null);
                            }
                        });
                    }
                };
                // The lookup happens on each call, so handlers added to or removed from JSBridge
                // after the page has loaded take effect at once.
                JSBridgeHandler handler = JSBridge.INSTANCE.getHandler(handlerName);
                if (handler == null) {
                    // An unknown name is still answered, with a failure naming it, so the page's
                    // callback is not left waiting.
                    responder.onCallBack(BridgeAnswer.fail("no handler " + handlerName));
                } else {
                    handler.handle(getContext(), data, responder);
                }
            }
        });
    }

    /**
     * The object the page sees as "BiliJsObject".
     */
    public class PageApi {

        /**
         * Runs the native handler named handlerName with data; its answer goes to
         * window[callbackName] when callbackName is not empty.
         */
        @JavascriptInterface
        public void callNative(String handlerName, String data, String callbackName) {
            // Runs on a WebView background thread; dispatch moves the work to the main thread.
            dispatch(handlerName, data, callbackName);
        }

        /**
         * Older pages' name for callNative("finishWithJson", json, "").
         */
        @JavascriptInterface
        public void finishWithJson(String json) {
            dispatch(FINISH_WITH_JSON_HANDLER, json, null);
        }

        /**
         * Older pages' name for callNative("finishWithJson", json, "").
         */
        @JavascriptInterface
        public void close(String json) {
            // close and finishWithJson reach the same handler with the same data.
            dispatch(FINISH_WITH_JSON_HANDLER, json, null);
        }
    }

    /**
     * Forwards each event to clientCallback; except for the SSL case, WebViewClient's own handling
     * runs first.
     */
    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (clientCallback != null) {
                return clientCallback.shouldOverrideUrlLoading(view, url);
            }
            // Returning false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (clientCallback != null) {
                clientCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (clientCallback != null) {
                clientCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (clientCallback != null) {
                clientCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (clientCallback != null) {
                clientCallback.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Without a callback the load is cancelled; with one, the proceed or cancel decision
            // is left to it.
            if (clientCallback != null) {
                clientCallback.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }
    }
}
