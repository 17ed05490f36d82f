/*
 * Keeps one lazily created instance whose init() builds a Handler bound to the main thread's
 * looper. getDelivery returns null until init() has run on that instance. doRequest is static and
 * just wraps a URL in a new Request.
 */
package com.base.trackingdata.http;

import android.os.Handler;
import android.os.Looper;

/**
 * httpClient 配置
 */
public class HttpClientUtils {


    private static HttpClientUtils mInstance;

    private Handler mDelivery;

    public static synchronized HttpClientUtils getInstance() {
        if (mInstance == null) {
            mInstance = new HttpClientUtils();
        }
        return mInstance;
    }


    public Handler getDelivery() {
        return mDelivery;
    }


    /**
     * 初始化
     */
    public void init() {
        mDelivery = new Handler(Looper.getMainLooper());
    }


    /**
     * request
     */
    public static Request doRequest(String url) {
        return new Request(url);
    }
}
