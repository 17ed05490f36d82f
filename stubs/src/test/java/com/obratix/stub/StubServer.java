/*
 * Stand-in for the remote services the SDK talks to (SDK API, data collection, tracking collector,
 * cloud storage): one local HTTP server on 127.0.0.1 with a handler per service. Each handler keeps
 * real state and computes its answers from the requests. Tests start it with StubServer.start(),
 * which also points the code at it through the system property "obratix.host".
 */
package com.obratix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    private static StubServer instance;

    public final String base;
    public final SdkApiHandler sdk = new SdkApiHandler(this);
    public final DataCollectHandler dc = new DataCollectHandler();
    public final CollectorHandler collector = new CollectorHandler();
    public final CloudStorageHandler cloud = new CloudStorageHandler();
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/api/client/", sdk);
        http.createContext("/privacy/", sdk);
        http.createContext("/gamesdk/uoSdkHotConfig.json", sdk);
        http.createContext("/dc/", dc);
        http.createContext("/gamesdk/dataSdkHotConfig.json", dc);
        http.createContext("/collector/api/report", collector);
        http.createContext("/cloud-storage/", cloud);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the one server of this JVM (once) and sets "obratix.host" to its base URL. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("obratix.host", instance.base);
        return instance;
    }

    public static byte[] bytes(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Form fields of the query and a urlencoded body: a repeated key keeps its first value, a bare name is "". */
    public static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), out);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"GET".equals(ex.getRequestMethod()) && (type == null || type.contains("urlencoded"))) {
            parse(new String(bytes(ex), StandardCharsets.UTF_8), out);
        }
        return out;
    }

    private static void parse(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(key, value);
        }
    }

    /** Lowercase hex MD5 of the bytes. */
    public static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
