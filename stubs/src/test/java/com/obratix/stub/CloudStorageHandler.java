/*
 * Stand-in for the cloud-save server (mounted at /cloud-storage): users per (gameId, userId), two save
 * slots each holding the real uploaded zip, MD5/size and quota checks, and a log of the requests.
 */
package com.obratix.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStorageHandler implements HttpHandler {
    public static final long DEFAULT_QUOTA = 20L << 20;

    public static final class Slot {
        public String archiveId = "", desc = "", md5 = "";
        public long time, size;
        public byte[] bytes;
    }

    public static final class User {
        public String token, ext;
        public long quota = DEFAULT_QUOTA;
        public final Map<String, Slot> slots = new LinkedHashMap<>();

        User() {
            slots.put("1", new Slot());
            slots.put("2", new Slot());
        }
    }

    /** Key: gameId + "/" + userId. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** One entry a request: "path" and the text parts. */
    public final List<Map<String, String>> log = Collections.synchronizedList(new ArrayList<>());

    public void reset() {
        users.clear();
        log.clear();
    }

    public User user(String gameId, String userId) {
        return users.get(gameId + "/" + userId);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/cloud-storage".length());
        if (path.equals("/api/client/verify_channel")) {
            StubServer.send(ex, 200, "{}");
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        byte[] file = parseMultipart(ex, p);
        Map<String, String> entry = new LinkedHashMap<>(p);
        entry.put("path", path);
        log.add(entry);
        String gameId = p.getOrDefault("gameId", ""), userId = p.getOrDefault("userId", "");
        String token = p.getOrDefault("accessToken", "");
        User u = user(gameId, userId);
        boolean auth = u != null && !token.isEmpty() && token.equals(u.token);
        switch (path) {
            case "/storage/mult/config": {
                if (gameId.isEmpty()) {
                    reply(ex, "4001", "gameId missing", null);
                    return;
                }
                String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/cloud-storage";
                List<Object> items = List.of(
                        Map.of("key", "domain", "values", List.of(host)),
                        Map.of("key", "ping", "values", List.of("/api/client/verify_channel")));
                reply(ex, "0000", "ok", Map.of("configItems", items));
                return;
            }
            case "/storage/mult/register": {
                if (userId.isEmpty() || token.isEmpty()) {
                    reply(ex, "4401", "not registered", null);
                    return;
                }
                boolean known = u != null;
                if (!known) {
                    u = new User();
                    users.put(gameId + "/" + userId, u);
                }
                u.token = token;
                u.ext = p.get("ext");
                reply(ex, known ? "4103" : "0000", known ? "already registered" : "ok", null);
                return;
            }
            case "/storage/mult/list": {
                if (!auth) {
                    reply(ex, "4401", "not registered", null);
                    return;
                }
                List<Object> files = new ArrayList<>();
                for (Map.Entry<String, Slot> e : u.slots.entrySet()) {
                    Slot s = e.getValue();
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("archiveId", s.archiveId);
                    f.put("archiveSlot", e.getKey());
                    f.put("archiveDesc", s.desc);
                    f.put("archiveTime", s.time);
                    f.put("archiveSize", s.size);
                    files.add(f);
                }
                reply(ex, "0000", "ok", Map.of("files", files));
                return;
            }
            case "/storage/mult/upload": {
                if (!auth) {
                    reply(ex, "4401", "not registered", null);
                    return;
                }
                Slot slot = u.slots.get(p.get("archiveSlot"));
                if (slot == null || file == null) {
                    reply(ex, "4001", "bad slot or file", null);
                    return;
                }
                if (!StubServer.md5(file).equals(p.get("archiveMd5")) || !String.valueOf(file.length).equals(p.get("archiveSize"))) {
                    reply(ex, "4002", "md5 or size mismatch", null);
                    return;
                }
                long others = 0;
                for (Slot s : u.slots.values()) {
                    others += s == slot ? 0 : s.size;
                }
                if (others + file.length > u.quota) {
                    reply(ex, "4201", "no enough space", null);
                    return;
                }
                slot.bytes = file;
                slot.archiveId = UUID.randomUUID().toString();
                slot.desc = p.getOrDefault("archiveDesc", "");
                slot.time = Long.parseLong(p.getOrDefault("archiveTime", "0"));
                slot.size = file.length;
                slot.md5 = p.get("archiveMd5");
                reply(ex, "0000", "ok", null);
                return;
            }
            case "/storage/mult/download":
            case "/storage/mult/delete": {
                boolean download = path.endsWith("download");
                Slot slot = null;
                for (Slot s : auth ? u.slots.values() : List.<Slot>of()) {
                    slot = !s.archiveId.isEmpty() && s.archiveId.equals(p.get("archiveId")) ? s : slot;
                }
                if (!auth || slot == null) {
                    String body = json(auth ? "4404" : "4401", auth ? "archive not found" : "not registered", null);
                    StubServer.send(ex, download ? (auth ? 404 : 401) : 200, body);
                } else if (download) {
                    StubServer.send(ex, 200, "application/zip", slot.bytes);
                } else {
                    slot.archiveId = slot.desc = slot.md5 = "";
                    slot.time = slot.size = 0;
                    slot.bytes = null;
                    reply(ex, "0000", "ok", null);
                }
                return;
            }
            default:
                StubServer.send(ex, 404, json("4040", "no such path", null));
        }
    }

    private static void reply(HttpExchange ex, String code, String msg, Object data) throws IOException {
        StubServer.send(ex, 200, json(code, msg, data));
    }

    private static String json(String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return new Gson().toJson(m);
    }


    /** Text parts into p; returns the bytes of the part that has a filename (null if none). */
    private static byte[] parseMultipart(HttpExchange ex, Map<String, String> p) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = StubServer.bytes(ex);
        if (type == null || !type.startsWith("multipart/") || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int at = raw.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            if (raw.startsWith("--", start)) {
                break;
            }
            int next = raw.indexOf("\r\n" + boundary, start);
            if (next < 0) {
                break;
            }
            String part = raw.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(headers, "name");
            if (attr(headers, "filename") != null) {
                file = content;
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
        return file;
    }

    private static String attr(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        i = i < 0 ? headers.indexOf(";" + key + "=\"") : i;
        return i < 0 ? null : headers.substring(i + k.length(), headers.indexOf('"', i + k.length()));
    }
}
