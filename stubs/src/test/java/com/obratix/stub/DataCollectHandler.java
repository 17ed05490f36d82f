/*
 * Stand-in for the data-collection servers: the hot config (GET /gamesdk/dataSdkHotConfig.json),
 * the heart beat (POST /dc/heartbeat) and the event reports (POST /dc/report). Keeps play time and
 * the notice flag per (app_id, uid), and every beat and event; the anti-indulgence action of a beat
 * comes from the user's age and play time.
 */
package com.obratix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DataCollectHandler implements HttpHandler {
    /** Served as the hot config (values as given: numbers or text). */
    public final Map<String, Object> hotConfig = new ConcurrentHashMap<>();
    public final AtomicInteger hotConfigGets = new AtomicInteger();
    public final List<Map<String, String>> beats = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** Play ms per "app_id/uid". */
    public final Map<String, Long> playMs = new ConcurrentHashMap<>();
    public final Set<String> noticed = ConcurrentHashMap.newKeySet();
    public volatile long limitMs = 5_400_000L;
    public volatile long warnMs = 600_000L;
    public volatile int view = 1;
    /** Beat interval (s) sent with each beat's data; null sends none. */
    public volatile Integer beatIntervalS;

    public synchronized void reset() {
        hotConfig.clear();
        hotConfigGets.set(0);
        beats.clear();
        events.clear();
        playMs.clear();
        noticed.clear();
        limitMs = 5_400_000L;
        warnMs = 600_000L;
        view = 1;
        beatIntervalS = null;
    }

    /** The event names reported so far, in order. */
    public String eventNames() {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> e : events) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.get("event"));
        }
        return sb.toString();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/gamesdk/dataSdkHotConfig.json") && "GET".equals(ex.getRequestMethod())) {
                hotConfigGets.incrementAndGet();
                StubServer.send(ex, 200, new JSONObject(hotConfig).toString());
            } else if (path.equals("/dc/heartbeat") && "POST".equals(ex.getRequestMethod())) {
                StubServer.send(ex, 200, beat(StubServer.form(ex)).toString());
            } else if (path.equals("/dc/report") && "POST".equals(ex.getRequestMethod())) {
                Map<String, String> f = StubServer.form(ex);
                if (isEmpty(f.get("event"))) {
                    StubServer.send(ex, 200, answer(1, "event missing").toString());
                } else {
                    events.add(f);
                    StubServer.send(ex, 200, answer(0, "ok").toString());
                }
            } else {
                StubServer.send(ex, 404, "{}");
            }
        } catch (JSONException e) {
            StubServer.send(ex, 500, "{}");
        }
    }

    private synchronized JSONObject beat(Map<String, String> f) throws JSONException {
        String uid = f.get("uid");
        String appId = f.get("app_id");
        if (isEmpty(uid) || isEmpty(appId)) {
            return answer(1, "uid and app_id are required");
        }
        beats.add(f);
        String key = appId + "/" + uid;
        long play = playMs.merge(key, Math.max(0L, number(f.get("duration"))), Long::sum);
        long age = number(f.get("age"));
        boolean minor = age > 0 && age < 18;
        int action = 0;
        String content = "";
        String sub = "";
        long playedMin = play / 60_000L;
        long limitMin = limitMs / 60_000L;
        if (minor && play >= limitMs) {
            action = 2;
            content = "今日已游戏" + playedMin + "分钟，已达到未成年人每日" + limitMin + "分钟的上限。";
            sub = "请退出游戏，注意休息。";
        } else if (minor && play >= limitMs - warnMs && noticed.add(key)) {
            action = 1;
            content = "今日已游戏" + playedMin + "分钟，每日上限为" + limitMin + "分钟，还剩"
                    + Math.max(0L, (limitMs - play) / 60_000L) + "分钟。";
        }
        JSONObject data = new JSONObject()
                .put("action", action)
                .put("view", view)
                .put("title", action == 0 ? "" : "健康游戏提示")
                .put("content", content)
                .put("sub_content", sub);
        if (beatIntervalS != null) {
            data.put("interval", beatIntervalS.intValue());
        }
        return answer(0, "ok").put("data", data);
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
