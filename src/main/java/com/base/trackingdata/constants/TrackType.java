package com.base.trackingdata.constants;

/**
 * Kinds of event; the name is stored and sent as the log type.
 */
public enum TrackType {

    CLICK,
    PV,
    EXPOSURE,
    SYSTEM,
    CUSTOM,
    PRODUCT,
    H5CLICK,
    H5PV,
    H5EXPOSURE,
    FLUTTER_CLICK,
    FLUTTER_PV,
    FLUTTER_EXPOSURE,
    FLUTTER_CUSTOM,
    FLUTTER_SYSTEM;

    public String getType() {
        return name();
    }
}
