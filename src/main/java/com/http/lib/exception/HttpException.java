package com.http.lib.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InterruptedIOException;

public class HttpException extends Exception {

    public HttpException(Throwable cause, String message) {
        super(message, cause);
    }

    public static HttpException handleException(Throwable e) {
        if (e instanceof HttpException) {
            return (HttpException) e;
        }
        if (e instanceof InterruptedIOException) {
            return new HttpException(e, "network timeout");
        }
        if (e instanceof IOException) {
            return new HttpException(e, "network error");
        }
        if (e instanceof JsonParseException) {
            return new HttpException(e, "parse error");
        }
        return new HttpException(e, "unknown error");
    }
}
