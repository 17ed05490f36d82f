/*
 * Lazily creates one HttpConfig, whose constructor makes a fresh OkHttpClient.Builder held in a
 * static field. getHttpClient returns mHttpClient when it is set, and otherwise builds a client
 * from that shared builder on that call.
 */
package com.base.trackingdata.http;

import okhttp3.OkHttpClient;

class HttpConfig {


    private OkHttpClient mHttpClient;
    private static OkHttpClient.Builder mHttpClientBuilder;
    private static HttpConfig mInstance;


    static synchronized HttpConfig getInstance() {
        if (mInstance == null) {
            mInstance = new HttpConfig();
        }
        return mInstance;
    }


    private HttpConfig() {
        mHttpClientBuilder = new OkHttpClient.Builder();
    }


    OkHttpClient getHttpClient() {
        if (mHttpClient == null)
            return mHttpClientBuilder.build();
        else
            return mHttpClient;
    }


}
