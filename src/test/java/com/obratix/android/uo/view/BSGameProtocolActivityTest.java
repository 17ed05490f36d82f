/*
 * Starts BSGameProtocolActivity with an HTML privacy_protocol extra and checks that its text view
 * shows the text with the tags turned into styling. It then clicks the close icon and collects
 * whatever ProtocolObserver publishes. closeWith runs one such round for a given already_login
 * value, and each test compares what was collected.
 */
package com.obratix.android.uo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bilibili.bangdream.mi.R;
import com.obratix.android.uo.ProtocolObserver;
import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The text protocol screen as a caller starts it: its privacy_protocol extra, closed by the close icon. */
@RunWith(RobolectricTestRunner.class)
public class BSGameProtocolActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Observers are cleared both before and after the round, so only this round's notifications
     * land in got and none outlive the test.
     */
    private static List<Object> closeWith(boolean alreadyLogin) {
        List<Object> got = new ArrayList<>();
        ProtocolObserver.getInstance().deleteObservers();
        ProtocolObserver.getInstance().addObserver((o, arg) -> got.add(arg));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BSGameProtocolActivity.class)
                .putExtra("privacy_protocol", "<b>Terms</b> of <i>use</i>").putExtra("already_login", alreadyLogin);
        ActivityController<BSGameProtocolActivity> c = Robolectric.buildActivity(BSGameProtocolActivity.class, i).setup();
        // "<b>Terms</b> of <i>use</i>" reads back as "Terms of use" because the markup becomes
        // spans rather than characters.
        assertEquals("Terms of use", ((TextView) c.get().findViewById(R.id.bsgame_privacy_protocol)).getText().toString());
        c.get().findViewById(R.id.bsgame_icon_close).performClick();
        assertTrue(c.get().isFinishing());
        c.destroy();
        ProtocolObserver.getInstance().deleteObservers();
        return got;
    }

    @Test
    public void showsTheHtmlTextAndReportsWhenClosed() {
        List<Object> got = closeWith(false);
        assertEquals(1, got.size());
        // Closing before login publishes exactly one notification, and its argument is the empty
        // string.
        assertEquals("", got.get(0));
    }

    @Test
    public void afterLoginClosingReportsNothing() {
        // With already_login true, closing the screen publishes nothing at all.
        assertEquals(0, closeWith(true).size());
    }
}
