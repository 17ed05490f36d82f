package com.base.commonlib.callback;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide table of listeners, one per key. Registering again under a key replaces its listener;
 * a fired listener stays registered.
 */
public final class CallbackManager {
    private static volatile CallbackManager instance;

    private final Map<String, DataCallback> callbacks = new ConcurrentHashMap<>();

    private final Callback callback = new Callback() {
        @Override
        public void callback(String key, Bundle bundle) {
            DataCallback dataCallback = callbacks.get(key);
            if (dataCallback != null) {
                dataCallback.callback(bundle);
            }
        }
    };

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(String key, DataCallback dataCallback) {
        callbacks.put(key, dataCallback);
    }

    /**
     * Returns the dispatcher that calls the listener registered under a key, if there is one.
     */
    public Callback getCallback() {
        return callback;
    }

    public interface DataCallback {
        void callback(Bundle bundle);
    }

    public interface Callback {
        void callback(String key, Bundle bundle);
    }
}
