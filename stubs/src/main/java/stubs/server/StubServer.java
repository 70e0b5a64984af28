/*
 * Each request goes through handle, which merges query, form or multipart fields, collapses
 * repeated slashes in the path, and sends whatever route returns as a {code, msg, data} body with
 * HTTP status 200, even for errors and exceptions; route runs one request at a time and checks the
 * open guest and sign-in paths first, then requires a known token for every other /app/v2/ path
 * and for payment/create, then serves the catalogue, payment confirmation, upload and feedback.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor's account, order and file servers (accountapi/orderapi/api.vendor.example),
 * which can't be had here. A plain JDK HTTP server on 127.0.0.1 that keeps accounts, guests, orders,
 * permissions, uploads and feedback in memory and answers in the {code, msg, data} envelope the app
 * parses. It grants no paid permission by itself: confirming an order needs a store purchase it
 * cannot verify. Point the app at it with -Dstub.server=http://127.0.0.1:PORT (APIClient.STUB_SERVER).
 * Run: java -cp target/classes:(fastjson jar) stubs.server.StubServer [port]
 */
public final class StubServer {
    /** The key the app decodes guest replies with (GuestRepository); the data format needs it. */
    public static final String GUEST_KEY = "YOUR_XOR_KEY";

    public static final int OK = 200;
    public static final int MISSING_FIELD = 400;
    public static final int NOT_FOUND = 404;
    public static final int EMAIL_TAKEN = 406;
    public static final int WRONG_PASSWORD = 409;
    public static final int NO_ACCOUNT = 410;
    public static final int NOT_VERIFIED = 402;
    /** AccountCommonCode values: the token is unknown, or another sign-in replaced it. */
    public static final int LOGIN_INVALID = 401;
    public static final int LOGIN_OUT_BY_OTHER = 10010;

    /** An account, or a guest keyed by device id; orders and permissions are JSON objects. */
    public static final class Member {
        public final String email;
        public String password;
        public String token;
        public final String touristsCode = UUID.randomUUID().toString().substring(0, 8);
        public final List<JSONObject> orders = new ArrayList<>();
        public final List<JSONObject> permissions = new ArrayList<>();

        Member(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final HttpServer server;
    private final Map<String, Member> accounts = new ConcurrentHashMap<>();
    private final Map<String, Member> guests = new ConcurrentHashMap<>();
    private final Map<String, String> oldTokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> skus = new ArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // The catalogue: month, lifetime and year licences, each with its price and a reference price above it.
        addSku("1", "Monthly", "dback_month", "9.99", "19.99");
        addSku("3", "Lifetime", "dback_lifetime", "49.99", "99.99");
        addSku("2", "Yearly", "dback_year", "29.99", "59.99");
    }

