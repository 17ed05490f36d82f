/*
 * Drives MainActivity's engine-facing commands under Robolectric: login, logout, exit, role, zone
 * and level reports, and pay. It checks two sides, what the stub server's sdk part recorded and
 * the messages sent back through UnityPlayer, read with UnityMessages. Before each test the
 * messages are reset and the server is taken from StubServer.start(). main(channelId) overwrites
 * BSGameInfo's shared channelId, so setUp saves it and tearDown restores it. Channel "4" delays
 * login, "25" answers code 1, and "1" delays exit.
 */
package com.bilibili.star.uo.bili;

import static com.bilibili.star.UnityMessages.await;
import static com.bilibili.star.UnityMessages.of;
import static com.bilibili.star.UnityMessages.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bilibili.star.UnityMessages;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.stub.SdkApiHandler;
import com.obratix.stub.StubServer;
import com.obratix.uo.demo.xm.MD5;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The engine's commands on the "uo" front's main activity, checked on the stub server and in the messages back. */
@RunWith(RobolectricTestRunner.class)
public class StarGameCommandTest {
    /**
     * Server instance for the current test; its sdk part holds the users, requests and orders that
     * the assertions read.
     */
    private StubServer server;
    /**
     * channelId as it stood before the test, written back in tearDown because the BSGameInfo
     * singleton outlives each test.
     */
    private String channel;

    @BeforeClass
    public static void startServer() {
        // before the first application is created: it reads obratix.host
        StubServer.start();
    }

    @Before
    public void setUp() {
        server = StubServer.start();
        UnityMessages.reset();
        channel = BSGameInfo.getInstance().channelId;
    }

    @After
    public void tearDown() {
        BSGameInfo.getInstance().channelId = channel;
    }

