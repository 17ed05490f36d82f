package com.base.trackingdata.http;

/**
 * Result of a Request: the body of a 2xx answer, or the error.
 */
public interface StringCallback {

    void onSuccess(String response);

    void onError(Exception e);
}
