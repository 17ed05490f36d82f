/*
 * Reads the address, subject, body and attachment path from the starting intent. It builds an
 * ACTION_SEND mail intent from them, shows the system chooser for it, then finishes itself.
 */
package jp.co.velnovio.band;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * The mail screen that {@link MailSender#SendMail} starts: hands the mail on to the user's mail app
 * through a send chooser, then closes.
 */
public class MailSenderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String address = intent.getStringExtra("ADDRESS");
        String path = intent.getStringExtra("ATTACH_FILE_PATH");

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("message/rfc822");
        // A null address leaves EXTRA_EMAIL out entirely, rather than sending an array holding
        // null.
        if (address != null) {
            send.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        send.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("SUBJECT"));
        send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("BODY"));
        // The file is attached only when the path is non-empty and names an existing regular file;
        // a directory or a missing path sends the mail without an attachment.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        startActivity(Intent.createChooser(send, null));
        // Finishing right after the chooser starts keeps this screen from staying behind the mail
        // app.
        finish();
    }
}
