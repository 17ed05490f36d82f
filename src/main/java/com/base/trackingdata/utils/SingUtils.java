package com.base.trackingdata.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SingUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of the body; null is signed as "".
     */
    public static String signAlgorithm(String body) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
