/*
 * Stand-in for the UO SDK server (POST /api/client/..., GET /privacy/protocol.html, the hot config
 * GET /gamesdk/uoSdkHotConfig.json, logged as "uoSdkHotConfig"): keeps activations, users (per app,
 * channel and channel uid) with sessions, roles and zones, and orders, and computes every answer
 * from the request. It never calls out (not even notify_cp_url).
 */
package com.obratix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SdkApiHandler implements HttpHandler {

    /** CP secret for order signs, privacy page URL, products (id -> name and integer price). */
    public static final class Settings {
        public volatile String secret = "YOUR_SECRET_KEY";
        public volatile String privacyUrl = "";
        public final Map<String, Product> products = new ConcurrentHashMap<>();
    }

    public static final class Product {
        public final String name;
        public final int price;

        public Product(String name, int price) {
            this.name = name;
            this.price = price;
        }
    }

    /** A refusal that a test sets on a user: login or pay answers with this code. */
    public static final class Refusal {
        public final int code;
        public final String message;

        public Refusal(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static final class User {
        public final String userId, appId, channelId, channelUserId;
        public volatile String token, sessionId;
        public int age = 18, authStats = 1;
        public volatile Refusal loginRefusal, payRefusal;
        public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
        public final List<Map<String, String>> zones = new CopyOnWriteArrayList<>();
        /** Account closure: pending while voucherNo is set (epoch s); closed once its close time passed. */
        public volatile long applyTime, closeTime;
        public volatile String voucherNo;
        public volatile boolean closed;

        User(String userId, String appId, String channelId, String channelUserId) {
            this.userId = userId;
            this.appId = appId;
            this.channelId = channelId;
            this.channelUserId = channelUserId;
        }
    }

    public static final class Order {
        public final String orderNo;
        public final Map<String, String> fields;
        public final long time = System.currentTimeMillis();
        public volatile String status = "unpaid";
        public final int amount;

        Order(String orderNo, Map<String, String> fields, int amount) {
            this.orderNo = orderNo;
            this.fields = fields;
            this.amount = amount;
        }
    }

    public final Settings settings = new Settings();
    public final List<Map<String, String>> activations = new CopyOnWriteArrayList<>();
    /** Every request by endpoint name (path after /api/client/), in arrival order. */
    public final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    /** Users keyed by app_id/channel_id/channel_user_id. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);
    private final StubServer server;

    public SdkApiHandler(StubServer server) {
        this.server = server;
    }

    public User userById(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    public List<Map<String, String>> requests(String name) {
        return requests.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/privacy/protocol.html")) {
            StubServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>Privacy</h3>"
                    + "<button onclick=\"BiliJsObject.finishWithJson('{&quot;type&quot;:1}')\">agree</button>"
                    + "<button onclick=\"BiliJsObject.finishWithJson('{&quot;type&quot;:0}')\">refuse</button>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("/gamesdk/uoSdkHotConfig.json")) {
            requests("uoSdkHotConfig").add(StubServer.form(ex));
            StubServer.send(ex, 200, "{}"); // no hot setting is configured; the SDK keeps nothing of it
            return;
        }
        if (!path.startsWith("/api/client/") || !"POST".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 404, "{}");
            return;
        }
        String name = path.substring("/api/client/".length());
        Map<String, String> f = StubServer.form(ex);
        JSONObject r;
        try {
            r = answer(name, f);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (r == null) {
            StubServer.send(ex, 404, "{}");
            return;
        }
        requests(name).add(f);
        StubServer.send(ex, 200, r.toString());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0).put("message", "ok");
    }

    private static JSONObject err(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("message", msg);
    }

    private JSONObject answer(String name, Map<String, String> f) throws JSONException {
        String uid = f.getOrDefault("user_id", "");
        User user = userById(uid);
        switch (name) {
            case "activate":
                activations.add(f);
                return ok();
            case "config":
                return ok().put("config_http", server.base);
            case "privacy.url":
                return ok().put("privacy_url", settings.privacyUrl);
            case "bind.session":
                return bind(f);
            case "createrole":
                if (user == null) return err(1, "unknown user");
                user.roles.add(pick(f, "role_id", "role", "server_id", "server_name"));
                return ok();
            case "notify.zone":
                if (user == null) return err(1, "unknown user");
                user.zones.add(pick(f, "role_id", "role_name", "server_id", "server_name"));
                return ok();
            case "add.pay.order":
                return addOrder(f, user);
            case "add.tencent.order":
                JSONObject t = addOrder(f, user);
                return t.optInt("code") == 0 ? t.put("result", 0) : t;
            case "purchase/resume":
                return history(f, user);
            case "samsung.login.params":
                return ok().put("login_params", Base64.getEncoder().encodeToString(
                        f.getOrDefault("package_name", "").getBytes(StandardCharsets.UTF_8)))
                        .put("c_time", System.currentTimeMillis() / 1000);
            case "tencent.balance.m":
            case "tencent.present.m":
                return ok().put("balance", balances.getOrDefault(f.getOrDefault("openid", ""), 0));
            case "tencent.pay.m": {
                String openid = f.getOrDefault("openid", "");
                int bal = balances.getOrDefault(openid, 0), amt = parseInt(f.get("amt"));
                boolean covered = amt >= 0 && amt <= bal;
                if (covered) balances.put(openid, bal -= amt);
                return f.containsKey("order_no") ? ok().put("balance", bal) : ok().put("result", covered ? 0 : 1);
            }
            case "account/close.apply":
                return closeApply(userTokens.get(f.getOrDefault("user_token", "")));
            case "account/close.cancel":
                return closeCancel(userTokens.get(f.getOrDefault("user_token", "")));
            case "pay/hms/callback":
                return orders.containsKey(f.getOrDefault("bili_order_no", "")) ? ok() : err(1, "unknown order");
            default:
                return null;
        }
    }

    private JSONObject bind(Map<String, String> f) throws JSONException {
        String cuid = f.getOrDefault("channel_user_id", ""), token = f.getOrDefault("channel_token", "");
        if (cuid.isEmpty() || token.isEmpty()) {
            return err(1, "channel_user_id and channel_token required");
        }
        String key = f.get("app_id") + "/" + f.get("channel_id") + "/" + cuid;
        User u = users.get(key);
        if (u != null && u.loginRefusal != null) {
            return err(u.loginRefusal.code, u.loginRefusal.message);
        }
        if (u == null) {
            u = new User(String.valueOf(seq.incrementAndGet()), f.get("app_id"), f.get("channel_id"), cuid);
            users.put(key, u);
        }
        if (closed(u)) return err(500100, "该账号已被注销");
        if (u.voucherNo != null) {
            return err(500101, "账号注销申请处理中").put("apply_time", u.applyTime).put("close_time", u.closeTime)
                    .put("server_time", now()).put("user_token", newToken(u));
        }
        u.token = token;
        u.sessionId = UUID.randomUUID().toString();
        return ok().put("user_id", u.userId).put("channel_user_id", cuid).put("session_id", u.sessionId)
                .put("channel_id", u.channelId).put("age", u.age).put("auth_stats", u.authStats)
                .put("user_token", newToken(u)).put("game_role", gameRoles(u));
    }

    private JSONObject addOrder(Map<String, String> f, User user) throws JSONException {
        if (user == null) return err(1, "unknown user");
        if (user.payRefusal != null) return err(user.payRefusal.code, user.payRefusal.message);
        String productId = f.getOrDefault("uo_product_id", ""), productName = f.getOrDefault("productName", "");
        String outTradeNo = f.getOrDefault("out_trade_no", "");
        int amount;
        if (!productId.isEmpty()) {
            Product p = settings.products.get(productId);
            if (p == null) return err(1, "unknown product");
            amount = p.price;
            productName = p.name;
        } else {
            String a = f.getOrDefault("amount", "");
            String sign = StubServer.md5((a + f.getOrDefault("notify_cp_url", "") + outTradeNo + settings.secret).getBytes(StandardCharsets.UTF_8));
            if (!sign.equals(f.getOrDefault("order_sign", ""))) return err(1, "invalid order sign");
            amount = parseInt(a);
            if (amount <= 0) return err(1, "invalid amount");
            for (Order o : orders.values()) {
                if (outTradeNo.equals(o.fields.get("out_trade_no")) && user.appId.equals(o.fields.get("app_id"))
                        && o.fields.getOrDefault("uo_product_id", "").isEmpty()) {
                    return err(1, "duplicate out_trade_no");
                }
            }
        }
        Order o = new Order("BS" + seq.incrementAndGet(), f, amount);
        orders.put(o.orderNo, o);
        return ok().put("order_no", o.orderNo).put("amount", String.valueOf(amount))
                .put("notify_url", f.getOrDefault("notify_cp_url", "")).put("remark", f.getOrDefault("remark", ""))
                .put("product_id", productId).put("subject", f.getOrDefault("subject", ""))
                .put("product_name", productName).put("create_timestamp", o.time / 1000);
    }

    private JSONObject history(Map<String, String> f, User user) throws JSONException {
        if (user == null) return err(1, "unknown user").put("data", "");
        int days = parseInt(f.get("query_period")), max = parseInt(f.get("max_results"));
        int start = Math.max(0, parseInt(f.getOrDefault("page_token", "")));
        if (max <= 0) max = 10;
        long since = days <= 0 ? Long.MIN_VALUE : System.currentTimeMillis() - days * 86400000L;
        List<Order> paid = new ArrayList<>();
        for (Order o : orders.values()) {
            if ("paid".equals(o.status) && user.userId.equals(o.fields.get("user_id")) && o.time >= since) paid.add(o);
        }
        paid.sort((a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : a.orderNo.compareTo(b.orderNo));
        JSONArray list = new JSONArray();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = start; i < Math.min(paid.size(), start + max); i++) {
            Order o = paid.get(i);
            String pid = o.fields.getOrDefault("uo_product_id", "");
            list.put(new JSONObject().put("product_id", pid.isEmpty() ? o.fields.getOrDefault("productName", "") : pid)
                    .put("order_no", o.orderNo).put("quantity", 1).put("purchase_date", fmt.format(new Date(o.time))));
        }
        boolean next = start + max < paid.size();
        return ok().put("data", new JSONObject().put("page_token", next ? String.valueOf(start + max) : "")
                .put("has_next_page", next).put("purchase_histories", list));
    }

    // ---- account closure (close-account dialogs) ----
    /** Closure period in seconds; every user_token that bind.session issued -> its user. */
    public volatile long closePeriod = 604800;
    public final Map<String, User> userTokens = new ConcurrentHashMap<>();

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Marks a pending closure whose close time has come as closed. */
    private static boolean closed(User u) {
        if (u.voucherNo != null && now() >= u.closeTime) u.closed = true;
        return u.closed;
    }

    private String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        userTokens.put(t, u);
        return t;
    }

    /** Roles from createrole ("role") and notify.zone ("role_name"), one per role and server. */
    private static JSONArray gameRoles(User u) throws JSONException {
        Map<String, JSONObject> m = new LinkedHashMap<>();
        for (Map<String, String> r : u.roles) m.putIfAbsent(r.get("role_id") + "/" + r.get("server_id"), role(r, "role"));
        for (Map<String, String> z : u.zones) m.putIfAbsent(z.get("role_id") + "/" + z.get("server_id"), role(z, "role_name"));
        return new JSONArray(m.values());
    }

    private static JSONObject role(Map<String, String> r, String nameKey) throws JSONException {
        return new JSONObject().put("role_id", r.get("role_id")).put("role_name", r.get(nameKey))
                .put("server_id", r.get("server_id")).put("server_name", r.get("server_name"));
    }

    private JSONObject closeApply(User u) throws JSONException {
        if (u == null) return err(1, "unknown user_token");
        if (u.voucherNo != null) return err(500101, "存在未处理的注销申请");
        long t = now();
        u.applyTime = t;
        u.closeTime = t + closePeriod;
        u.voucherNo = "V" + seq.incrementAndGet();
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(u.closeTime * 1000L));
        return ok().put("tips", "账号将于" + day + "完成注销，此前重新登录可撤销注销申请")
                .put("voucher_no", u.voucherNo).put("close_time", u.closeTime);
    }

    private JSONObject closeCancel(User u) throws JSONException {
        if (u == null || u.voucherNo == null) return err(1, "no pending closure");
        if (closed(u)) return err(500100, "该账号已被注销");
        u.voucherNo = null;
        return ok().put("message", "注销申请已撤销");
    }

    private static Map<String, String> pick(Map<String, String> f, String... keys) {
        Map<String, String> m = new ConcurrentHashMap<>();
        for (String k : keys) m.put(k, f.getOrDefault(k, ""));
        return m;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
