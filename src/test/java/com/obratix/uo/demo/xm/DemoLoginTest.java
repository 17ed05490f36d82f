/*
 * Exercises the demo's account actions from GameActivity's buttons against StubServer: login with
 * its privacy page, refusals, roles and servers, logout, switch user and the exit dialog. fresh
 * resets the privacy URL and the static isShowProtocol flag before building a new activity, since
 * both persist between tests. Requests are counted by name with n and compared with counts taken
 * before each action, because the server's log keeps growing across tests. The guest uid that the
 * channel stores in preferences links the activity to its server user.
 */
package com.obratix.uo.demo.xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.trackingdata.Track;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageQueue;
import com.bilibili.bangdream.mi.R;
import com.obratix.android.dc.service.DcUpService;
import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.api.BSPrivacyProtocolTask;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.CustomDialog;
import com.obratix.android.uo.view.JSBridge;
import com.obratix.stub.SdkApiHandler;
import com.obratix.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The demo's account jobs from its buttons, against the stub server and the channel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {
    private static StubServer s;
    private ActivityController<GameActivity> c;
    private GameActivity g;

    @BeforeClass
    public static void server() {
        s = StubServer.start();
    }

    @Before
    public void fresh() throws Exception {
        // An empty privacy URL means the server offers no page, so logins go straight through
        // unless a test sets one.
        s.sdk.settings.privacyUrl = "";
        // static: once set by a privacy answer it holds for the whole JVM
        Field f = GameSdkProxyCommonImp.class.getDeclaredField("isShowProtocol");
        f.setAccessible(true);
        f.set(null, false);
        c = Robolectric.buildActivity(GameActivity.class).setup();
        g = c.get();
    }

    static void waitFor(BooleanSupplier ok) {
        DemoAppStartTest.waitFor(ok);
    }

    static int n(String name) {
        return s.sdk.requests(name).size();
    }

    private String info() {
        return ((TextView) g.findViewById(R.id.info)).getText().toString();
    }

    private boolean shown(int id) {
        return g.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        g.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String guest() {
        return g.getSharedPreferences("channel_guest", 0).getString("uid", null);
    }

    /**
     * Returns the server user whose channel user id is the guest uid from the channel_guest
     * preferences, or null if none matches.
     */
    private SdkApiHandler.User user() {
        for (SdkApiHandler.User u : s.sdk.users.values()) {
            if (u.channelUserId.equals(guest())) return u;
        }
        return null;
    }

    /**
     * split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
     * occurrences even at the end: "xA" split on "A" gives ["x", ""], which is 1.
     */
    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    /** The newest tracking row of an event once its detail holds part (queues no-op messages meanwhile). */
    private String row(String event, String part) {
        String[] r = new String[1];
        waitFor(() -> {
            EventMessageQueue.getInstance().put(new EventMessage(0));
            r[0] = Track.getInstance().queryLatestBean(g, event);
            return r[0] != null && r[0].contains(part);
        });
        return r[0];
    }

    private Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek waits without consuming the intent, and get then removes it so the next call sees
        // the following one.
        waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    private String welcome() {
        return "欢迎您：" + user().userId + "-" + guest();
    }

    /** Logs in without the page; waits for the privacy request after login too. */
    private void login() {
        // A login without the page makes two privacy.url requests, one before login and one after
        // it, hence p + 2.
        int b = n("bind.session"), p = n("privacy.url");
        click(R.id.login);
        waitFor(() -> n("bind.session") > b && shown(R.id.game) && n("privacy.url") == p + 2);
    }

    private ActivityController<BSGameProtocolH5Activity> page(boolean alreadyLogin) {
        Intent i = nextStarted();
        // The page intent carries the configured privacy URL and whether the user was already
        // logged in.
        assertEquals(BSGameProtocolH5Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(s.sdk.settings.privacyUrl, i.getStringExtra("privacy_protocol"));
        assertEquals(alreadyLogin, i.getBooleanExtra("already_login", false));
        return Robolectric.buildActivity(BSGameProtocolH5Activity.class, i).setup();
    }

    private static void agree(ActivityController<BSGameProtocolH5Activity> p) {
        WebView web = p.get().findViewById(R.id.bsgame_privacy_web);
        // The WebView has loaded the URL with game_id=1370 appended, and finishWithJson with type
        // 1 through the BiliJsObject interface agrees and finishes the page.
        assertEquals(s.base + "/privacy/protocol.html?&game_id=1370", shadowOf(web).getLastLoadedUrl());
        ((JSBridge) shadowOf(web).getJavascriptInterface("BiliJsObject")).finishWithJson("{\"type\":1}");
        assertTrue(p.get().isFinishing());
    }

    @Test
    public void loginWithoutThePageBindsTheGuestAndShowsTheGame() {
        int p = n("privacy.url"), events = s.dc.events.size();
        g.findViewById(R.id.login).performClick();
        // The button's label changes while the login is running.
        assertEquals("登录中...", ((TextView) g.findViewById(R.id.login)).getText().toString());
        waitFor(() -> shown(R.id.game));
        SdkApiHandler.User u = user();
        assertEquals("登录成功：" + u.userId, ShadowToast.getTextOfLatestToast());
        assertTrue(info(), info().endsWith("初始化成功\n" + welcome()));
        assertFalse(shown(R.id.login));
        assertTrue(g.gameSdkProxy.isLogin(g));
        // The latest bind.session request carries the server user's token as channel_token.
        Map<String, String> bind = s.sdk.requests("bind.session").get(n("bind.session") - 1);
        assertEquals(u.token, bind.get("channel_token"));
        String r = row("loginSuccess", guest());
        assertTrue(r, r.contains("\"login\""));
        // version_control "1": data collection starts for the user; the page is asked for again after login
        waitFor(() -> s.dc.events.stream().skip(events)
                .anyMatch(e -> "init".equals(e.get("event")) && u.userId.equals(e.get("uid"))));
        waitFor(() -> n("privacy.url") == p + 2);
        // No page was started, because the URL stayed empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLoginWithoutThePageOpensItOnceAfterwardsWithAlreadyLogin() throws Exception {
        int p = n("privacy.url");
        g.findViewById(R.id.login).performClick();
        // the first answer is out (""); the one after login gives the page
        long end = System.currentTimeMillis() + 20000;
        // This loop sleeps without idling the main looper, unlike waitFor.
        while (n("privacy.url") == p) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        s.sdk.settings.privacyUrl = s.base + "/privacy/protocol.html";
        ActivityController<BSGameProtocolH5Activity> page = page(true);
        assertTrue(info().endsWith(welcome()));
        int b = n("bind.session");
        agree(page);
        // Agreeing with already_login set binds once more and adds a second welcome line.
        waitFor(() -> n("bind.session") == b + 1 && count(info(), "欢迎您") == 2);
        page.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        new BSPrivacyProtocolTask(g, x -> { }).execute(); // a barrier: any bind queued before it is done then
        // p + 3 counts two requests from the login and one from the barrier task.
        waitFor(() -> n("privacy.url") == p + 3);
        // Destroying the page caused no further bind, and no page was started again.
        assertEquals(b + 1, n("bind.session"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePrivacyPageGatesLoginAndClosingItLogsInAgain() {
        // With a URL set before login, the page opens with already_login false, and no bind
        // happens until the user agrees.
        s.sdk.settings.privacyUrl = s.base + "/privacy/protocol.html";
        int b = n("bind.session"), p = n("privacy.url");
        click(R.id.login);
        ActivityController<BSGameProtocolH5Activity> page = page(false);
        assertEquals(b, n("bind.session"));
        agree(page);
        waitFor(() -> n("bind.session") == b + 1 && shown(R.id.game));
        assertTrue(info().endsWith(welcome()));
        // Destroying the page after agreeing logs in again, giving a second bind and a second
        // welcome line, while privacy.url was requested only once.
        page.destroy();
        waitFor(() -> n("bind.session") == b + 2 && count(info(), "欢迎您") == 2);
        assertEquals(p + 1, n("privacy.url"));
    }

    @Test
    public void refusal510001ShowsTheDialogFirstAndConfirmPassesItOn() {
        login();
        // The refusal set on the server user makes the next login fail with 510001; in the
        // foreground a CustomDialog shows the message first, and the game hears of the failure
        // only after confirm.
        user().loginRefusal = new SdkApiHandler.Refusal(510001, "账号受限");
        g.login();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("账号受限", ((TextView) d.findViewById(R.id.bsgame_tv_dialog_content)).getText().toString());
        assertFalse(info().contains("登录游戏失败"));
        d.findViewById(R.id.bsgame_btn_dialog_conform).performClick();
        assertFalse(d.isShowing());
        assertTrue(info().endsWith("\n登录游戏失败：510001-账号受限"));
        row("loginFail", "510001");
    }

    @Test
    public void otherCodesAnd510001InTheBackgroundReachTheGameDirectly() {
        login();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Code 1 reaches the game without any dialog, and after pause 510001 does as well, so the
        // count of shown dialogs stays the same.
        user().loginRefusal = new SdkApiHandler.Refusal(1, "refused");
        g.login();
        waitFor(() -> info().endsWith("\n登录游戏失败：1-refused"));
        c.pause();
        user().loginRefusal = new SdkApiHandler.Refusal(510001, "账号受限");
        g.login();
        waitFor(() -> info().endsWith("\n登录游戏失败：510001-账号受限"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void roleAndServerReachTheServerAndLevelUpIsOnlyStored() {
        login();
        SdkApiHandler.User u = user();
        // Level up before any role exists only reports that in the info text.
        click(R.id.levelUp);
        assertTrue(info().endsWith("\n未选择角色"));
        click(R.id.chooseServer); // no role yet: nothing is sent
        click(R.id.createRole);
        waitFor(() -> u.roles.size() == 1);
        // The created role reaches the server with these id, name, server id and server name
        // fields, and no zone is stored yet.
        assertEquals("120042342/哈哈哈哈/1002/bili一区二服", u.roles.get(0).get("role_id") + "/"
                + u.roles.get(0).get("role") + "/" + u.roles.get(0).get("server_id") + "/" + u.roles.get(0).get("server_name"));
        assertEquals(0, u.zones.size());
        row("createRole", "120042342");
        click(R.id.levelUp);
        // Level up now shows lv2 in the info text, and the server still holds only one role.
        assertTrue(info().endsWith("\n升级 lv2"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) ;
        click(R.id.chooseServer);
        waitFor(() -> u.zones.size() == 1);
        assertEquals("120042342/哈哈哈哈/1002", u.zones.get(0).get("role_id") + "/"
                + u.zones.get(0).get("role_name") + "/" + u.zones.get(0).get("server_id"));
        assertEquals(1, u.roles.size());
        row("enterServer", "bili一区二服");
        // Choosing the server started DcUpService.
        assertEquals(DcUpService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logoutBringsTheLoginButtonBack() {
        login();
        // Logout shows a toast, adds a line to the info text, shows the login button again and
        // hides the game button.
        click(R.id.logout);
        assertEquals("登出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info().endsWith("\n账号登出！"));
        assertTrue(shown(R.id.login));
        assertFalse(shown(R.id.game));
        assertFalse(g.gameSdkProxy.isLogin(g));
    }

    @Test
    public void backShowsTheDemosExitDialogAndConfirmFinishes() {
        // Back opens the demo's exit AlertDialog: the negative button dismisses it and keeps the
        // activity, while the positive button finishes it.
        g.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing() || g.isFinishing());
        g.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(g.isFinishing());
    }

    @Test
    public void switchUserLogsOutAndInAgainAndLoginWithTypeAsksForThePage() {
        login();
        SdkApiHandler.User u = user();
        String token = u.token, session = u.sessionId, id = u.userId;
        int p = n("privacy.url"), b = n("bind.session");
        // swichUser logs out and back in as the same server user, but with a new token and a new
        // session id.
        g.gameSdkProxy.swichUser(g);
        waitFor(() -> n("bind.session") == b + 1 && count(info(), "欢迎您") == 2);
        assertTrue(info(), info().endsWith("\n账号登出！\n" + welcome()));
        assertEquals(id, user().userId);
        assertFalse(token.equals(u.token) || session.equals(u.sessionId));
        waitFor(() -> n("privacy.url") == p + 1); // the one after login only
        // Logging in with type 1 binds again and adds a third welcome line.
        g.gameSdkProxy.login(g, 1);
        // with the privacy step before and after login
        waitFor(() -> n("bind.session") == b + 2 && count(info(), "欢迎您") == 3 && n("privacy.url") == p + 3);
    }
}
