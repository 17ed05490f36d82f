/*
 * Launches a named activity inside the given package by class name, handing it the address,
 * subject, body and attachment path as string extras.
 */
package jp.co.velnovio.band;

import android.app.Activity;
import android.content.Intent;

public class MailSender {

    public static void SendMail(Activity activity, String bundleIdentifier, String address, String subject, String body, String attachFilePath) {
        Intent intent = new Intent();
        // The target is set explicitly, so startActivity throws ActivityNotFoundException if that
        // package has no such activity.
        intent.setClassName(bundleIdentifier, "jp.co.velnovio.band.MailSenderActivity");
        intent.putExtra("BUNDLE_IDENTIFIER", bundleIdentifier);
        intent.putExtra("ADDRESS", address);
        intent.putExtra("SUBJECT", subject);
        intent.putExtra("BODY", body);
        intent.putExtra("ATTACH_FILE_PATH", attachFilePath);
        activity.startActivity(intent);
    }
}
