/*
 * Robolectric tests of Main's heartbeat against a stub server, with host lists supplied through a
 * test PreDefined. start resets the stub and loads a hot config. It then builds Main, runs init
 * and the first heartbeat through a started DcUpService, and checks for one config fetch and one
 * beat. advance moves the shadow clock and idles the loopers of live DataSdk threads, which is how
 * later beats are made to fire. A local socket that accepts and closes connections serves as a
 * dead host, counting each attempt so tests can tell whether it was tried again.
 */
package com.android.data.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.dc.activity.BSGameAntiIndulegnceActivity;
import com.obratix.android.dc.service.DcUpService;
import com.obratix.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Main with its own host lists (no "obratix.host"): host failover and the hot config. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private static StubServer s;
    /**
     * Connections the dead host accepted; a count that stops rising shows the host is no longer
     * tried.
     */
    private final AtomicInteger deadHits = new AtomicInteger();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private ServerSocket dead;
    private Main main;

    @BeforeClass
    public static void startStub() {
        s = StubServer.start();
    }

    /**
     * Destroys Main, closes the dead socket so its accept thread ends, and puts back the
     * obratix.host property that start cleared.
     */
    @After
    public void tearDown() throws Exception {
        main.appDestroy(game);
        dead.close();
        System.setProperty("obratix.host", s.base);
    }

    // a host that takes the connection and closes it without an answer
    private String deadHost() throws Exception {
        // Port 0 lets the system pick a free port.
        dead = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket c = dead.accept()) {
                    deadHits.incrementAndGet();
                } catch (Exception e) {
                    // accept throws once tearDown closes the socket, which ends this loop and the
                    // thread.
                    return;
                }
            }
        });
        // As a daemon, a thread blocked in accept cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return "http://127.0.0.1:" + dead.getLocalPort();
    }

    private void start(Map<String, Object> hotConfig, String[] beatHttp, String[] beatHttps) {
        s.dc.reset();
        s.dc.hotConfig.putAll(hotConfig);
        // With the property cleared, the host lists given to Pre are the ones under test.
        System.clearProperty("obratix.host");
        main = new Main(new Pre(beatHttp, beatHttps, new String[]{s.base}, s.base));
        DataParamsModel p = new DataParamsModel();
        p.setUid("7");
        p.setApp_id("3");
        main.dCInitV2(game, p, "k");
        main.startHeartBeat(game);
        // Main queued DcUpService through the application; Robolectric does not run started
        // services by itself, so the test builds it and calls startCommand by hand.
        Robolectric.buildService(DcUpService.class, shadowOf(game.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // advance(0) moves no time but idles the report thread, so the queued config fetch and the
        // first beat finish before the counts are checked.
        advance(0);
        assertEquals(1, s.dc.hotConfigGets.get());
        assertEquals(1, s.dc.beats.size());
    }

    /** Moves the clock and runs what the report thread has due. */
    public static void advance(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        for (Looper l : ShadowLooper.getAllLoopers()) {
            // Only live loopers of threads named DataSdk are idled; a thread that has already quit
            // is skipped.
            if (l.getThread().getName().equals("DataSdk") && l.getThread().isAlive()) {
                shadowOf(l).idle();
            }
        }
    }

    @Test
    public void deadHostIsSkippedAndLiveOneMovedFirst() throws Exception {
        String dead = deadHost();
        // https_toggle 0 picks the http list; interval 5 s is raised to the 10 s minimum
        start(Map.of("https_toggle", 0, "interval", 5), new String[]{dead, s.base}, new String[]{dead});
        // The first beat tried the dead host before the stub, so at least one connection reached
        // it.
        int hits = deadHits.get();
        assertTrue(hits > 0);
        advance(10);
        assertEquals(2, s.dc.beats.size());
        // The hot config's 5 s interval is below getMinimumIntervalTime's 10 000 ms, so the second
        // beat comes at 10 s and reports a duration of 10000.
        assertEquals("10000", s.dc.beats.get(1).get("duration"));
        // An unchanged count shows that the second beat went straight to the live host.
        assertEquals(hits, deadHits.get());
    }

    @Test
    public void badHotConfigKeepsDefaults() throws Exception {
        // The interval "soon" is not a number, and the test expects the whole config to be
        // ignored. The dead http host is never hit, so the https list, which holds only the stub,
        // stays in use despite https_toggle 0.
        start(Map.of("https_toggle", 0, "interval", "soon"), new String[]{deadHost()}, new String[]{s.base});
        // Pre's getIntervalTime is 60 000 ms: at 59 s no second beat is due, and one more second
        // makes it fire.
        advance(59);
        assertEquals(1, s.dc.beats.size());
        advance(1);
        assertEquals(2, s.dc.beats.size());
        assertEquals(0, deadHits.get());
    }

    /**
     * Fixed settings for Main: the given http and https lists, the stub as both free lists, a hot
     * config URL on the stub, a 10 s minimum and a 60 s default interval.
     */
    private static class Pre implements PreDefined {
        final String[] http, https, free;
        final String cdn;

        Pre(String[] http, String[] https, String[] free, String base) {
            this.http = http;
            this.https = https;
            this.free = free;
            this.cdn = base + "/gamesdk/dataSdkHotConfig.json";
        }

        public long getMinimumIntervalTime() { return 10_000L; }
        public void getDeviceInfoWithPermission(TelephonyManager t, JSONObject o) { }
        public String[] getDefaultHttpList() { return http; }
        public String[] getDefaultHttpsList() { return https; }
        public int getEnv() { return 3; }
        public String getCDNUrl() { return cdn; }
        public Class<?> getAntiIndulgenceActivityClass() { return BSGameAntiIndulegnceActivity.class; }
        public String[] getDefaultFreeHttpList() { return free; }
        public String[] getDefaultFreeHttpsList() { return free; }
        public long getIntervalTime() { return 60_000L; }
        public String getSdkVersion() { return "2.5.0"; }
        public Class<?> getServiceClass() { return DcUpService.class; }
        public Map<String, Object> getStaticData() { return Map.of(); }
        public String getOldBuvid() { return ""; }
        public String getCurBuvid() { return ""; }
    }
}
