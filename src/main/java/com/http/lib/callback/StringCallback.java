package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * Result of a request whose answer is read as text. All methods run on the main thread.
 */
public abstract class StringCallback {

    public abstract void switchLines(List<String> switchedLines, SwitchState state);

    public abstract void onSuccess(Request request, String res);

    public abstract void onError(Request request, HttpException e);

    public abstract void onStart();

    public abstract void onFinish();
}
