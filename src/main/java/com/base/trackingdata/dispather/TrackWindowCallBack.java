package com.base.trackingdata.dispather;

/**
 * Holds the last pressed value, added to every record's extensions as "pressValue".
 */
public class TrackWindowCallBack {

    public static String pressValue = "";
}
