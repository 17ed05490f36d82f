package com.android.data.sdk.domain.interfaces;

import android.app.Activity;

/**
 * The host's lifecycle calls that the data SDK follows.
 */
public interface ILifeCycle {
    void stop(Activity activity);

    void appOnline(Activity activity);

    void appOffline(Activity activity);

    void appDestroy(Activity activity);
}
