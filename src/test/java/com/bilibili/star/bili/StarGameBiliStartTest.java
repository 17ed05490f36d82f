/*
 * Robolectric start-up tests of a game front. Each test builds PermissionActivity, which starts
 * SplashActivity and finishes, then SplashActivity, which starts MainActivity. It then checks
 * MainActivity's engine view, its ids and how SDK calls reach the engine. Engine messages are read
 * through a shared test helper that idles the main looper until a command arrives. setUp empties
 * the stub's privacy URL, so login runs without a privacy page unless a test sets one.
 */
package com.bilibili.star.bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bilibili.bangdream.mi.R;
import com.bilibili.star.UnityMessages;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.android.uo.view.JSBridge;
import com.obratix.stub.StubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start run of the other game front: permission screen (SDK init) -> splash -> main activity. */
@RunWith(RobolectricTestRunner.class)
public class StarGameBiliStartTest {
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        // before the first application is created: it reads obratix.host
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Each test takes the running stub so it can change the SDK settings, and clears the
        // messages from earlier tests.
        server = StubServer.start();
        server.sdk.settings.privacyUrl = "";
        UnityMessages.reset();
    }

    /**
     * Runs the whole chain, checking that each screen starts the next one and finishes, and
     * returns MainActivity built from the splash's intent.
     */
    static MainActivity start() {
        Intent i = UnityMessages.next(Robolectric.buildActivity(PermissionActivity.class).setup().get(), SplashActivity.class);
        i = UnityMessages.next(Robolectric.buildActivity(SplashActivity.class, i).setup().get(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    @Test
    public void startsThroughPermissionAndSplashToMain() throws Exception {
        MainActivity main = start();
        Object content = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("main screen " + main.getClass().getName() + ": content " + content.getClass().getName()
                + ", GetAPPID " + main.GetAPPID() + ", GetCPID " + main.GetCPID() + ", GetCHANNELID "
                + main.GetCHANNELID() + ", GetPlatForm " + main.GetPlatForm());
        // The content view is the engine's player view, and MainActivity is set as its current
        // activity.
        assertTrue(content instanceof UnityPlayer);
        assertSame(main, UnityPlayer.currentActivity);
        BSGameInfo info = BSGameInfo.getInstance();
        assertEquals(info.appId, main.getSdk().GetAPPID());
        assertEquals(info.cpId, main.GetCPID());
        // The game info holds the channel id as a string, while the front returns it as an int;
        // the platform value is 2.
        assertEquals(Integer.parseInt(info.channelId), main.GetCHANNELID());
        assertEquals(2, main.GetPlatForm());

        // The front has no login command: a login the SDK runs reaches the front's callbacks.
        GameSdkProxy.sharedInstance().login(main);
        // The SDK's login answers with Login_result: code 0, the package name, and the stub user's
        // session id as token.
        JSONObject m = UnityMessages.await("Login_result");
        System.out.println("engine got " + m);
        assertEquals(0, m.getInt("code"));
        JSONObject data = new JSONObject(m.getString("data"));
        assertEquals(main.getPackageName(), data.getString("packageName"));
        assertEquals(server.sdk.userById(data.getString("uid")).sessionId, data.getString("token"));
    }

    @Test
    public void loginGoesOnOnceThePrivacyPageIsAgreed() throws Exception {
        server.sdk.settings.privacyUrl = server.base + "/privacy/protocol.html";
        MainActivity main = start();
        GameSdkProxy.sharedInstance().login(main);
        Intent[] page = new Intent[1];
        // With a privacy URL set, login first opens the privacy page, and the test polls until
        // that activity starts.
        UnityMessages.until("the privacy page", () -> (page[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(BSGameProtocolH5Activity.class.getName(), page[0].getComponent().getClassName());
        WebView web = Robolectric.buildActivity(BSGameProtocolH5Activity.class, page[0]).setup().get()
                .findViewById(R.id.bsgame_privacy_web);
        ((JSBridge) shadowOf(web).getJavascriptInterface("BiliJsObject")).finishWithJson("{\"type\":1}");
        assertEquals(0, UnityMessages.await("Login_result").getInt("code"));
    }

    @Test
    public void logoutSwitchAndExitAnswerTheEngine() throws Exception {
        MainActivity main = start();
        GameSdkProxy proxy = GameSdkProxy.sharedInstance();
        proxy.login(main);
        UnityMessages.await("Login_result");
        // another channel account signs in: back to the title, no second login result
        main.getSharedPreferences("channel_guest", 0).edit().clear().commit();
        proxy.login(main);
        assertEquals(0, UnityMessages.await("Back_To_Title").getInt("code"));
        assertEquals(1, UnityMessages.of("Login_result").size());

        main.logout();
        // logout sends a second Back_To_Title, this time with code 1, and leaves the proxy logged
        // out.
        assertEquals(1, UnityMessages.await("Back_To_Title", 2).getInt("code"));
        assertTrue(!proxy.isLogin(main));
        // after logout the user is forgotten: another account now gets a login result
        main.getSharedPreferences("channel_guest", 0).edit().clear().commit();
        proxy.login(main);
        assertEquals(0, UnityMessages.await("Login_result", 2).getInt("code"));

        main.exitGame();
        // exitGame sends Show_Exit_Game with code 0 and empty data, and MainActivity does not
        // finish.
        JSONObject exit = UnityMessages.await("Show_Exit_Game");
        assertEquals(0, exit.getInt("code"));
        assertEquals("", exit.getString("data"));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void aToastQueuedBeforeReleaseShowsOnTheHandlersActivity() {
        MainActivity main = start();
        // A handler built while MainActivity exists still shows its toast on that activity after
        // release is called.
        BiliUtils.MyHandler handler = new BiliUtils.MyHandler(main);
        BiliUtils.release();
        // An OK message carries the toast text as its obj.
        handler.handleMessage(Message.obtain(handler, BiliUtils.OK, "saved"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
