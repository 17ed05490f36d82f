/*
 * Walks the app's start path under Robolectric: SplashActivity leads to PermissionActivity, which
 * leads to MainActivity. Each screen is built from the Intent the one before it started. The main
 * screen is then checked: its content is a UnityPlayer holding it as current activity, and the ids
 * it reports match BSGameInfo. Finally a login answers the engine with code 0 and the stub user's
 * session as token.
 */
package com.bilibili.star.uo.bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.bilibili.star.UnityMessages;
import com.bilibili.star.permission.PermissionActivity;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.stub.StubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start run of the "uo" game front: splash -> permission screen -> main activity on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StarGameStartTest {
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        // before the first application is created: it reads obratix.host
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Takes the running server for this test; its sdk part resolves the uid returned by login.
        server = StubServer.start();
        UnityMessages.reset();
    }

    @Test
    public void startsThroughSplashAndPermissionToMain() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent i = UnityMessages.next(splash, PermissionActivity.class);
        // next yields the Intent the given activity started toward the named class, so any extras
        // carry on to the next screen.
        i = UnityMessages.next(Robolectric.buildActivity(PermissionActivity.class, i).setup().get(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();

        Object content = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Printed for whoever reads the test log; the assertions below do the checking.
        System.out.println("main screen " + main.getClass().getName() + ": content " + content.getClass().getName()
                + ", GetAPPID " + main.GetAPPID() + ", GetCPID " + main.GetCPID() + ", GetCHANNELID "
                + main.GetCHANNELID() + ", GetPlatForm " + main.GetPlatForm() + ", process "
                + MainActivity.getAppProcessName(main));
        assertTrue(content instanceof UnityPlayer);
        assertSame(main, UnityPlayer.currentActivity);
        BSGameInfo info = BSGameInfo.getInstance();
        assertEquals(info.appId, main.GetAPPID());
        assertEquals(info.cpId, main.GetCPID());
        // BSGameInfo keeps the channel as a string, while GetCHANNELID returns it parsed as an
        // int.
        assertEquals(Integer.parseInt(info.channelId), main.GetCHANNELID());
        assertEquals(2, main.GetPlatForm());
        assertEquals(main.getPackageName(), MainActivity.getAppProcessName(main));
        // Under Robolectric the second device id comes back as an empty string.
        assertEquals("", main.getDeviceId_2());

        main.login();
        JSONObject m = UnityMessages.await("Login_result");
        System.out.println("engine got " + m);
        assertEquals(0, m.getInt("code"));
        JSONObject data = new JSONObject(m.getString("data"));
        assertEquals(0, data.getInt("errorCode"));
        assertEquals(main.getPackageName(), data.getString("packageName"));
        // As in the command tests, the token is the stub user's session id.
        assertEquals(server.sdk.userById(data.getString("uid")).sessionId, data.getString("token"));
    }
}
