/*
 * Stand-in for the event-tracking collector (POST /collector/api/report): checks that L-Sign is the
 * lowercase hex MD5 of the raw body, and stores each accepted log with its L-App-Id and L-Topic-Id.
 */
package com.obratix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CollectorHandler implements HttpHandler {

    /** One accepted log as sent, with the ids of the request headers. */
    public static final class Log {
        public final String appId;
        public final String topicId;
        public final JSONObject log;

        Log(String appId, String topicId, JSONObject log) {
            this.appId = appId;
            this.topicId = topicId;
            this.log = log;
        }

        public String kv(String key) {
            JSONObject kvs = log.optJSONObject("kvs");
            return kvs == null ? null : kvs.optString(key, null);
        }
    }

    private final List<Log> logs = new CopyOnWriteArrayList<>();
    private final AtomicInteger rejected = new AtomicInteger();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, "{\"code\":-1,\"message\":\"method not allowed\"}");
            return;
        }
        byte[] body = StubServer.bytes(ex);
        if (!StubServer.md5(body).equals(ex.getRequestHeaders().getFirst("L-Sign"))) {
            reject(ex, "bad sign");
            return;
        }
        List<JSONObject> got = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("logs");
            for (int i = 0; i < array.length(); i++) {
                got.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            got.clear();
        }
        if (got.isEmpty()) {
            reject(ex, "bad body");
            return;
        }
        String appId = ex.getRequestHeaders().getFirst("L-App-Id");
        String topicId = ex.getRequestHeaders().getFirst("L-Topic-Id");
        for (JSONObject log : got) {
            logs.add(new Log(appId, topicId, log));
        }
        StubServer.send(ex, 200, "{\"code\":0,\"accepted\":" + got.size() + "}");
    }

    private void reject(HttpExchange ex, String message) throws IOException {
        rejected.incrementAndGet();
        StubServer.send(ex, 400, "{\"code\":-1,\"message\":\"" + message + "\"}");
    }

    /** The stored logs whose kvs.event_id is eventId, oldest first. */
    public List<Log> logs(String eventId) {
        List<Log> out = new ArrayList<>();
        for (Log log : logs) {
            if (eventId.equals(log.kv("event_id"))) {
                out.add(log);
            }
        }
        return out;
    }

    /** How many POSTs were answered 400. */
    public int rejected() {
        return rejected.get();
    }
}
