/*
 * Parsing helper that turns bad integer text into 0 instead of throwing.
 */
package com.base.trackingdata.utils;

public class CommonUtils {

    /**
     * Null or non-numeric text gives 0.
     */
    public static int safeParseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
