package com.obratix.android.uo.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/** System property and sysfs reads for the device id helpers. */
public class MiscHelper {
    /** SystemProperties.get(key, ""), read by reflection; "" on any failure, never null. */
    public static String getprop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object v = get.invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /** The trimmed first line of the file, or null. */
    public static String fileGetLine(File file) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = br.readLine();
            return line == null ? null : line.trim();
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                if (br != null) br.close();
            } catch (Throwable ignore) {
            }
        }
    }
}
