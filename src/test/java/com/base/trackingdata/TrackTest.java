/*
 * Robolectric tests of Track as the application set it up, reporting to the stub collector. They
 * cover stored events sent in batches and marked uploaded, product events, focus rules, direct
 * sends with callbacks and retries, the latest-row query, and the local and remote switches. Each
 * test starts with reportUrl on the stub, and restore puts back the URL, sampling, whitelist and
 * switches afterwards. until polls for up to 20 s; row reads the newest stored row as JSON,
 * uploadedRow accepts it only once Uploaded is true, and log waits for the collector's first log
 * of an event.
 */
package com.base.trackingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.mq.EventMessage;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.mq.EventMessageQueue;
import com.obratix.stub.CollectorHandler;
import com.obratix.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Track as the application starts it (BSGameApplication), against the stub collector. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private static StubServer s;
    /**
     * Added to every id, so two ids made in the same nanosecond still differ.
     */
    private static int n;

    @BeforeClass
    public static void startStub() {
        s = StubServer.start();
    }

    @Before
    public void pointAtStub() {
        // One test aims reportUrl at a closed port, so every test starts again from the stub URL.
        Track.reportUrl = s.base + TrackConstants.REPORT_PATH;
    }

    @After
    public void restore() {
        Track.reportUrl = s.base + TrackConstants.REPORT_PATH;
        Track.isSample = true;
        Track.WHITE_EVENT_ID = "";
        Track.resetSwitchState(true, true, false);
        // Handle what is queued now, so that no event loses its message when Robolectric resets loopers.
        shadowOf(EventMessageLooper.getInstance().getLooper()).idle();
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static String id(String p) {
        return p + "_" + System.nanoTime() + "_" + (++n);
    }

    /**
     * Polls until call gives non-null; idles the main looper (HTTP callbacks) only if idle. Robolectric
     * clears background loopers between tests, so a queued event can miss its looper message: each
     * poll queues an ignored message (type 0), which makes the looper take the next event.
     */
    private static <T> T until(boolean idle, Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T v;
        while ((v = call.call()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            EventMessageQueue.getInstance().put(new EventMessage(0));
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A short sleep between polls gives the report thread and HTTP work time to progress.
            Thread.sleep(20);
        }
        return v;
    }

    private static JSONObject row(String evt) throws Exception {
        String json = Track.getInstance().queryLatestBean(ctx(), evt);
        // A missing row gives null, which until reads as not ready yet.
        return json == null ? null : new JSONObject(json);
    }

    private static JSONObject uploadedRow(String evt) throws Exception {
        JSONObject r = row(evt);
        return r != null && r.getBoolean("Uploaded") ? r : null;
    }

    private static CollectorHandler.Log log(String evt) throws Exception {
        // Waits up to 20 s for the first log the collector received with this event id.
        return until(false, () -> {
            List<CollectorHandler.Log> l = s.collector.logs(evt);
            return l.isEmpty() ? null : l.get(0);
        });
    }

    /** Counts callback calls: [successes, errors]. */
    private static StringCallback counting(AtomicInteger ok, AtomicInteger err) {
        return new StringCallback() {
            @Override
            public void onSuccess(String response) {
                ok.incrementAndGet();
            }

            @Override
            public void onError(Exception e) {
                err.incrementAndGet();
            }
        };
    }

    @Test
    public void customEventIsStoredThenSentByTheBatchAndMarkedUploaded() throws Exception {
        String evt = id("j2");
        // This custom event is first stored, not sent: its row shows Uploaded false until the
        // switches are reset.
        Track.getInstance().reportCustomEvent(true, "gs-cloud-storage", evt, "M", "1",
                Collections.singletonMap("slot", "3"));
        assertFalse(until(false, () -> row(evt)).getBoolean("Uploaded"));
        // Resetting the switches lets the batch send the stored row.
        Track.resetSwitchState(true, true, false);
        CollectorHandler.Log l = log(evt);
        // Level 1 and is_focus false mark this batched event; the extension map arrives as a JSON
        // string in the extensions kv.
        assertEquals("1", l.log.getString("level"));
        assertEquals("CUSTOM", l.kv("log_type"));
        assertEquals("false", l.kv("is_focus"));
        assertEquals("gs-cloud-storage", l.kv("page_name"));
        assertEquals("3", new JSONObject(l.kv("extensions")).getString("slot"));
        assertEquals(TrackConstants.TOPICID, l.topicId);
        // Uploaded turns true only after the upload's HTTP callback runs, which is why this poll
        // idles the main looper.
        JSONObject r = until(true, () -> uploadedRow(evt));
        // The stored row's game_id holds the log_id that was sent, tying the row to the log.
        assertEquals(l.log.getString("log_id"), r.getString("game_id"));
    }

    @Test
    public void productEventIsSentAtOnceWithItsTimes() throws Exception {
        String page = id("pay");
        // With no switch reset in this test, the product event still reaches the collector at
        // level 3 with focus true, and its extensions carry time and stage_time.
        Track.getInstance().reportProductEvent(page, page + ".start", null);
        CollectorHandler.Log l = log(page + ".start");
        assertEquals("3", l.log.getString("level"));
        assertEquals("PRODUCT", l.kv("log_type"));
        assertEquals("true", l.kv("is_focus"));
        JSONObject ext = new JSONObject(l.kv("extensions"));
        assertTrue(ext.has("time") && ext.has("stage_time"));
        until(true, () -> uploadedRow(page + ".start"));
    }

    @Test
    public void whitelistAndUnsampledForceMakeCustomEventsFocused() throws Exception {
        String white = id("white");
        // Whitelisting the event id makes it focused even when it is reported with false.
        Track.WHITE_EVENT_ID = white;
        Track.getInstance().reportCustomEvent(false, "p", white, "M", "2", null);
        assertEquals("true", log(white).kv("is_focus"));
        // With sampling off, an event reported with true is also sent as focused, still as CUSTOM.
        Track.isSample = false;
        String forced = id("forced");
        Track.getInstance().reportCustomEvent(true, "p", forced, "M", "2", null);
        assertEquals("true", log(forced).kv("is_focus"));
        assertEquals("CUSTOM", log(forced).kv("log_type"));
    }

    @Test
    public void directSendCallsBackOnceWithoutARow() throws Exception {
        String evt = id("j4");
        AtomicInteger ok = new AtomicInteger(), err = new AtomicInteger();
        // This overload sends at once with a callback: level 3, no stored row, and one onSuccess.
        Track.getInstance().reportCustomEvent("p", "M", evt, null, counting(ok, err));
        until(true, () -> ok.get() > 0 ? ok : null);
        assertEquals("3", log(evt).log.getString("level"));
        assertNull(row(evt));
        // Idling once more would run a second queued callback, so the count of 1 shows none was
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ok.get());
        assertEquals(0, err.get());
    }

    @Test
    public void directSendReportsOneErrorAfterItsRetries() throws Exception {
        int port;
        // Opening and closing a server socket yields a port with nothing listening, so every
        // attempt is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Track.reportUrl = "http://127.0.0.1:" + port + TrackConstants.REPORT_PATH;
        AtomicInteger ok = new AtomicInteger(), err = new AtomicInteger();
        // One retry against the closed port still ends in exactly one error and no success.
        Track.getInstance().reportCustomEvent("p", "M", id("down"), null, 1, counting(ok, err));
        until(true, () -> err.get() > 0 ? err : null);

        Track.reportUrl = s.base + TrackConstants.REPORT_PATH;
        int rejected = s.collector.rejected();
        AtomicInteger ok2 = new AtomicInteger(), err2 = new AtomicInteger();
        // A body the collector counts as rejected. With 2 retries the collector sees 3 rejected
        // posts, the first plus two retries, yet the callback reports a single error.
        String body = "{\"logs\":[{\"level\":\"3\",\"kvs\":{\"event_id\":\"" + id("bad") + "\"}}]}";
        TrackApi.reportInfo(TrackConstants.APPID, TrackConstants.TOPICID, "bad", body, 2, counting(ok2, err2));
        until(true, () -> err2.get() > 0 ? err2 : null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, s.collector.rejected() - rejected);
        assertEquals(1, err.get());
        assertEquals(1, err2.get());
        assertEquals(0, ok.get() + ok2.get());
    }

    @Test
    public void queryLatestBeanGivesTheNewestRow() throws Exception {
        String evt = id("j5");
        // Two reports share one id; the query must return the second one, told apart by its v
        // extension.
        Track.getInstance().reportCustomEvent(false, "p", evt, "M", "2", Collections.singletonMap("v", "old"));
        until(false, () -> row(evt));
        Track.getInstance().reportCustomEvent(false, "p", evt, "M", "2", Collections.singletonMap("v", "new"));
        // An older row means the newer one is not yet stored, so polling continues until
        // trackDetail holds new.
        JSONObject r = until(false, () -> {
            JSONObject x = row(evt);
            return x.getString("trackDetail").contains("new") ? x : null;
        });
        // The row JSON must carry these keys and must not carry server_id, app_id or isWrite;
        // logLevel is the level passed in.
        for (String k : new String[] {"logid", "eventId", "pageName", "logType", "user_id", "deviceInfo",
                "logLevel", "trace_id", "game_id", "model_name", "is_focus", "trackSn", "Uploaded"}) {
            assertTrue(k, r.has(k));
        }
        assertFalse(r.has("server_id") || r.has("app_id") || r.has("isWrite"));
        assertEquals("2", r.getString("logLevel"));
        // An id that was never reported gives null.
        assertNull(Track.getInstance().queryLatestBean(ctx(), id("none")));
    }

    @Test
    public void localSwitchDropsEventsAndRemoteSwitchHoldsThem() throws Exception {
        String dropped = id("dropped");
        // Local switch off: this event is dropped and never stored.
        Track.resetSwitchState(false, false, false);
        Track.getInstance().reportCustomEvent(true, "p", dropped, "M", "2", null);
        // Local on, remote off: the product event is stored but held back.
        Track.resetSwitchState(true, false, false);
        String held = id("held");
        Track.getInstance().reportProductEvent(held, held + ".start", null);
        until(false, () -> row(held + ".start"));
        assertNull(row(dropped));
        // A direct send ignores the switch; once it is answered, the held event would have been too.
        AtomicInteger ok = new AtomicInteger(), err = new AtomicInteger();
        Track.getInstance().reportCustomEvent("p", "M", id("probe"), null, counting(ok, err));
        until(true, () -> ok.get() > 0 ? ok : null);
        // Checked after the probe's answer, an empty log list shows that the remote switch held
        // the event.
        assertTrue(s.collector.logs(held + ".start").isEmpty());
        // Opening the remote switch releases the held event, which is sent as focused.
        Track.resetSwitchState(true, true, false);
        assertEquals("true", log(held + ".start").kv("is_focus"));
    }
}
