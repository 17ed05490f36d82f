/*
 * Serializable holder for one tracking record, filled through its setters and read back through
 * its getters. String fields start as empty strings, the three maps start null, isWrite starts
 * true, isForce false and logTime 0. Setters store the given map objects themselves and getters
 * return them, so no copies are made.
 */
package com.base.trackingdata.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 上报属性
 * <p>
 * type     类型
 */

public class TrackModel implements Serializable {

    /**
     * Returns the stored map itself; changes made through it are seen by this model, and it is
     * null until setCommonDeviceInfo runs.
     */
    public Map<String, String> getCommonDeviceInfo() {
        return commonDeviceInfo;
    }

    public void setCommonDeviceInfo(Map<String, String> commonDeviceInfo) {
        this.commonDeviceInfo = commonDeviceInfo;
    }

    public Map<String, String> getAllSystemDeviceInfo() {
        return allSystemDeviceInfo;
    }

    public void setAllSystemDeviceInfo(Map<String, String> allSystemDeviceInfo) {
        this.allSystemDeviceInfo = allSystemDeviceInfo;
    }

    /**
     * 公共设备信息
     */
    private Map<String, String> commonDeviceInfo;
    /**
     * 系统设备信息
     */
    private Map<String, String> allSystemDeviceInfo;
    private String type = "";//log_type
    private boolean isWrite = true;//是否需要写入数据库
    /**
     * Like type, these strings default to "" rather than null, so a model built without setters
     * still yields non-null text.
     */
    private String page_name = "";
    private String event_id = "";
    private String trackType = "";
    private String logLevel = "";
    private String model_name = "";
    private String title = "";
    private String url = "";
    /**
     * No default: stays null until setExtension is called.
     */
    private Map<String, String> extension;
    private boolean isForce;
    /**
     * Stays 0 until setLogTime; no unit or clock is enforced here.
     */
    private long logTime;


    public String getType() {

        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }


    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * Bean-style setter for isForce that drops the "is" prefix, as setWrite does for isWrite.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }


    public boolean isWrite() {
        return isWrite;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }
}
