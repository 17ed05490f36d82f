/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.obratix.android.uo.utils.file;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 as lowercase hex. */
public class DigestUtils {
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff keeps a negative byte to two digits. Example: byte -1 gives
                // "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null s throws NullPointerException inside the try, and it is rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
