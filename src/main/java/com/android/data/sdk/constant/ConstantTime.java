/*
 * Interval constants in milliseconds: one minute by default, ten seconds at minimum.
 */
package com.android.data.sdk.constant;

public class ConstantTime {
    // 默认心跳间隔
    public static final long DEFAULT_TIME_INTERVAL = 60_000L;

    // 最小心跳间隔
    public static final long MINIMUM_TIME_INTERVAL = 10_000L;
}
