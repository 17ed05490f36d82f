package com.obratix.uo.demo.xm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Order signature of the demo: lowercase hex MD5 of data + key. */
public class MD5 {
    public static String sign(String data, String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((data + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
