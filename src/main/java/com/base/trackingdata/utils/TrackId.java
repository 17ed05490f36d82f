package com.base.trackingdata.utils;

import java.util.UUID;

/**
 * The trace id of this process, sent with every log.
 */
public class TrackId {

    private static String trackId;

    /**
     * Only the first call makes the id.
     */
    public static synchronized void buildTrackId() {
        if (trackId == null) {
            trackId = UUID.randomUUID().toString();
        }
    }

    public static String getTrackId() {
        return trackId;
    }
}
