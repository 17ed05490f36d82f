/*
 * Hooks for one asynchronous call: data on success, a message and code on failure, a Throwable on
 * error.
 */
package com.gs.cloudstorage.model;

public interface CSCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onFailure(String msg, String code);

    void onError(Throwable e);

    void onFinish();
}
