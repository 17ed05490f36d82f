/*
 * Builds and caches a device identifier string in one process-wide instance, which the Holder
 * class creates lazily. getBuvidV2 returns the cached value. When that value is empty, it computes
 * one through calculateAtLocal on HandlerThreads and stores it upper-cased. calculateAtLocal uses
 * the first usable source in the order Wi-Fi MAC, Android ID, random UUID, and joins a two-letter
 * source prefix, a three-character salt and the body.
 */
package com.obratix.android.uo.utils.file;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.uo.utils.HwIdHelper;

import java.util.UUID;

public final class BuvidV2Helper {
    /**
     * Empty until first computed. Every read and write goes through the BuvidV2Helper.class lock,
     * which is shared with any other code that locks on that class.
     */
    private String mBuvid2 = "";

    private static final int SALT_P1 = 2;
    private static final int SALT_P2 = 12;
    private static final int SALT_P3 = 22;

    private BuvidV2Helper() {
    }

    public static final BuvidV2Helper getInstance() {
        return Holder.INSTANCE;
    }

    // 获取Buvid2
    public String getBuvidV2(final Context context) {
        String buvid2 = "";
        synchronized (BuvidV2Helper.class) {
            if (!TextUtils.isEmpty(mBuvid2)) {
                buvid2 = mBuvid2;
            }
        }
        if (TextUtils.isEmpty(buvid2)) {
            HandlerThreads.runOnBlocking(2, new Runnable() {
                @Override
                public void run() {
                    String result = calculateAtLocal(context).toUpperCase();
                    synchronized (BuvidV2Helper.class) {
                        mBuvid2 = result;
                    }
                }
            });
            // Read again after the task has been handed to HandlerThreads. If the field is still
            // empty here, the empty string is returned and the next call tries again.
            synchronized (BuvidV2Helper.class) {
                buvid2 = mBuvid2;
            }
        }
        return buvid2;
    }

    private static class Holder {
        private static final BuvidV2Helper INSTANCE = new BuvidV2Helper();
    }

    // 生成方法
    public static String calculateAtLocal(Context context) {
        String md5Mac;
        final String wifiMac = HwIdHelper.getWifiMacAddrBuvid(context);
        if (!TextUtils.isEmpty(wifiMac) && HwIdHelper.isValidWifiMac(wifiMac)) {
            md5Mac = DigestUtils.md5(wifiMac);
            return "XY" + salt(md5Mac) + md5Mac;
        } else {
            String androidID = PhoneIdHelper.getAndroidId(context);
            if (!TextUtils.isEmpty(androidID) && HwIdHelper.isValidAndroidId(androidID)) {
                md5Mac = DigestUtils.md5(androidID);
                return "XX" + salt(md5Mac) + md5Mac;
            } else {
                // This fallback gives a new value on every call, so only the cache in getBuvidV2
                // keeps it stable within the process.
                final String uuid = UUID.randomUUID().toString().replace("-", "");
                return "XW" + salt(uuid) + uuid;
            }
        }
    }


    /**
     * Takes the characters at indexes 2, 12 and 22. For "0123456789abcdef0123456789abcdef" this
     * gives "2c6". Any input shorter than 23 characters yields "000".
     */
    private static String salt(String md5) {
        try {
            return "" + md5.charAt(SALT_P1) + md5.charAt(SALT_P2) + md5.charAt(SALT_P3);
        } catch (IndexOutOfBoundsException e) {
            return "000";
        }
    }
}
