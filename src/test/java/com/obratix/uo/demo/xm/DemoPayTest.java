/*
 * Robolectric tests that drive the demo GameActivity's charge flow against one StubServer started
 * for the whole class. The helpers log in and pick a role through the demo's buttons, poll
 * conditions, and find this device's guest user and its orders in the server's state through the
 * uid kept in "channel_guest". Tests check toasts, the info text, dialogs and tracking rows. A
 * test must call ready() before charge(), because the demo refuses payment otherwise. restore()
 * resets the static pay result and server secret that some tests change.
 */
package com.obratix.uo.demo.xm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.trackingdata.Track;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.bilibili.bangdream.mi.R;
import com.obratix.android.uo.view.CustomDialog;
import com.obratix.stub.SdkApiHandler;
import com.obratix.stub.StubServer;
import com.xiaomi.gamecenter.sdk.PaidChannel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The demo's charge button: amount dialog, signed order on the stub, the stand-in's answer on screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoPayTest {
    /**
     * Static and shared by all tests, so its users, orders and settings carry over from one test
     * to the next.
     */
    public static StubServer s;
    /**
     * The expected notify_cp_url of each order, which is also part of the signed string.
     */
    static final String URL = "https://www.baidu.com";
    /**
     * Each test must assign this before it calls info() or charge().
     */
    GameActivity g;

    @BeforeClass
    public static void server() {
        s = StubServer.start();
    }

    @After
    public void restore() {
        PaidChannel.paid(false);
        // The signature check in the first test expects this same key.
        s.sdk.settings.secret = "YOUR_SECRET_KEY";
    }

    /** DemoAppStartTest.waitFor that also wakes the tracking queue each round. */
    public static void until(BooleanSupplier c) {
        DemoAppStartTest.waitFor(() -> {
            EventMessageQueue.getInstance().put(new EventMessage(0));
            return c.getAsBoolean();
        });
    }

    /** Starts the demo and logs in through its button. */
    public static GameActivity login() {
        GameActivity g = Robolectric.buildActivity(GameActivity.class).setup().get();
        g.findViewById(R.id.login).performClick();
        until(() -> g.findViewById(R.id.game).getVisibility() == View.VISIBLE);
        return g;
    }

    /** Logs in, then creates the role and enters the server as the demo's buttons do. */
    public static GameActivity ready() {
        GameActivity g = login();
        // The tests charge right after these clicks, without waiting.
        g.findViewById(R.id.createRole).performClick();
        g.findViewById(R.id.chooseServer).performClick();
        return g;
    }

    public static SdkApiHandler.User user(Activity a) {
        // This is empty before any login, and then it only matches a server user whose
        // channelUserId is also empty.
        String uid = a.getSharedPreferences("channel_guest", 0).getString("uid", "");
        for (SdkApiHandler.User u : s.sdk.users.values()) if (u.channelUserId.equals(uid)) return u;
        return null;
    }

    public static List<SdkApiHandler.Order> orders(Activity a) {
        List<SdkApiHandler.Order> l = new ArrayList<>();
        // user(a) runs once for each order and must not be null here, so call this only after
        // login.
        for (SdkApiHandler.Order o : s.sdk.orders.values()) if (user(a).userId.equals(o.fields.get("user_id"))) l.add(o);
        return l;
    }

    /** Waits for the latest tracking row of the event to hold these key, value pairs. */
    public static void tracked(Activity a, String event, String... kv) {
        until(() -> {
            String r = Track.getInstance().queryLatestBean(a, event);
            if (r == null) return false;
            // kv is read in pairs. For ("code","-203") it looks for \"code\":\"-203\" with
            // backslash-escaped quotes inside the raw row text. An odd-length kv throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < kv.length; i += 2) if (!r.contains("\\\"" + kv[i] + "\\\":\\\"" + kv[i + 1] + "\\\"")) return false;
            return true;
        });
    }

    public static CustomDialog dialog() {
        // The amount and progress dialogs are also "latest" at times, so only a showing
        // CustomDialog ends the wait.
        until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    /** Shows the dialog's text, then confirms it. */
    public static String confirm(Dialog d) {
        // The text is read before the confirm click, which may dismiss the dialog.
        String t = ((TextView) d.findViewById(R.id.bsgame_tv_dialog_content)).getText().toString();
        d.findViewById(R.id.bsgame_btn_dialog_conform).performClick();
        // Runs the work the click posted, so the toast and info are current when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    String info() {
        // Results are appended as new lines, so the tests check endsWith("\n...").
        return ((TextView) g.findViewById(R.id.info)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void charge(String fee) {
        g.findViewById(R.id.charge).performClick();
        // The cast only holds when the demo accepts the click and opens the amount dialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_fee)).setText(fee);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The order round trip may still be pending after idle(), so callers wait with until().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChargeCreatesASignedOrderThatTheStandInLeavesUnpaid() {
        g = ready();
        charge("6");
        until(() -> "购买失败[-203]".equals(toast()));
        assertTrue(info(), info().endsWith("\n购买失败"));
        List<SdkApiHandler.Order> os = orders(g);
        assertEquals(1, os.size());
        Map<String, String> f = os.get(0).fields;
        String t = f.get("out_trade_no");
        // All the fields are joined into one string, so a mismatch shows every field at once.
        assertEquals("unpaid 6/600/120042342/1002/" + URL, os.get(0).status + " " + f.get("amount") + "/"
                + f.get("game_money") + "/" + f.get("role_id") + "/" + f.get("server_id") + "/" + f.get("notify_cp_url"));
        // The sign covers the amount, then the notify URL, then the trade number, keyed with the
        // secret that restore() sets.
        assertEquals(MD5.sign("6" + URL + t, "YOUR_SECRET_KEY"), f.get("order_sign"));
        ProgressDialog p = null;
        // Keeps the last ProgressDialog shown. It must already be dismissed by the time the
        // failure toast appears.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) p = (ProgressDialog) d;
        assertEquals("创建订单...", shadowOf(p).getMessage().toString());
        assertFalse(p.isShowing());
        tracked(g, "payFail", "trade_no", t, "code", "-203");
    }

    @Test
    public void anEmptyAmountIsRefused() {
        g = ready();
        charge("");
        // The refusal is synchronous, so no wait is needed, and no order reaches the server.
        assertEquals("数字没输呢！", toast());
        assertTrue(orders(g).isEmpty());
    }

    @Test
    public void payingBeforeServerAndRoleOrBeforeLoginIsRefused() {
        g = login();
        // This clicks directly rather than through charge(), because the refusal opens no amount
        // dialog for its cast.
        g.findViewById(R.id.charge).performClick();
        assertEquals("你还没选择服务器和角色", toast());
        g.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        g.findViewById(R.id.charge).performClick();
        assertEquals("你还没登录", toast());
    }

    @Test
    public void refusals510002And500015ShowADialogWhoseConfirmCancels() {
        g = ready();
        for (int code : new int[]{510002, 500015}) {
            // Sets a Refusal with this code on the server's record of this user. Its message comes
            // back as the dialog text.
            user(g).payRefusal = new SdkApiHandler.Refusal(code, "限额" + code);
            String before = info();
            charge("6");
            Dialog d = dialog();
            tracked(g, "payFail", "code", "" + code);
            // The info text is unchanged while the dialog is up; only confirming writes the
            // cancellation.
            assertEquals(before, info());
            assertEquals("限额" + code, confirm(d));
            assertEquals("支付取消[-202]", toast());
            assertTrue(info().endsWith("\n支付取消"));
        }
    }

    @Test
    public void aBadSignShowsTheServerMessage() {
        // The server now checks with a different key from the client's, so the sign fails and the
        // server's message and code reach the toast.
        s.sdk.settings.secret = "OTHER";
        g = ready();
        charge("6");
        until(() -> "invalid order sign[1]".equals(toast()));
        assertTrue(orders(g).isEmpty());
    }

    @Test
    public void aPaidStandInShowsTheTradeNumber() {
        // This is set before ready(), so the pay callback reports RESULT_OK; restore() sets it
        // back to unpaid.
        PaidChannel.paid(true);
        g = ready();
        charge("6");
        until(() -> info().contains("充值成功："));
        String t = orders(g).get(0).fields.get("out_trade_no");
        assertTrue(info(), info().endsWith("\n充值成功：" + t));
        tracked(g, "paySuccess", "trade_no", t);
    }
}
