/*
 * Drives the SDK's close-account flow through the demo GameActivity in Robolectric, with
 * StubServer holding user records that the tests edit directly. login starts the demo once and
 * takes the AbsGameSdk out of GameSdkProxy by reflection; later calls log out and back in.
 * pendingLogin plants an apply time, close time and voucher on the server user so that the next
 * login opens the waiting dialog. Dialog fragments are found by the tags WAIT, REC, CONF and END,
 * reached either through the flow or added directly with add, and click idles the main looper
 * after each press. Outcomes are read from the demo's info text, toasts, the server's user record
 * and Track rows.
 */
package com.obratix.android.uo.widget;

import static com.obratix.uo.demo.xm.DemoPayTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.bangdream.mi.R;
import com.base.trackingdata.Track;
import com.gs.cloudstorage.GSCloudStorage;
import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.stub.SdkApiHandler;
import com.obratix.stub.StubServer;
import com.obratix.uo.demo.xm.GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The close-account dialogs, reached through the demo's login and the SDK the demo runs on. */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountDialogsTest {
    /**
     * These are the tags the dialogs are looked up by; CONF keeps the spelling of its
     * CloseAccounConfirmDialogFragment class.
     */
    private static final String WAIT = "CloseAccountWaitingDialogFragment", REC = "CloseAccountRecordDialogFragment",
            CONF = "CloseAccounConfirmDialogFragment", END = "CloseAccountEndingDialogFragment";
    /**
     * s is set once per class, while g and sdk start null in every test instance, so the first
     * login of each test builds a fresh GameActivity.
     */
    private static StubServer s;
    private GameActivity g;
    private AbsGameSdk sdk;

    @BeforeClass
    public static void server() {
        s = StubServer.start();
    }

    /**
     * The listener lives on the SDK object taken from the proxy's shared instance, which outlasts
     * this test instance; clearing it keeps one test's listener from receiving another test's
     * callbacks.
     */
    @After
    public void noListener() {
        if (sdk != null) sdk.closeAccountListener = null;
    }

    /**
     * Returns seconds since the epoch, the unit of the server's apply and close times; the tests
     * multiply closeTime by 1000 before building a Date.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String info() {
        return ((TextView) g.findViewById(R.id.info)).getText().toString();
    }

    private Fragment find(String tag) {
        return g.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The fragment's view is null until the fragment has created it, so callers wait for that
     * before looking anything up.
     */
    private static <T extends View> T v(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity saved its state; the
     * method then waits until the fragment can be found and has built its view.
     */
    private Fragment add(Fragment f, String tag) {
        g.getFragmentManager().beginTransaction().add(f, tag).commitAllowingStateLoss();
        until(() -> find(tag) != null && find(tag).getView() != null);
        return find(tag);
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as fragment
     * transactions and dialogs, before the caller asserts anything.
     */
    private void click(Fragment f, int id) {
        v(f, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the demo's button (starting the demo first); ends on a login result or the waiting dialog. */
    private void login() throws Exception {
        // On the first call the demo is built and the private gameSdk field of the shared proxy is
        // read; later calls log out first so that the login button comes back.
        if (g == null) {
            g = Robolectric.buildActivity(GameActivity.class).setup().get();
            Field f = GameSdkProxyCommonImp.class.getDeclaredField("gameSdk");
            f.setAccessible(true);
            sdk = (AbsGameSdk) f.get(GameSdkProxy.sharedInstance());
        } else {
            g.findViewById(R.id.logout).performClick();
        }
        View b = g.findViewById(R.id.login);
        // The button must be visible and enabled before it is clicked. Afterwards the wait ends
        // when either the button is enabled again (the login finished) or the waiting dialog was
        // added.
        until(() -> b.getVisibility() == View.VISIBLE && b.isEnabled());
        b.performClick();
        until(() -> b.isEnabled() || find(WAIT) != null);
    }

    private SdkApiHandler.User user() {
        // Looks the user up on the server by the SDK's current userID, so it only works after a
        // completed login.
        return s.sdk.userById(sdk.getUser().userID);
    }

    /** A user with a pending closure (applied at 1700000000, closing at close) logs in again. */
    private SdkApiHandler.User pendingLogin(long close) throws Exception {
        // The first login creates the server user, and the planted fields only take effect on the
        // second login, which reads them back from the server.
        login();
        SdkApiHandler.User u = user();
        u.applyTime = 1700000000L;
        u.closeTime = close;
        u.voucherNo = "V-test";
        login();
        return u;
    }

    /**
     * Pulls the four numbers out of the countdown text and folds them as days, hours, minutes and
     * seconds: 1,1,1,1 gives ((1*24+1)*60+1)*60+1 = 90061.
     */
    private static long secs(String t) {
        Matcher m = Pattern.compile("(\\d+)天(\\d+)时(\\d+)分(\\d+)秒").matcher(t);
        assertTrue(t, m.find());
        return ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60
                + Long.parseLong(m.group(4));
    }

    /**
     * Rebuilds the expected text from the string resource: apply time 1700000000 is formatted in
     * the default time zone, and left is split as left/86400 days, left%86400/3600 hours,
     * left%3600/60 minutes and left%60 seconds.
     */
    private String waiting(long left) {
        return g.getString(R.string.bsgame_string_account_unregister_waiting_content)
                .replace("{APPLY_TIME}", new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(1700000000000L)))
                .replace("{COUNTDOWN}", left / 86400 + "天" + left % 86400 / 3600 + "时" + left % 3600 / 60 + "分" + left % 60 + "秒");
    }

    /**
     * Waits for the event's latest row, then checks by substring that the row's JSON text holds
     * pageName closeAccount.
     */
    private void tracked(String event) {
        until(() -> Track.getInstance().queryLatestBean(g, event) != null);
        assertTrue(Track.getInstance().queryLatestBean(g, event).contains("\"pageName\":\"closeAccount\""));
    }

    @Test
    public void aPendingClosureShowsTheWaitingDialogWithARunningCountdownAtLogin() throws Exception {
        // 90061 seconds past t0 is 1 day, 1 hour, 1 minute and 1 second.
        long t0 = now(), close = t0 + 90061;
        pendingLogin(close);
        long t1 = now();
        TextView c = v(find(WAIT), R.id.bsgame_account_unregister_waiting_content);
        String first = c.getText().toString();
        long left = secs(first);
        // The login happens between t0 and t1, so the remaining time shown must lie between close
        // - t1 and close - t0.
        assertTrue(first, left <= close - t0 && left >= close - t1);
        assertEquals(waiting(left), first);
        // While the waiting dialog is open, the game has not yet been told that login failed.
        assertFalse(info().contains("登录游戏失败"));
        // Once the text changes, the countdown has ticked, and the next value is required to be
        // exactly one second less.
        until(() -> !first.equals(c.getText().toString()));
        assertEquals(waiting(left - 1), c.getText().toString());
    }

    @Test
    public void continueCancelsTheClosureAndTheGameHearsLoginFailed500109() throws Exception {
        SdkApiHandler.User u = pendingLogin(now() + 3600);
        // Continue cancels the pending closure: the server clears the voucher, the account stays
        // open, and the game hears login failed with code 500109.
        click(find(WAIT), R.id.bsgame_account_unregister_waiting_continue);
        until(() -> info().endsWith("登录游戏失败：500109-已撤销注销申请，请重新登录"));
        assertTrue(ShadowToast.showedToast("已撤销注销申请，请重新登录"));
        assertNull(find(WAIT));
        assertNull(u.voucherNo);
        assertFalse(u.closed);
    }

    @Test
    public void aRefusedCancelPassesTheServerErrorOnAndARunOutCountdownReadsAsClosed() throws Exception {
        long close = now() + 6;
        SdkApiHandler.User u = pendingLogin(close);
        Fragment w = find(WAIT);
        // With the voucher removed on the server, the cancel is refused, and its code 1 and
        // message reach the game as they are.
        u.voucherNo = null;
        click(w, R.id.bsgame_account_unregister_waiting_continue);
        until(() -> info().endsWith("登录游戏失败：1-no pending closure"));
        assertTrue(ShadowToast.showedToast("撤销注销申请失败!"));
        // The voucher is restored and the test waits until the countdown shows zero and the close
        // time has passed; continue then reports 500100 and the server marks the user closed.
        u.voucherNo = "V-test";
        TextView c = v(w, R.id.bsgame_account_unregister_waiting_content);
        until(() -> c.getText().toString().contains("00天00时00分00秒") && now() >= close);
        click(w, R.id.bsgame_account_unregister_waiting_continue);
        until(() -> info().endsWith("登录游戏失败：500100-该账号已被注销"));
        assertTrue(ShadowToast.showedToast("账号注销成功，请重新登录"));
        assertTrue(u.closed);
    }

    @Test
    public void theAgreementLeadsToTheRecordDialogListingTheRolesOfTheLogin() throws Exception {
        // Creating a role and choosing a server stores both on the server, and the second login
        // loads them so the record dialog has something to list.
        login();
        g.findViewById(R.id.createRole).performClick();
        g.findViewById(R.id.chooseServer).performClick();
        until(() -> !user().roles.isEmpty() && !user().zones.isEmpty());
        login();
        // Confirming the agreement dialog opens the record dialog, which lists the single role
        // with its role name and server name.
        sdk.showUnregisterAccountProtocol(g);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.bsgame_tv_dialog_content)).getText().toString().startsWith("注销账号协议"));
        d.findViewById(R.id.bsgame_btn_dialog_conform).performClick();
        until(() -> find(REC) != null && find(REC).getView() != null);
        Fragment r = find(REC);
        assertEquals("玩家", ((TextView) v(r, R.id.bsgame_account_unregister_user_name)).getText().toString());
        ListView lv = v(r, R.id.lv_bsgame_account_unregister_game_record);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("哈哈哈哈", ((TextView) row.findViewById(R.id.bsgame_account_unregister_role_name)).getText().toString());
        assertEquals("bili一区二服", ((TextView) row.findViewById(R.id.bsgame_account_unregister_server_name)).getText().toString());
    }

    @Test
    public void confirmAppliesTheClosureAndTheEndingDialogShowsTheServerTips() throws Exception {
        login();
        // Abandon on the record dialog removes it and opens the confirm dialog in its place.
        click(add(new CloseAccountRecordDialogFragment(sdk), REC), R.id.tv_bsgame_account_unregister_record_abandon);
        assertNull(find(REC));
        Fragment c = find(CONF);
        Spanned t = (Spanned) ((TextView) v(c, R.id.bsgame_string_account_unregister_confirm_text)).getText();
        // The confirm text carries a colored span, and the check packs its start, end and color
        // into one string: characters 38 to 50 in 0xFF20AAE2.
        ForegroundColorSpan sp = t.getSpans(0, t.length(), ForegroundColorSpan.class)[0];
        assertEquals("38-50-" + 0xFF20AAE2, t.getSpanStart(sp) + "-" + t.getSpanEnd(sp) + "-" + sp.getForegroundColor());
        // The confirm dialog's button with the same id applies the closure: the server sets a
        // voucher and a close time of applyTime plus its closePeriod, and the ending dialog names
        // that day.
        click(c, R.id.tv_bsgame_account_unregister_record_abandon);
        until(() -> find(END) != null && find(END).getView() != null);
        assertNull(find(CONF));
        SdkApiHandler.User u = user();
        assertNotNull(u.voucherNo);
        assertEquals(u.applyTime + s.sdk.closePeriod, u.closeTime);
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(u.closeTime * 1000L));
        assertEquals("账号将于" + day + "完成注销，此前重新登录可撤销注销申请",
                ((TextView) v(find(END), R.id.bsgame_account_unregister_ending_warning)).getText().toString());
        // Each of these three flow events must appear under page closeAccount.
        tracked("closeAccountDesc");
        tracked("closeAccountApply");
        tracked("closeAccountApplySucc");
    }

    @Test
    public void theEndingConfirmHandsTheListenerTheVoucherAndResetsCloudStorage() throws Exception {
        login();
        Bundle[] got = new Bundle[1];
        // Any failure callback fails the test; a success keeps its bundle for the checks further
        // down.
        sdk.closeAccountListener = new CallbackListener() {
            public void onSuccess(Bundle b) {
                got[0] = b;
            }

            public void onFailed(ObraTixError e) {
                fail();
            }
        };
        click(add(new CloseAccounConfirmDialogFragment(sdk), CONF), R.id.tv_bsgame_account_unregister_record_abandon);
        until(() -> find(END) != null && find(END).getView() != null);
        // Registering cloud storage by hand first shows that the ending confirm resets it:
        // isRegistered is true before the click and false after.
        GSCloudStorage.getInstance().resetRegisterInfo("uid", "token", null);
        assertTrue(GSCloudStorage.getInstance().isRegistered());
        click(find(END), R.id.bsgame_account_unregister_ending_continue);
        SdkApiHandler.User u = user();
        // The bundle carries voucher_no, close_time and tips as separate keys, and again inside a
        // data JSON that also holds enabled true.
        assertEquals(u.voucherNo, got[0].getString("voucher_no"));
        assertEquals(u.closeTime, got[0].getLong("close_time"));
        assertTrue(got[0].getString("tips").startsWith("账号将于"));
        JSONObject data = new JSONObject(got[0].getString("data"));
        assertEquals(u.voucherNo + "/" + u.closeTime + "/true",
                data.getString("voucher_no") + "/" + data.getLong("close_time") + "/" + data.getBoolean("enabled"));
        assertFalse(GSCloudStorage.getInstance().isRegistered());
        assertNull(find(END));
        tracked("closeAccountApplyEnd");
    }

    @Test
    public void theRecordListFollowsTheRoleCountAndItsButtonsCloseOrGoBackToTheAgreement() throws Exception {
        login();
        // This one role object is repeated n times to build the user's gameRoleJSONString array.
        String role = "{\"role_id\":\"1\",\"role_name\":\"a\",\"server_id\":\"1\",\"server_name\":\"s\"}";
        int[] px = {0};
        // n takes the values 0, 2 and 3, because the step jumps from 0 to 2 and then goes up by 1.
        for (int n = 0; n <= 3; n += n == 0 ? 2 : 1) {
            StringBuilder j = new StringBuilder("[");
            for (int i = 0; i < n; i++) j.append(i == 0 ? "" : ",").append(role);
            // For n == 0 no role string is set at all.
            sdk.getUser().gameRoleJSONString = n == 0 ? null : j + "]";
            Fragment r = add(new CloseAccountRecordDialogFragment(sdk), REC);
            ListView lv = v(r, R.id.lv_bsgame_account_unregister_game_record);
            // Each count yields a different layout: no roles hides the list, two roles give a 12dp
            // top padding, three give a 3dp divider, and with roles present the adapter count
            // equals n.
            if (n == 0) assertEquals(View.INVISIBLE, lv.getVisibility());
            if (n == 2) assertEquals(dp(12), lv.getPaddingTop());
            if (n == 3) assertEquals(dp(3), lv.getDividerHeight());
            if (n > 0) assertEquals(n, lv.getAdapter().getCount());
            // The first two rounds leave through the close icon and the last through the back
            // icon; both remove the record dialog, and after back the latest dialog is the
            // agreement, whose confirm opens the record dialog again.
            click(r, n < 3 ? R.id.iv_bsgame_title_close : R.id.iv_bsgame_title_back);
            assertNull(find(REC));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bsgame_btn_dialog_conform).performClick();
        until(() -> find(REC) != null);
    }

    /**
     * Converts dp to pixels with the activity's display metrics, because padding and divider
     * heights are read in pixels.
     */
    private int dp(int d) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d, g.getResources().getDisplayMetrics());
    }

    @Test
    public void confirmGoesBackOrClosesARefusedApplyShowsNoEndingAndEmptyTipsGiveTheDefault() throws Exception {
        login();
        SdkApiHandler.User u = user();
        // A close time and voucher already on record make the server refuse the new apply: a
        // failure toast shows, no ending dialog opens, and the voucher stays V-test.
        u.closeTime = now() + 3600;
        u.voucherNo = "V-test";
        Fragment c = add(new CloseAccounConfirmDialogFragment(sdk), CONF);
        click(c, R.id.tv_bsgame_account_unregister_record_abandon);
        until(() -> ShadowToast.showedToast("注销账号失败"));
        assertNull(find(END));
        assertEquals("V-test", u.voucherNo);
        // The back icon returns from the confirm dialog to the record dialog and tracks
        // closeAccountTitleBack, while the close icon only dismisses the dialog.
        click(c, R.id.iv_bsgame_title_back);
        assertNull(find(CONF));
        assertNotNull(find(REC));
        tracked("closeAccountTitleBack");
        click(add(new CloseAccounConfirmDialogFragment(sdk), CONF), R.id.iv_bsgame_title_close);
        assertNull(find(CONF));
        // An ending dialog built from an empty Bundle has no tips, so it falls back to the default
        // warning string.
        Fragment e = add(new CloseAccountEndingDialogFragment(new Bundle(), sdk), END);
        assertEquals(g.getString(R.string.bsgame_account_unregister_ending_warning),
                ((TextView) v(e, R.id.bsgame_account_unregister_ending_warning)).getText().toString());
    }

    @Test
    public void aDialogTheSystemRecreatesClosesInsteadOfRunningWithoutItsSdk() throws Exception {
        login();
        // The activity is built again through a controller so that recreate can be called on it;
        // after recreation the confirm fragment is gone rather than restored without the sdk it
        // was constructed with.
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        g = c.get();
        add(new CloseAccounConfirmDialogFragment(sdk), CONF);
        g = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(CONF));
    }
}
