/*
 * Plain holder of five string fields, set by the host and read once by Main.dCInitV2, which copies
 * each into the report model; an unset field stays null here and becomes an empty string there.
 */
package com.android.data.sdk.domain.model;

/**
 * The logged-in user's data that every report carries.
 */
public class DataParamsModel {
    /**
     * All five are strings, age included; none is checked or parsed.
     */
    private String uid;
    private String server_id;
    private String app_id;
    private String merchant_id;
    private String age;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
