/*
 * Drives the DataCollect singleton through a game session against the stub's data collection
 * handler and checks the events and heartbeats it records. Each test logs in with dCInitV2, and
 * most then enter a server, which starts DcUpService; Robolectric does not run a started service,
 * so the test builds it from the recorded intent. The advance helper moves time forward so that
 * heartbeats fall due. The minor test checks the anti-addiction screens. Each test ends with
 * appDestroy in tearDown.
 */
package com.obratix.android.dc;

import static com.android.data.sdk.MainTest.advance;
import static com.obratix.uo.demo.xm.DemoAppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;
import com.obratix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Drives DataCollect as GameSdkProxyCommonImp does (login, enter server, stop/resume, logout) against the stub. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {
    private static StubServer s;
    private Application app;
    private Activity game;
    /**
     * Counts calls of the exit listener passed at login.
     */
    private int exits;

    @BeforeClass
    public static void startStub() {
        s = StubServer.start();
    }

    @Before
    public void setUp() {
        // The stub is shared, so its data collection state is reset before each test.
        s.dc.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        app = game.getApplication();
    }

    @After
    public void tearDown() {
        // Ends the session even when a test fails part way, so the singleton does not carry it
        // into the next test.
        DataCollect.getInstance().appDestroy(game);
    }

    // GSPCI onLoginSuccess: dCInitV2 with the user's data and the app key; the exit listener logs out.
    private void login(String age) throws InterruptedException {
        // The age decides the path: "20" is treated as an adult, "12" gets the minor limits set on
        // the stub.
        DataParamsModel p = new DataParamsModel();
        p.setUid("1001");
        p.setServer_id("2");
        p.setApp_id("3");
        p.setMerchant_id("1");
        p.setAge(age);
        DataCollect.getInstance().dCInitV2(game, p, "key-9", () -> {
            exits++;
            DataCollect.getInstance().appDestroy(game);
        });
        // Login is only done once the stub has recorded the init event.
        waitFor(() -> s.dc.eventNames().startsWith("init"));
    }

    // GSPCI EnterServer: start, then the service the host would run.
    private void enterServer() {
        DataCollect.getInstance().start(game);
        // start only asks Android for the service; the intent is taken from the shadow and run by
        // hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DcUpService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DcUpService.class, service).create().startCommand(0, 1);
    }

    private void beats(int n) {
        // After advance(0), checks the total number of heartbeats the stub has recorded so far.
        advance(0);
        assertEquals(n, s.dc.beats.size());
    }

    private String duration(int beat) {
        // Beats are 0-based, and duration is the foreground time in milliseconds, as a string.
        return s.dc.beats.get(beat).get("duration");
    }

    @Test
    public void loginSendsInitWithUserDataAndBuvids() throws Exception {
        File stored = new File(app.getFilesDir(), "dc_buvid.json");
        // A stored file with a current id and an older one, to check which one is kept.
        Files.write(stored.toPath(), "{\"cur_buvid\":\"XWold\",\"old_buvid\":\"XWfirst\"}".getBytes());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f3c2b1a09876543");

        login("20");

        // Login fetched the hot config from the stub exactly once.
        assertEquals(1, s.dc.hotConfigGets.get());
        Map<String, String> init = s.dc.events.get(0);
        assertEquals("1001", init.get("uid"));
        assertEquals("3", init.get("app_id"));
        assertEquals("key-9", init.get("app_key"));
        assertEquals("15", init.get("channel_id"));
        assertEquals("2", init.get("sdk_log_type"));
        // a device id that is not random replaces the stored one; the old one stays
        assertTrue(init.get("cur_buvid").matches("X[XY][0-9a-f]{35}"));
        assertEquals("XWfirst", init.get("old_buvid"));
        // The new current id is written back to the same file.
        assertTrue(new String(Files.readAllBytes(stored.toPath())).contains(init.get("cur_buvid")));
    }

    @Test
    public void heartBeatCountsForegroundTimeUntilStop() throws Exception {
        login("20");
        enterServer();
        beats(1);
        advance(60);
        beats(2);
        // 60 seconds in the foreground give a duration of 60000.
        assertEquals("60000", duration(1));

        advance(20);
        DataCollect.getInstance().appOffline(game);
        assertEquals(DcUpService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // While offline the service is stopped.
        advance(40); // the beat due now is skipped while offline
        assertEquals(2, s.dc.beats.size());
        advance(30);
        DataCollect.getInstance().appOnline(game);
        assertEquals(DcUpService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        advance(30);
        beats(3);
        // 20 seconds before going offline plus 30 after coming back is 50000; the 70 seconds
        // offline are not counted.
        assertEquals("50000", duration(2));

        DataCollect.getInstance().stop(game);
        // After stop no further beats are sent, so the count stays at 3.
        advance(60);
        DataCollect.getInstance().appDestroy(game);
        waitFor(() -> s.dc.eventNames().endsWith("destroy"));
        assertEquals("init,offline,online,stop,destroy", s.dc.eventNames());
        assertEquals(3, s.dc.beats.size());
    }

    @Test
    public void minorGetsNoticeThenExitScreenThatLogsOut() throws Exception {
        // The minor limit is 2 minutes and the warning comes at 1 minute.
        s.dc.limitMs = 120_000;
        s.dc.warnMs = 60_000;
        login("12");
        enterServer();
        beats(1);
        advance(60);
        beats(2);
        // The second beat, at one minute, opens the notice screen with action 1.
        ActivityController<BSGameAntiIndulegnceActivity> notice = screen(1);
        View one = notice.get().findViewById(R.id.obratix_dc_themeone);
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.GONE, notice.get().findViewById(R.id.obratix_dc_themeone_anti_secondtext).getVisibility());
        assertTrue(text(notice, R.id.obratix_dc_themeone_anti_firsttext).contains("1分钟"));
        notice.get().findViewById(R.id.bagamesdk_dc_themeone_anti_submit).performClick();
        assertTrue(notice.get().isFinishing());
        // Closing the notice does not log out.
        assertEquals(0, exits);

        // The stub is told to ask for the second screen on the next beat.
        s.dc.view = 2;
        advance(60);
        beats(3);
        ActivityController<BSGameAntiIndulegnceActivity> exit = screen(2);
        assertEquals(View.GONE, exit.get().findViewById(R.id.obratix_dc_themeone).getVisibility());
        assertEquals(View.VISIBLE, exit.get().findViewById(R.id.obratix_dc_themetwo_anti_secondtext).getVisibility());
        assertTrue(text(exit, R.id.obratix_dc_themetwo_anti_firsttext).contains("2分钟"));
        advance(60);
        // Once the exit screen is up, no more beats are sent.
        assertEquals(3, s.dc.beats.size());
        exit.get().onBackPressed();
        // Back is ignored on the exit screen; only its close button finishes it.
        assertFalse(exit.get().isFinishing());
        exit.get().findViewById(R.id.obratix_dc_themetwo_title_close).performClick();
        assertTrue(exit.get().isFinishing());
        assertEquals(1, exits);
        // The exit listener's appDestroy adds only a destroy event after init, with no stop or
        // offline.
        waitFor(() -> s.dc.eventNames().equals("init,destroy"));
    }

    private ActivityController<BSGameAntiIndulegnceActivity> screen(int action) {
        // Runs the work posted to the main looper so that the screen's start intent has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BSGameAntiIndulegnceActivity.class.getName(), intent.getComponent().getClassName());
        // A missing action extra reads as 0, which fails both expected actions.
        assertEquals(action, intent.getIntExtra("action", 0));
        return Robolectric.buildActivity(BSGameAntiIndulegnceActivity.class, intent).setup();
    }

    private static String text(ActivityController<?> c, int id) {
        return ((TextView) c.get().findViewById(id)).getText().toString();
    }
}
