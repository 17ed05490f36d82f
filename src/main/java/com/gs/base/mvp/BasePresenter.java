package com.gs.base.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a presenter never keeps a closed screen alive.
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
