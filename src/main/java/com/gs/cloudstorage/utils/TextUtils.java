package com.gs.cloudstorage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextUtils {

    /**
     * yyyy-MM-dd HH:mm in local time; a value below 1e11 is taken as seconds, else milliseconds.
     */
    public static String dateToText(long time) {
        long ms = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Below 1024 "N B", else base 1024 with one decimal, e.g. 1536 gives "1.5 KB".
     */
    public static String bytesSizeToText(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
