package com.http.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context and the main-thread handler that posts request results back to
 * the UI thread.
 */
public class HttpClientUtils {

    private static volatile HttpClientUtils instance;

    private static Context context;

    private final Handler delivery = new Handler(Looper.getMainLooper());

    public static HttpClientUtils getInstance() {
        if (instance == null) {
            synchronized (HttpClientUtils.class) {
                if (instance == null) {
                    instance = new HttpClientUtils();
                }
            }
        }
        return instance;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        getInstance();
    }

    public static Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
