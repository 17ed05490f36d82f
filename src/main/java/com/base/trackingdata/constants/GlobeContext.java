package com.base.trackingdata.constants;

import android.content.Context;

/**
 * Holds the application context for the parts of the library that have no context of their own.
 */
public class GlobeContext {

    private static Context globeContext;

    public static void setGlobeContext(Context context) {
        globeContext = context;
    }

    public static Context getGlobeContext() {
        return globeContext;
    }
}
