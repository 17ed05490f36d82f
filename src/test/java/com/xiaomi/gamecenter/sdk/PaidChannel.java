package com.xiaomi.gamecenter.sdk;

/** Test-only: sets the channel stand-in's pay result (paid or the default unpaid). */
public class PaidChannel {
    public static void paid(boolean on) {
        ChannelPlatform.payResult = on ? ChannelPlatform.RESULT_OK : ChannelPlatform.RESULT_UNPAID;
    }
}
