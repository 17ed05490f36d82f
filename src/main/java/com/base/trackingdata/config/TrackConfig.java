/*
 * Serializable holder for the tracking settings, with every value kept as a string that callers
 * parse. The field initializers equal the defaults in TrackConstants, so a newly constructed
 * instance already holds the default configuration. Accessors use underscore names, while the
 * fields and the JSON keys used by TrackConfigHelper are camelCase.
 */
package com.base.trackingdata.config;

import java.io.Serializable;

public class TrackConfig implements Serializable {

    private String logEnable = "true";

    private String wifiOnly = "false";

    /**
     * Seconds. TrackActions multiplies it by 1000 for the timer.
     */
    private String interval = "15";

    /**
     * Upper bound in seconds for the backed-off upload interval in TrackActions.
     */
    private String maxinterval = "300";

    private String batchCount = "30";

    /**
     * Milliseconds subtracted from the current time to form the cutoff that TrackActions passes to
     * updateOverData. A value of -1 skips that step.
     */
    private String logStale = "10000";

    private String logLevel ="1";

    private String cacheThreshold = "20";

    private String localFactor = "2";

    /**
     * A nonzero value makes TrackActions call deleteTrackInfo at startup, and 0 skips it.
     */
    private String localMaxCount = "300000";

    public String getLog_enable() {
        return logEnable;
    }

    public void setLog_enable(String log_enable) {
        this.logEnable = log_enable;
    }

    public String getWifi_only() {
        return wifiOnly;
    }

    public void setWifi_only(String wifi_only) {
        this.wifiOnly = wifi_only;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getMaxinterval() {
        return maxinterval;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }

    public String getBatch_count() {
        return batchCount;
    }

    public void setBatch_count(String batch_count) {
        this.batchCount = batch_count;
    }

    public String getLog_stale() {
        return logStale;
    }

    public void setLog_stale(String log_stale) {
        this.logStale = log_stale;
    }

    public String getLog_level() {
        return logLevel;
    }

    public void setLog_level(String log_level) {
        this.logLevel = log_level;
    }

    public String getCache_threshold() {
        return cacheThreshold;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cacheThreshold = cache_threshold;
    }

    public String getLocal_factor() {
        return localFactor;
    }

    public void setLocal_factor(String local_factor) {
        this.localFactor = local_factor;
    }

    public String getLocal_max_count() {
        return localMaxCount;
    }

    public void setLocal_max_count(String local_max_count) {
        this.localMaxCount = local_max_count;
    }
}