    private void addSku(String licenseId, String name, String skuId, String price, String referencePrice) {
        JSONObject buy = new JSONObject();
        buy.put("sku_id", skuId);
        buy.put("actual_price_text", "$" + price);
        buy.put("virtual_price_text", "$" + referencePrice);
        JSONObject sku = new JSONObject();
        sku.put("license_id", licenseId);
        sku.put("name", name);
        sku.put("sku_id", skuId);
        sku.put("buy_list", List.of(buy));
        skus.add(sku);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:PORT, the value of the stub.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Member account(String email) {
        return accounts.get(email);
    }

    public Member guest(String deviceId) {
        return guests.get(deviceId);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stub server on " + stub.url());
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Object[] reply;
        try {
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("token");
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            reply = route(path, p, token);
        } catch (Exception e) {
            reply = new Object[]{500, e.toString(), null};
        }
        JSONObject body = new JSONObject(new LinkedHashMap<>());
        body.put("code", reply[0]);
        body.put("msg", reply[1]);
        body.put("data", reply[2]);
        byte[] out = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object[] route(String path, Map<String, String> p, String token) throws Exception {
        switch (path) {
            case "/app/v2/report-data": {
                if (missing(p, "software_code", "source_site")) return missing();
                guests.computeIfAbsent(p.get("software_code"), k -> new Member("", null));
                return ok(new JSONObject());
            }
            case "/app/v2/get-tourists-info": {
                Member g = guests.get(p.getOrDefault("software_code", ""));
                if (g == null) return err(NOT_FOUND, "unknown device");
                JSONObject info = new JSONObject();
                info.put("email", g.email);
                info.put("tourists_code", g.touristsCode);
                return ok(Map.of("info", encode(info.toJSONString())));
            }
            case "/app/v2/get-tourists-permissions": {
                if (missing(p, "software_code", "status")) return missing();
                Member g = guests.get(p.get("software_code"));
                if (g == null) return err(NOT_FOUND, "unknown device");
                int status = Integer.parseInt(p.get("status"));
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject perm : g.permissions) {
                    if (status == 0 || perm.getIntValue("status") == status) list.add(perm);
                }
                return ok(Map.of("permissions", encode(JSON.toJSONString(list))));
            }
            case "/app/v2/get-tourists-order": {
                Member g = guests.get(p.getOrDefault("software_code", ""));
                if (g == null) return err(NOT_FOUND, "unknown device");
                JSONObject page = page(g.orders, p);
                return ok(Map.of("order", encode(page.getJSONArray("data").isEmpty() ? "[]" : page.toJSONString())));
            }
            case "/app/v2/register": {
                if (missing(p, "email", "password")) return missing();
                if (accounts.containsKey(p.get("email"))) return err(EMAIL_TAKEN, "email already registered");
                Member m = new Member(p.get("email"), p.get("password"));
                accounts.put(m.email, m);
                bindGuest(m, p);
                return ok(signIn(m));
            }
            case "/app/v2/login": {
                if (missing(p, "email", "password")) return missing();
                Member m = accounts.get(p.get("email"));
                if (m == null) return err(NO_ACCOUNT, "account does not exist");
                if (!m.password.equals(p.get("password"))) return err(WRONG_PASSWORD, "wrong password");
                bindGuest(m, p);
                return ok(signIn(m));
            }
            case "/app/v2/check-email": {
                if (missing(p, "email")) return missing();
                return accounts.containsKey(p.get("email"))
                        ? err(EMAIL_TAKEN, "email registered") : err(NO_ACCOUNT, "email not registered");
            }
            default:
                break;
        }
        if (path.startsWith("/app/v2/") || path.equals("/api/v2/payment/create")) {
            Member m = token == null ? null : byToken(token);
            if (m == null) {
                return oldTokens.containsKey(String.valueOf(token))
                        ? err(LOGIN_OUT_BY_OTHER, "signed in on another device") : err(LOGIN_INVALID, "login invalid");
            }
            return member(path, m, p);
        }
        switch (path) {
            case "/api/v2/sku-list":
                return ok(skus);
            case "/api/v2/payment/confirm": {
                if (missing(p, "order_no", "token")) return missing();
                if (!orders.containsKey(p.get("order_no"))) return err(NOT_FOUND, "unknown order");
                // No store here can verify the purchase token, so no order is ever paid.
                return new Object[]{NOT_VERIFIED, "purchase not verified", Map.of("status", 0)};
            }
            case "/api/v2/cbs/upload": {
                byte[] file = p.containsKey("file") ? p.get("file").getBytes(StandardCharsets.ISO_8859_1) : null;
                if (file == null || missing(p, "sign")) return missing();
                String id = UUID.randomUUID() + "/" + p.getOrDefault("file.name", "file");
                files.put(id, file);
                return ok(Map.of("location", url() + "/cbs/files/" + id));
            }
            case "/api/v2/feedback": {
                if (missing(p, "pid", "email", "type")) return missing();
                feedback.add(new JSONObject(new LinkedHashMap<String, Object>(p)));
                return ok(new JSONObject());
            }
            default:
                return err(NOT_FOUND, "no such endpoint " + path);
        }
    }

    private Object[] member(String path, Member m, Map<String, String> p) {
        switch (path) {
            case "/app/v2/user-info":
                return ok(user(m));
            case "/app/v2/logout":
                oldTokens.remove(m.token);
                m.token = null;
                return ok(new JSONObject());
            case "/app/v2/get-orders":
                return ok(page(m.orders, p));
            case "/app/v2/get-permissions":
                return ok(m.permissions);
            case "/api/v2/payment/create": {
                if (missing(p, "sku_id")) return missing();
                boolean known = skus.stream().anyMatch(s -> s.getString("sku_id").equals(p.get("sku_id")));
                if (!known) return err(NOT_FOUND, "unknown sku");
                JSONObject order = new JSONObject();
                order.put("order_no", "O" + System.nanoTime());
                order.put("sku_id", p.get("sku_id"));
                order.put("email", m.email);
                order.put("order_status_text", "Pending");
                orders.put(order.getString("order_no"), order);
                return ok(Map.of("data", Map.of("order_no", order.getString("order_no"))));
            }
            default:
                return err(NOT_FOUND, "no such endpoint " + path);
        }
    }

    // ---- state

    private JSONObject signIn(Member m) {
        if (m.token != null) oldTokens.put(m.token, m.email);
        m.token = UUID.randomUUID().toString();
        return user(m);
    }

    private static JSONObject user(Member m) {
        JSONObject u = new JSONObject();
        u.put("email", m.email);
        u.put("token", m.token);
        return u;
    }

    private Member byToken(String token) {
        for (Member m : accounts.values()) {
            if (token.equals(m.token)) return m;
        }
        return null;
    }

    /** A guest who signs in or registers with its tourists code hands its orders and benefits on. */
    private void bindGuest(Member m, Map<String, String> p) {
        for (Map.Entry<String, Member> e : guests.entrySet()) {
            Member g = e.getValue();
            if (!g.touristsCode.equals(p.get("other_tourists_code"))) continue;
            m.orders.addAll(g.orders);
            m.permissions.addAll(g.permissions);
            e.setValue(new Member(m.email, null));
            return;
        }
    }

    private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int per = Math.max(1, Integer.parseInt(p.getOrDefault("per_page", "10")));
        int from = Math.min(all.size(), (page - 1) * per);
        JSONObject out = new JSONObject();
        out.put("data", new ArrayList<>(all.subList(from, Math.min(all.size(), from + per))));
        out.put("page", page);
        return out;
    }

    // ---- protocol

    /** Base64 of the text XOR-ed with the MD5 hex of GUEST_KEY: the guest replies' format. */
    static String encode(String text) throws Exception {
        byte[] key = hex(MessageDigest.getInstance("MD5").digest(GUEST_KEY.getBytes(StandardCharsets.UTF_8)))
                .getBytes(StandardCharsets.UTF_8);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) data[i] = (byte) (data[i] ^ key[i % key.length]);
        return Base64.getEncoder().encodeToString(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static boolean missing(Map<String, String> p, String... names) {
        for (String n : names) {
            if (p.get(n) == null || p.get(n).isEmpty()) return true;
        }
        return false;
    }

    private static Object[] missing() {
        return err(MISSING_FIELD, "missing field");
    }

    private static Object[] ok(Object data) {
        return new Object[]{OK, "success", data};
    }

    private static Object[] err(int code, String msg) {
        return new Object[]{code, msg, null};
    }

    /** Query, form and multipart fields (a file part's bytes as ISO-8859-1 text, its name as NAME.name). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attr(head, "name");
            if (name == null) continue;
            p.put(name, value);
            String fileName = attr(head, "filename");
            if (fileName != null) p.put(name + ".name", fileName);
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
