package com.base.trackingdata.report;

/**
 * Outcome of a send, used to adapt the report timer.
 */
public interface ReportStatus {

    void reportSuccess();

    void reportFailure();
}
