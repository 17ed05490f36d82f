package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * Result of a navigation. onInterrupt is never called, as there are no interceptors.
 */
public interface NavigationCallback {
    void onFound(Postcard postcard);

    void onLost(Postcard postcard);

    void onArrival(Postcard postcard);

    void onInterrupt(Postcard postcard);
}
