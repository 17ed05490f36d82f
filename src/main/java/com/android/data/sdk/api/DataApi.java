/*
 * A process-wide singleton that owns one HandlerThread per session; every network call runs there,
 * so beats and reports go out one at a time in the order they were posted. init must precede the
 * other calls, which return or do nothing while the handler is null, and release ends the session.
 * Shared fields are guarded by the object's lock, taken around reads and writes but not across a
 * network call. Each request walks a SchemaHostList in order and promotes the host that answered.
 */
package com.android.data.sdk.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.data.sdk.Main;
import com.android.data.sdk.domain.model.DataUpModel;
import com.android.data.sdk.domain.model.SchemaHostList;
import com.android.data.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Sends the heart beats and the event reports on its own thread. The play time of a beat is the
 * time spent online since the last beat.
 */
public class DataApi {
    public static final int STATE_NONE = 0;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_OFFLINE = 2;

    private static final String TAG = "DataSdk";
    private static final int TIMEOUT_MS = 5000;
    private static final DataApi INSTANCE = new DataApi();

    private HandlerThread thread;
    private Handler handler;
    private Main main;
    private SchemaHostList hosts;
    private DataUpModel upModel;
    private long periodMs;
    private long minMs;
    private int state = STATE_NONE;
    /**
     * since is the elapsed-realtime start of the current online stretch; playMs holds online time
     * from earlier stretches that no beat has sent yet.
     */
    private long since;
    private long playMs;
    /**
     * True between startReport and stopReport; a tick that finds it false ends without posting or
     * rescheduling.
     */
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            beat();
        }
    };

    private DataApi() {
    }

    public static DataApi getInstance() {
        return INSTANCE;
    }

    public synchronized int getState() {
        return state;
    }

    public void init(Main main, SchemaHostList hosts, DataUpModel upModel, long periodMs, long minMs) {
        // Cancels any tick queued on an earlier session's handler before the fields are replaced.
        stopReport();
        synchronized (this) {
            this.main = main;
            this.hosts = hosts;
            this.upModel = upModel;
            this.periodMs = periodMs;
            this.minMs = minMs;
            thread = new HandlerThread("DataSdk");
            thread.start();
            handler = new Handler(thread.getLooper());
            state = STATE_ONLINE;
            since = SystemClock.elapsedRealtime();
            playMs = 0;
        }
    }

    public synchronized void loadHotConfig(final String url) {
        if (handler == null) {
            return;
        }
        // The hosts are read under the lock and captured, so the config lands on this session's
        // list even if init runs again before the task does.
        final SchemaHostList h = hosts;
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyHotConfig(h, url);
            }
        });
    }

    // Everything is read before anything is set, so a bad config leaves the defaults.
    private void applyHotConfig(SchemaHostList h, String url) {
        try {
            JSONObject config = new JSONObject(get(url));
            // A missing https_toggle gives -1 and a missing interval 0, and both leave the current
            // values; the interval is in seconds, so 30 becomes 30,000 ms.
            int toggle = config.has("https_toggle") ? config.getInt("https_toggle") : -1;
            long interval = config.has("interval") ? config.getLong("interval") : 0;
            String beatHttp = config.optString("heart_beat_http");
            String beatHttps = config.optString("heart_beat_https");
            String reportHttp = config.optString("report_http");
            String reportHttps = config.optString("report_https");
            if (toggle >= 0) {
                h.setHttpsToggle(toggle);
            }
            if (!TextUtils.isEmpty(beatHttp)) {
                h.setHttpList(beatHttp, SchemaHostList.TYPE_HEART_BEAT);
            }
            if (!TextUtils.isEmpty(beatHttps)) {
                h.setHttpsList(beatHttps, SchemaHostList.TYPE_HEART_BEAT);
            }
            if (!TextUtils.isEmpty(reportHttp)) {
                h.setHttpList(reportHttp, SchemaHostList.TYPE_REPORT_DATA);
            }
            if (!TextUtils.isEmpty(reportHttps)) {
                h.setHttpsList(reportHttps, SchemaHostList.TYPE_REPORT_DATA);
            }
            if (interval > 0) {
                setPeriod(interval * 1000);
            }
        } catch (IOException | JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    private synchronized void setPeriod(long ms) {
        // With minMs at 10,000, an interval of 5 seconds gives 5,000 ms, raised to 10,000.
        periodMs = Math.max(ms, minMs);
    }

    public synchronized void startReport() {
        // Without the running check a second call would queue a second tick chain and double the
        // beat rate.
        if (handler == null || running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public synchronized void stopReport() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    private void beat() {
        Main m;
        SchemaHostList h;
        Map<String, String> params = null;
        synchronized (this) {
            if (!running) {
                return;
            }
            m = main;
            h = hosts;
            // While offline no beat is sent, but the tick is still rescheduled below, so beats
            // resume on the first tick after going online.
            if (state != STATE_OFFLINE) {
                long now = SystemClock.elapsedRealtime();
                params = upModel.toParams();
                // duration adds carried time to the current stretch, e.g. 20,000 carried and
                // 15,000 since the last reset give 35,000; both are then reset so no time is sent
                // twice.
                params.put("duration", String.valueOf(playMs + now - since));
                params.put("ts", String.valueOf(System.currentTimeMillis()));
                playMs = 0;
                since = now;
            }
        }
        // The request runs outside the lock, so state changes and reports are not blocked while it
        // waits on the network.
        if (params != null) {
            JSONObject data = post(h, SchemaHostList.TYPE_HEART_BEAT, "/dc/heartbeat", params);
            if (data != null) {
                long interval = data.optLong("interval");
                if (interval > 0) {
                    setPeriod(interval * 1000);
                }
                if (data.optInt("action") != 0) {
                    m.onServerAction(data);
                }
            }
        }
        // Rescheduled after the request, so the period counts from the end of a beat; the running
        // check lets a stopReport made during the request, such as by an exit action, end the
        // chain.
        synchronized (this) {
            if (running && handler != null) {
                handler.postDelayed(tick, periodMs);
            }
        }
    }

    public void onOnline(int prev) {
        synchronized (this) {
            if (handler == null) {
                return;
            }
            state = STATE_ONLINE;
            // prev is the caller's view of the earlier state; an online-to-online call keeps the
            // clock and sends no report.
            if (prev == STATE_ONLINE) {
                return;
            }
            since = SystemClock.elapsedRealtime();
        }
        report("online");
    }

    public void onOffline(int prev) {
        synchronized (this) {
            if (handler == null) {
                return;
            }
            state = STATE_OFFLINE;
            if (prev == STATE_OFFLINE) {
                return;
            }
            // The stretch that just ended is carried into playMs, e.g. online since 100,000 and
            // offline at 130,000 adds 30,000.
            playMs += SystemClock.elapsedRealtime() - since;
        }
        report("offline");
    }

    public void report(String event) {
        final Map<String, String> params;
        final SchemaHostList h;
        final Handler target;
        synchronized (this) {
            if (handler == null) {
                return;
            }
            // toParams returns a copy, so adding event and ts below does not change the shared
            // model.
            params = upModel.toParams();
            h = hosts;
            target = handler;
        }
        params.put("event", event);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        target.post(new Runnable() {
            @Override
            public void run() {
                post(h, SchemaHostList.TYPE_REPORT_DATA, "/dc/report", params);
            }
        });
    }

    /**
     * Ends the thread after the reports already queued, and forgets the session.
     */
    public void release() {
        // Called before the lock so no new tick is queued; a beat already running then sees
        // running false and does not reschedule.
        stopReport();
        synchronized (this) {
            if (thread != null) {
                thread.quitSafely();
            }
            thread = null;
            handler = null;
            main = null;
            hosts = null;
            upModel = null;
            state = STATE_NONE;
        }
    }

    // Tries the hosts in order; the first one that gives a JSON answer is moved to the front.
    private JSONObject post(SchemaHostList h, int type, String path, Map<String, String> params) {
        // Heart beats use the schema host list and reports the free list; the body is encoded once
        // and reused for each host.
        List<String> list = type == SchemaHostList.TYPE_HEART_BEAT ? h.getSchemaHostList() : h.getSchemaFreeHostList();
        byte[] body;
        try {
            body = encode(params).getBytes(StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
        for (String host : list) {
            if (TextUtils.isEmpty(host)) {
                continue;
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(host + path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                int status = conn.getResponseCode();
                // A non-2xx status moves on to the next host; the finally block still disconnects
                // on continue.
                if (status < 200 || status >= 300) {
                    continue;
                }
                JSONObject answer = new JSONObject(read(conn.getInputStream()));
                if (type == SchemaHostList.TYPE_HEART_BEAT) {
                    // Only a host that returned parseable JSON is promoted, identified by its
                    // protocol and authority.
                    h.sortSchemaHosts(url.getProtocol(), url.getAuthority());
                } else {
                    h.sortSchemaFreeHosts(url.getProtocol(), url.getAuthority());
                }
                // A non-zero code is only logged; the host is still promoted and the data object
                // still returned, or null when there is none, as when every host fails.
                if (answer.optInt("code") != 0) {
                    Log.w(TAG, path + ": " + answer.optString("message"));
                }
                return answer.optJSONObject("data");
            } catch (IOException | JSONException e) {
                LogUtils.printExceptionStackTrace(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are form-encoded as UTF-8 in the map's order, so a space becomes
            // '+'.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read gives -1 at end of stream; the whole body is buffered, then decoded as UTF-8.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
