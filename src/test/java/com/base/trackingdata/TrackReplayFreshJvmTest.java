package com.base.trackingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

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

import java.util.function.BooleanSupplier;

/** Runs in a JVM of its own (pom: fresh-jvm execution), so Track is not yet initialised. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackReplayFreshJvmTest {
    private static StubServer s;

    @BeforeClass
    public static void startStub() {
        s = StubServer.start();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void eventsBeforeInitAreReplayedByInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BSGameInfo.loadFromManifest(app);
        Track track = Track.getInstance(app);
        String evt = "early_" + System.nanoTime();
        track.reportCustomEvent(true, "p", evt, "M", "2", null);
        track.reportClickEvent(true, "p", evt + "_click", "M", "2", null);
        assertNull(track.queryLatestBean(app, evt));

        track.init(app, new UOTrackDelegate());
        until(() -> track.queryLatestBean(app, evt) != null && track.queryLatestBean(app, evt + "_click") != null);
        Track.resetSwitchState(true, true, false);
        until(() -> !s.collector.logs(evt).isEmpty() && !s.collector.logs(evt + "_click").isEmpty());
        assertEquals("CUSTOM", s.collector.logs(evt).get(0).kv("log_type"));
        assertEquals("CLICK", s.collector.logs(evt + "_click").get(0).kv("log_type"));
    }
}