    private MainActivity main(String channelId) {
        BSGameInfo.getInstance().channelId = channelId;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Engine messages carry their payload as a JSON string under data, so that string is parsed a
     * second time.
     */
    private static JSONObject data(JSONObject m) throws Exception {
        return new JSONObject(m.getString("data"));
    }

    /** Logs in and returns the stub's user for the uid sent to the engine. */
    private SdkApiHandler.User login(MainActivity main) throws Exception {
        main.login();
        // Counting the Login_result messages already sent and asking for one more makes this wait
        // for this login's answer, even after earlier logins in the same test.
        JSONObject d = data(await("Login_result", of("Login_result").size() + 1));
        SdkApiHandler.User u = server.sdk.userById(d.getString("uid"));
        // The token handed to the engine must be the stub user's session id.
        assertEquals(u.sessionId, d.getString("token"));
        return u;
    }

    @Test
    public void typedLoginThenCachedUser() throws Exception {
        MainActivity main = main(channel);
        main.loginQQ();
        JSONObject m = await("Login_result");
        JSONObject first = data(m);
        assertEquals(0, m.getInt("code"));
        assertEquals(0, first.getInt("errorCode"));
        assertEquals(server.sdk.userById(first.getString("uid")).sessionId, first.getString("token"));
        // Bind requests so far; the second login must not add one.
        int binds = server.sdk.requests("bind.session").size();

        // A second login on the same activity is answered from the cached user: same uid, the
        // package name added, no errorCode, and no new bind.session request.
        main.loginWeChat();
        m = await("Login_result", 2);
        assertEquals(0, m.getInt("code"));
        assertEquals(first.getString("uid"), data(m).getString("uid"));
        assertEquals(main.getPackageName(), data(m).getString("packageName"));
        assertFalse(data(m).has("errorCode"));
        assertEquals(binds, server.sdk.requests("bind.session").size());
    }

    @Test
    public void loginBeforeInitOnChannel4WaitsTwoSeconds() throws Exception {
        MainActivity main = main("4");
        main.login();
        // On channel 4 the answer comes two seconds later: after 1900 ms of main-looper time
        // nothing is sent, and after the further 100 ms (2000 ms in all) the result arrives with
        // code 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(of("Login_result").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, await("Login_result").getInt("code"));
    }

    @Test
    public void loginOnChannel25AnswersCode1() throws Exception {
        MainActivity main = main("25");
        main.login();
        JSONObject m = await("Login_result");
        // Channel 25 answers code 1 rather than 0, still with errorCode 0, and the stub user
        // carries that channel.
        assertEquals(1, m.getInt("code"));
        assertEquals(0, data(m).getInt("errorCode"));
        assertEquals("25", server.sdk.userById(data(m).getString("uid")).channelId);
    }

    @Test
    public void refusedLoginAnswersErrorCode() throws Exception {
        MainActivity main = main(channel);
        SdkApiHandler.User u = login(main);
        // The refusal is set on the stub user after the first login. Logout clears the cached
        // user, so the next login reaches the server and is refused: the 2nd Login_result has code
        // 1 and errorCode 7001.
        u.loginRefusal = new SdkApiHandler.Refusal(7001, "refused");
        main.logout();
        await("Back_To_Title");
        main.login();
        JSONObject m = await("Login_result", 2);
        assertEquals(1, m.getInt("code"));
        assertEquals(7001, data(m).getInt("errorCode"));
    }

    @Test
    public void otherAccountGoesBackToTitle() throws Exception {
        MainActivity main = main(channel);
        login(main);
        // Clearing channel_guest and calling the proxy's login directly is expected to look like
        // another account: the game gets Back_To_Title with code 0 and no second Login_result.
        main.getSharedPreferences("channel_guest", 0).edit().clear().commit();
        GameSdkProxy.sharedInstance().login(main);
        JSONObject m = await("Back_To_Title");
        assertEquals(0, m.getInt("code"));
        assertEquals("", m.getString("data"));
        assertEquals(1, of("Login_result").size());
    }

    @Test
    public void logoutForgetsUserAndRole() throws Exception {
        MainActivity main = main(channel);
        login(main);
        main.notifyZone("42", "Ann", "1700000000", 3);
        main.logout();
        JSONObject m = await("Back_To_Title");
        // Logout's Back_To_Title has code 1, unlike the code 0 of the account switch, and leaves
        // the proxy logged out.
        assertEquals(1, m.getInt("code"));
        assertEquals("", m.getString("data"));
        assertFalse(GameSdkProxy.sharedInstance().isLogin(main));

        // the next login goes through the SDK again, not the cached user
        int binds = server.sdk.requests("bind.session").size();
        login(main);
        assertEquals(binds + 1, server.sdk.requests("bind.session").size());
        // the role is gone: pay is refused with a toast only
        main.pay(payJson("T-logout"));
        // Runs the posted toast so ShadowToast can read it.
        shadowOf(Looper.getMainLooper()).idle();
        // No zone was reported since the new login, so there is no role: pay only shows this toast
        // and never sends Pay_result.
        assertEquals("登录信息超时，请退出游戏重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(of("Pay_result").isEmpty());
    }

    @Test
    public void exitShowsGameExitAndWaitsForInit() throws Exception {
        main(channel).exitGame();
        JSONObject m = await("Show_Exit_Game");
        assertEquals(0, m.getInt("code"));
        assertEquals("", m.getString("data"));

        // Drops the first activity's exit message so the counts below see only the channel 1
        // activity.
        UnityPlayer.clearSentMessages();
        MainActivity uc = main("1");
        uc.exitGame();
        // Two exit calls inside the wait give a single Show_Exit_Game, sent after 500 ms: none at
        // 499 ms, exactly one at 500 ms, and the activity stays open.
        uc.exitGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(of("Show_Exit_Game").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, of("Show_Exit_Game").size());
        assertFalse(uc.isFinishing());
    }

    @Test
    public void roleZoneAndLevelReachTheServer() throws Exception {
        MainActivity main = main(channel);
        SdkApiHandler.User u = login(main);
        main.levelUp(2, "1700000001");
        main.createRole("42", "Ann", "1700000000");
        // Role and zone reports reach the stub asynchronously, so until polls the stub user's
        // lists instead of asserting at once.
        until("role", () -> !u.roles.isEmpty());
        Map<String, String> role = u.roles.get(0);
        assertEquals("42", role.get("role_id"));
        assertEquals("Ann", role.get("role"));
        // server_id is not among the arguments passed, and the same value is expected in the zone
        // report below.
        assertEquals("2347", role.get("server_id"));

        main.notifyZone("42", "Ann", "1700000000", 3);
        until("zone", () -> !u.zones.isEmpty());
        assertEquals("Ann", u.zones.get(0).get("role_name"));
        assertEquals("2347", u.zones.get(0).get("server_id"));
        // Role, zone and level reports send nothing to the engine, so the login's answer stays the
        // only message.
        assertTrue(of("Login_result").size() == 1 && UnityPlayer.sentMessages().size() == 1);
    }

    @Test
    public void payAnswersPayResult() throws Exception {
        MainActivity main = main(channel);
        SdkApiHandler.User u = login(main);
        // The zone report gives pay a role; without one pay is refused, as in
        // logoutForgetsUserAndRole.
        main.notifyZone("42", "Ann", "1700000000", 3);
        main.levelUp(5, "1700000001");
        // The nanosecond suffix keeps this order apart from orders that other tests left in the
        // shared stub.
        String tradeNo = "T-" + System.nanoTime();
        main.pay(payJson(tradeNo));
        JSONObject m = await("Pay_result");
        assertEquals(1, m.getInt("code"));
        assertEquals("", m.getString("data"));
        SdkApiHandler.Order order = null;
        // Orders are found by their out_trade_no field, which holds the orderId sent by pay.
        for (SdkApiHandler.Order o : server.sdk.orders.values()) {
            if (tradeNo.equals(o.fields.get("out_trade_no"))) {
                order = o;
            }
        }
        assertEquals("unpaid", order.status);
        // totalFee "600" reaches the server as amount 600.
        assertEquals(600, order.amount);
        assertEquals(u.userId, order.fields.get("user_id"));
        assertEquals("42", order.fields.get("role_id"));

        int orders = server.sdk.orders.size();
        // Malformed JSON, and then a null orderSign, each answer Pay_result code 1 (the 2nd and
        // 3rd Pay_result) and create no order.
        main.pay("{totalFee");
        assertEquals(1, await("Pay_result", 2).getInt("code"));
        main.pay(new JSONObject(payJson("T-x")).put("orderSign", null).toString());
        assertEquals(1, await("Pay_result", 3).getInt("code"));
        assertEquals(orders, server.sdk.orders.size());
    }

    /**
     * orderSign is MD5.sign over totalFee followed by the order id, keyed with the stub's secret;
     * for "T-x" the signed text is "600T-x".
     */
    private String payJson(String orderId) throws Exception {
        return new JSONObject().put("totalFee", "600").put("star", "60").put("orderId", orderId)
                .put("proName", "60 stars").put("proDesc", "stars")
                .put("orderSign", MD5.sign("600" + orderId, server.sdk.settings.secret)).toString();
    }
}
