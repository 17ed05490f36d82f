/*
 * Registers named handlers on the shared JSBridge.INSTANCE, so page JavaScript can call native
 * code by method name. The general set covers toast, confirm, cancel and report_event. The
 * Activity variant also adds finishWithJson, which finishes that activity. Business handlers are
 * built around fixed info strings supplied by the caller. Each method writes to the one singleton,
 * so its registrations apply to every web view using that bridge until unregisterHandlerAll is
 * called.
 */
package com.calvalio.webcontainer;

import android.app.Activity;

import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.bridgehandler.CancelBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ConfirmBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.DeviceInfoHandler;
import com.calvalio.webcontainer.bridgehandler.FinishWithJsonJSBridge;
import com.calvalio.webcontainer.bridgehandler.GameInfoHandler;
import com.calvalio.webcontainer.bridgehandler.NativeSchemeBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ReportEventBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.ToastBridgeHandler;
import com.calvalio.webcontainer.bridgehandler.UserInfoHandler;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.OnBridgeCallback;

import java.util.HashMap;
import java.util.Map;

public class BridgeHandlerController {
    public static final String FUNCTION_IN_JS = "functionInJs";
    public static final String FormerJavascriptInterfaceName = "BiliJsObject";
    private static final String CONTAINER_CONFIRM_HANDLER = "confirm";
    private static final String CONTAINER_CANCEL_HANDLER = "cancel";
    private static final String REPORT_EVENT_HANDLER = "report_event";
    private static final String TOAST_HANDLER = "toast";
    private static final String DEVICE_INFO_HANDLER = "getDeviceInfo";
    private static final String GAME_INFO_HANDLER = "getGameInfo";
    private static final String USER_INFO_HANDLER = "getUserInfo";
    private static final String NATIVE_SCHEME_HANDLER = "native_scheme";

    /**
     * Registers the general set first with a null result callback, so confirm and cancel get null
     * here. It then adds finishWithJson. The anonymous callback captures activity, and if activity
     * is null a finishWithJson call does nothing.
     */
    public static void registerGeneralHandler(Activity activity) {
        registerGeneralHandler();
        JSBridge.INSTANCE.registerHandler(
                "finishWithJson", new FinishWithJsonJSBridge(new OnBridgeCallback() {
                    @Override
                    public void onCallBack(String content) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }));
    }

    public static void registerGeneralHandler() {
        // The cast is needed: with both an Activity and a BridgeResultCallback overload, a bare
        // null would not compile as ambiguous. The cast selects the overload that builds the map.
        registerGeneralHandler((BridgeResultCallback) null);
    }

    public static void registerGeneralHandler(BridgeResultCallback bridgeResultCallback) {
        Map<String, JSBridgeHandler> bridgeHandlerMap = new HashMap<>();
        bridgeHandlerMap.put(TOAST_HANDLER, new ToastBridgeHandler());
        // Confirm and cancel share the same callback instance, which may be null.
        bridgeHandlerMap.put(CONTAINER_CONFIRM_HANDLER, new ConfirmBridgeHandler(bridgeResultCallback));
        bridgeHandlerMap.put(CONTAINER_CANCEL_HANDLER, new CancelBridgeHandler(bridgeResultCallback));
        bridgeHandlerMap.put(REPORT_EVENT_HANDLER, new ReportEventBridgeHandler());
        JSBridge.INSTANCE.registerHandler(bridgeHandlerMap);
    }

    /**
     * CommonWebView.setRoute calls this. Because it goes to the singleton, the host applies to
     * every view sharing the bridge.
     */
    public static void registerNativeSchemeBridgeHandler(String host) {
        JSBridge.INSTANCE.registerHandler(NATIVE_SCHEME_HANDLER, new NativeSchemeBridgeHandler(host));
    }

    /**
     * Each string is captured when the handler is created. Changing the info later needs a fresh
     * registration.
     */
    public static void registerBusinessHandler(String deviceInfo, String gameInfo, String userInfo) {
        Map<String, JSBridgeHandler> bridgeHandlerMap = new HashMap<>();
        bridgeHandlerMap.put(DEVICE_INFO_HANDLER, new DeviceInfoHandler(deviceInfo));
        bridgeHandlerMap.put(GAME_INFO_HANDLER, new GameInfoHandler(gameInfo));
        bridgeHandlerMap.put(USER_INFO_HANDLER, new UserInfoHandler(userInfo));
        JSBridge.INSTANCE.registerHandler(bridgeHandlerMap);
    }

    public static void registerBridgeHandler(String bridgeMethod, JSBridgeHandler handler) {
        JSBridge.INSTANCE.registerHandler(bridgeMethod, handler);
    }

    /**
     * Delegates to the shared bridge, so it acts on registrations from every caller, not just from
     * one view.
     */
    public static void unregisterHandlerAll() {
        JSBridge.INSTANCE.unregisterHandlerAll();
    }
}
