/*
 * Three notifications for an asynchronous call: a typed result, a failure with a message and a
 * code, and completion.
 */
package com.gs.base.mvp;

public interface ICallback<T> {

    void onSuccess(T result);

    void onFailure(String msg, String code);

    void onComplete();
}
