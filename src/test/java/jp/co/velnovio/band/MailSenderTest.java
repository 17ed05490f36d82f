/*
 * Robolectric tests for MailSender.SendMail and SignatureUtil.getSignatureHash. SendMail is
 * followed through MailSenderActivity to a chooser that wraps an ACTION_SEND mail. The hash is
 * checked against signatures placed on the shadow package manager.
 */
package jp.co.velnovio.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;

import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class MailSenderTest {

    @BeforeClass
    public static void startStubServer() {
        StubServer.start();
    }

    private Intent sendThroughMailScreen(Activity activity, String path) throws Exception {
        String pkg = activity.getPackageName();
        MailSender.SendMail(activity, pkg, "a@b.example", "subject", "body", path);
        // SendMail only starts the mail screen. The shadow captures that intent instead of
        // launching it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, "jp.co.velnovio.band.MailSenderActivity"), started.getComponent());
        // getActivityInfo throws NameNotFoundException unless the manifest declares the activity,
        // so this checks that it is registered.
        activity.getPackageManager().getActivityInfo(started.getComponent(), 0);

        // The screen does its work during setup and finishes itself. Its chooser is the next
        // activity it starts.
        MailSenderActivity mail = Robolectric.buildActivity(MailSenderActivity.class, started).setup().get();
        assertTrue(mail.isFinishing());
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The typed getParcelableExtra overload needs API 33 or later.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"a@b.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void sendMailHandsOnTheMailWithItsAttachmentOnlyWhenTheFileExists() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "log.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("log".getBytes("UTF-8"));
        }
        Intent send = sendThroughMailScreen(activity, file.getPath());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        // This path is never created, so it covers the missing-file case.
        send = sendThroughMailScreen(activity, new File(activity.getCacheDir(), "none.txt").getPath());
        // A missing file gives no EXTRA_STREAM at all rather than an empty Uri.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void signatureHashIsTheUpperCaseSha256OfTheOneSigningCertificate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The bytes are arbitrary; the hash is taken over exactly these bytes. 0xA5 needs a cast
        // because Java bytes are signed.
        byte[] cert = {1, 2, 3, (byte) 0xA5};
        Signature[] signatures = {new Signature(cert)};
        // Replacing the package's signatures here avoids any real signing.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signatures;
        StringBuilder expected = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(cert)) {
            // The format gives two uppercase hex digits per byte, so a SHA-256 hash yields 64
            // characters.
            expected.append(String.format("%02X", b));
        }
        assertEquals(expected.toString(), SignatureUtil.getSignatureHash(activity));

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature(cert), new Signature(new byte[]{9})};
        assertNull(SignatureUtil.getSignatureHash(activity));
    }
}
