package com.obratix.android.uo.utils;

import java.io.File;

public class UsbId {
    private static String sUsbId = null;
    private static boolean isValidId(String id) {
        if ( id == null || id.length() == 0)
            return false;
        char c = id.charAt(0);
        for ( int i = 1; i< id.length(); i++ ) {
            if ( c != id.charAt(i))
                return true;
        }
        return false;
    }
    public static synchronized String getMyUsbId() {
        if ( sUsbId != null )
            return sUsbId;
        String tmp = MiscHelper.fileGetLine(new File("/sys/class/android_usb/android0/iSerial"));
        if ( isValidId(tmp) ) {
            sUsbId = tmp;
            return sUsbId;
        }
        // try others
        String[] keys = new String[]{
        		"ro.serialno",
        		"ro.boot.serialno",
        		"",
        		"gsm.baseband.imei",
        		"gsm.sim.imei",
        		"persist.radio.device.imei",
        		"ro.aliyun.clouduuid",
        		"ril.barcode",
        };
        for ( String key : keys ) {
            tmp = MiscHelper.getprop(key);
            if ( tmp == null || tmp.length() == 0 )
                continue;
            tmp = tmp.trim();
            if ( isValidId(tmp) ) {
                sUsbId = tmp;
                return sUsbId;
            }
        }

        return null;
    }
}
