/*
 * Stand-in for the app's backend (the real one can't be had): a plain HTTP server on 127.0.0.1 that answers every
 * path the app calls (Constant.BASEURL + path), from the in-memory State seeded from server/seed.json.
 * Run alone: java -cp <classes and gson> server.BackendServer [port]; the app finds it through -Dhealthy.baseurl.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    /** A path's answer: the whole reply body (mostly an envelope made by ok/fail). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business refusal: answered as {code, success:"false", desc}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its params (query, form or multipart fields), uploaded files and the caller's account. */
    static class Req {
        String method, path, token;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>(); // file name -> bytes, in upload order
        JsonObject me; // the account of a live token, else null

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The named params, each required: an empty one answers code 1. */
        String need(String name) {
            String v = p(name);
            if (v.isEmpty()) throw new Fail(1, "缺少参数" + name);
            return v;
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String myId() {
            return me.get("id").getAsString();
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    /** Paths the app calls with no token (or a token it may not have yet). */
    static final Set<String> OPEN = new HashSet<>();
    private static volatile State state;

    static {
        Accounts.register();
        Content.register();
        Orders.register();
        Mine.register();
    }

    private final String baseUrl;

    private BackendServer(HttpServer http) {
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) with a fresh state from the seed. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer server = new BackendServer(http);
        state = new State(server.baseUrl);
        http.createContext("/", server::serve);
        http.start();
        return server;
    }

    public static State state() {
        return state;
    }

    /** Back to the seed (a test's fresh start). */
    public void reset() throws IOException {
        state = new State(baseUrl);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("healthy.port", "8080"));
        System.out.println(start(port).baseUrl());
    }

    static void route(Handler h, String... paths) {
        for (String p : paths) ROUTES.put(p, h);
    }

    static void open(Handler h, String... paths) {
        route(h, paths);
        for (String p : paths) OPEN.add(p);
    }

    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("success", "true");
        o.addProperty("desc", "操作成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** An object from key, value pairs (values: JSON elements, strings, numbers, booleans, lists). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** The named keys of a record (absent ones as ""). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src != null && src.has(k) ? src.get(k) : new JsonPrimitive(""));
        return o;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long num(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsJsonPrimitive().isNumber() ? o.get(key).getAsLong() : 0;
    }

    /** The records of a list that belong to the caller (doctorId), newest first by timeKey. */
    static List<JsonObject> mine(Req r, String list, String timeKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list(list)) {
            if (str(e.getAsJsonObject(), "doctorId").equals(r.myId())) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> Long.compare(num(b, timeKey), num(a, timeKey)));
        return out;
    }

    /** One page (pageNo or pageNumber from 1; pageSize or defSize) as {totalPage, key: [...]}. */
    static JsonObject page(Req r, List<? extends JsonElement> items, int defSize, String key) {
        int size = Math.max(1, r.num("pageSize", defSize));
        int no = Math.max(1, r.num("pageNo", r.num("pageNumber", 1)));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) list.add(items.get(i));
        return obj("totalPage", (items.size() + size - 1) / size, key, list);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        try {
            Req r = read(ex);
            Object reply;
            synchronized (state) {
                Handler h = ROUTES.get(r.path);
                if (h == null && r.path.startsWith("/files/")) {
                    reply(ex, 200, "application/octet-stream", state.file(r.path.substring(7)));
                    return;
                }
                if (h == null) {
                    reply(ex, 404, "text/plain", ("no such path " + r.path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                r.me = state.account(r.token);
                try {
                    if (r.me == null && !OPEN.contains(r.path)) throw new Fail(403, "登录信息已失效，请重新登录");
                    reply = h.handle(r);
                    if (r.path.equals("/cus/loginWithPhone")) ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + Long.toHexString(System.nanoTime()) + "; Max-Age=86400; Path=/");
                } catch (Fail f) {
                    JsonObject o = new JsonObject();
                    o.addProperty("code", f.code);
                    o.addProperty("success", "false");
                    o.addProperty("desc", f.getMessage());
                    reply = o;
                }
            }
            if (reply instanceof String) type = "text/html;charset=utf-8";
            out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(ex, 200, type, out);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.token = ex.getRequestHeaders().getFirst("token");
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Each part: a plain field into params, a part with a filename into files (under that filename). */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so offsets are byte offsets
        String delim = "--" + boundary;
        for (int at = text.indexOf(delim); at >= 0; ) {
            int next = text.indexOf("\r\n" + delim, at + delim.length());
            if (next < 0) break;
            String part = text.substring(at + delim.length() + 2, next);
            at = next + 2;
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String name = attr(head, "name"), filename = attr(head, "filename");
            byte[] value = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            while (filename != null && r.files.containsKey(filename)) filename = "_" + filename;
            if (filename != null) r.files.put(filename, value);
            else if (name != null) r.params.put(name, new String(value, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        i += key.length() + 4;
        return new String(head.substring(i, head.indexOf('"', i)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
