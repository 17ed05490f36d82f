/*
 * A single enum constant keeps one concurrent map, so handlers registered from any thread are seen
 * by every BridgeWebView in the process. Registering a name again replaces the earlier handler.
 */
package com.calvalio.webcontainer.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide table of the handlers that pages can call, keyed by name.
 */
public enum JSBridge {
    INSTANCE;

    /**
     * ConcurrentHashMap rejects null keys and values, so a null handler becomes a removal and
     * getHandler guards a null name.
     */
    private final Map<String, JSBridgeHandler> handlers = new ConcurrentHashMap<>();

    /**
     * A null handler removes the name.
     */
    public void registerHandler(String name, JSBridgeHandler handler) {
        if (handler == null) {
            handlers.remove(name);
        } else {
            handlers.put(name, handler);
        }
    }

    /**
     * Entries are applied one by one, so a null value in the map removes that name.
     */
    public void registerHandler(Map<String, JSBridgeHandler> handlerMap) {
        for (Map.Entry<String, JSBridgeHandler> entry : handlerMap.entrySet()) {
            registerHandler(entry.getKey(), entry.getValue());
        }
    }

    public void unregisterHandlerAll() {
        handlers.clear();
    }

    public JSBridgeHandler getHandler(String name) {
        return name == null ? null : handlers.get(name);
    }
}
