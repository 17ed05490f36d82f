package com.http.lib.utils;

public class HttpUtils {

    public static boolean httpOk(int code) {
        return code >= 200 && code < 300;
    }
}
