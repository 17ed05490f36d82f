/*
 * Produces an uppercase hex SHA-256 digest of the running package's signing certificate:
 * getSignatureHash reads the signature, computeSha256 hashes it and byte2hex formats it, and a
 * null result passes through each step on failure.
 */
package jp.co.velnovio.band;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {

    public static String getSignatureHash(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info;

        try {
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            // Exactly one signature is required; zero or several signatures give null rather than
            // a hash of one of them.
            if (info.signatures.length != 1) {
                return null;
            }

            return byte2hex(computeSha256(info.signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static byte[] computeSha256(byte[] data) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        return md.digest(data);
    }

    private static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask is applied after shifting because a negative byte sign-extends: for 0xA5
            // (-91), (b >> 4) & 0x0f is 10, which gives 'A', and b & 0x0f is 5, so the pair is
            // "A5".
            sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f));
            sb.append("0123456789ABCDEF".charAt(b & 0x0f));
        }
        return sb.toString();
    }
}
