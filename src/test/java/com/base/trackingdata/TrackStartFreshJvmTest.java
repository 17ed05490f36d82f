package com.base.trackingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM of its own (surefire reuseForks=false), so the application's start is the first init. */
@RunWith(RobolectricTestRunner.class)
public class TrackStartFreshJvmTest {
    private static StubServer s;

    @BeforeClass
    public static void startStub() {
        s = StubServer.start();
    }

    @Test
    public void theApplicationStartsTrackOnTheStubCollector() {
        assertEquals(s.base + "/collector/api/report", Track.reportUrl);
        assertTrue(Track.isOpenRemote);
        assertEquals(BSGameInfo.getInstance().appId, Track.appId);
    }
}
