/*
 * Carries a route request to Router; path and group are fixed at construction, and the
 * with-methods add extras and return this for chaining.
 */
package com.base.router.facade;

import android.content.Context;
import android.os.Bundle;

import com.base.router.facade.callback.NavigationCallback;
import com.base.router.launcher.Router;

/**
 * A route request: the path, its group and the extras handed to the destination.
 */
public class Postcard {
    private final String path;
    private final String group;
    private final Bundle extras = new Bundle();

    public Postcard(String path, String group) {
        this.path = path;
        this.group = group;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    /**
     * With no context and no callback, Router falls back to its application context, and a lost
     * route gives no signal.
     */
    public Object navigation() {
        return navigation(null, null);
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return Router.getInstance().navigation(context, this, callback);
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Bundle getExtras() {
        return extras;
    }
}
