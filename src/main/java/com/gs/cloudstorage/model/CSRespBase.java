package com.gs.cloudstorage.model;

/**
 * Envelope of every cloud-save server answer; "0000" is success.
 */
public class CSRespBase<T> {

    private String code;

    private String msg;

    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
