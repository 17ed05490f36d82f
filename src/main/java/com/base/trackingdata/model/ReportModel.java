/*
 * Plain holder for one log's level, trace id, log id and timestamp, all as strings, plus the kvs
 * map of extra key-value fields. It does no validation, and setKvs keeps the caller's map rather
 * than a copy.
 */
package com.base.trackingdata.model;

import java.util.Map;

/**
 * One log as sent to the collector.
 */
public class ReportModel {

    private String level;

    private String trace_id;

    private String log_id;

    /**
     * The timestamp is kept as text.
     */
    private String ts;

    private Map<String, String> kvs;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }
}
