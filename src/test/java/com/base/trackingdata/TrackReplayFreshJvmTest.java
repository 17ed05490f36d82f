/*
 * Checks that custom and click events reported before Track.init are not stored, and that init
 * replays them. After init both rows appear in the local store, and once the switches open both
 * reach the stub collector with log types CUSTOM and CLICK. The nanoTime suffix keeps rows from
 * earlier runs from matching.
 */
package com.base.trackingdata;

import static com.obratix.uo.demo.xm.DemoAppStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.imp.UOTrackDelegate;
import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Runs in a JVM of its own (surefire reuseForks=false), so Track is not yet initialised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackReplayFreshJvmTest {
    private static StubServer s;

    @BeforeClass
    public static void startStub() {
        s = StubServer.start();
    }

    @Test
    public void eventsBeforeInitAreReplayedByInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test application is a plain Application, so the game info is loaded from the
        // manifest here by hand.
        BSGameInfo.loadFromManifest(app);
        Track track = Track.getInstance(app);
        String evt = "early_" + System.nanoTime();
        track.reportCustomEvent(true, "p", evt, "M", "2", null);
        track.reportClickEvent(true, "p", evt + "_click", "M", "2", null);
        // Before init, no row exists yet for the first event.
        assertNull(track.queryLatestBean(app, evt));

        track.init(app, new UOTrackDelegate());
        waitFor(() -> track.queryLatestBean(app, evt) != null && track.queryLatestBean(app, evt + "_click") != null);
        // Opening both switches lets the replayed rows go out to the collector.
        Track.resetSwitchState(true, true, false);
        waitFor(() -> !s.collector.logs(evt).isEmpty() && !s.collector.logs(evt + "_click").isEmpty());
        assertEquals("CUSTOM", s.collector.logs(evt).get(0).kv("log_type"));
        assertEquals("CLICK", s.collector.logs(evt + "_click").get(0).kv("log_type"));
    }
}
