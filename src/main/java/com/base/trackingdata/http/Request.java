/*
 * Collects a url, query params, headers and an optional body through chained setters. execute then
 * turns them into an OkHttp call on the client from HttpConfig and enqueues it. Success and
 * failure both go through deliver, so callers always get exactly one of onSuccess or onError, on
 * the thread the execute comment names.
 */
package com.base.trackingdata.http;

import android.os.Handler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to send. With a body it is a POST carrying the headers; without one it is a GET with
 * the params as query. Each execute builds a new call, so the same Request can be sent again.
 */
public class Request {

    private final String url;

    /**
     * LinkedHashMap keeps insertion order, so query parameters appear in the order they were set,
     * and setting a key again replaces its value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    private RequestBody requestBody;

    /**
     * Package-private, so only code in the http package can create a Request.
     */
    Request(String url) {
        this.url = url;
    }

    public Request setParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request setHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Request setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * The answer reaches the callback through the delivery handler of HttpClientUtils (the main
     * looper), or on OkHttp's thread before HttpClientUtils.init.
     */
    public void execute(final StringCallback callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (requestBody != null) {
            builder.url(url).post(requestBody);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // A null header value is sent as an empty string, since OkHttp's header() rejects
                // null.
                builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        } else {
            // HttpUrl.get throws IllegalArgumentException on a url it cannot parse; that happens
            // here on the calling thread, before any callback runs.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        HttpConfig.getInstance().getHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as no connection, a timeout or a cancel arrive here as
                // IOException.
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full before the status check, so an error answer's body
                    // ends up in the message, e.g. "HTTP 500: " followed by the body text.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliverSuccess(callback, body);
                    } else {
                        deliverError(callback, new IOException("HTTP " + response.code() + ": " + body));
                    }
                } catch (IOException e) {
                    deliverError(callback, e);
                } finally {
                    // Closing in finally frees the connection whether reading the body succeeded
                    // or threw.
                    response.close();
                }
            }
        });
    }

    private static void deliverSuccess(final StringCallback callback, final String body) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(body);
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Exception e) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    private static void deliver(Runnable runnable) {
        Handler delivery = HttpClientUtils.getInstance().getDelivery();
        if (delivery != null) {
            delivery.post(runnable);
        } else {
            runnable.run();
        }
    }
}
