/*
 * Stand-in backend's state (see BackendServer): the seed (server/seed.json) read into a JSON tree and changed by the
 * requests, plus live tokens, issued SMS codes, chat queues, uploaded files and the dispatch pool. In the seed,
 * "{base}" is this server's base URL and a negative number is a time: that many minutes before the start, in ms.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {
    public final String base;
    public final JsonObject db;
    /** token -> account id */
    public final Map<String, String> tokens = new HashMap<>();
    /** phone -> last SMS code */
    public final Map<String, String> sms = new HashMap<>();
    /** chat id -> messages not yet polled */
    public final Map<String, JsonArray> queues = new HashMap<>();
    /** uploaded file name -> bytes, served at {base}/files/name */
    public final Map<String, byte[]> files = new HashMap<>();
    /** chat ids whose account logged in again elsewhere: their next poll answers 206 (see Orders) */
    public final Set<String> kicked = new HashSet<>();
    /** account id -> ms it joined the dispatch pool */
    public final Map<String, Long> pool = new HashMap<>();
    private long nextId = 10000;

    State(String base) throws IOException {
        this.base = base;
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json");
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = r.read(buf)) > 0; ) text.append(buf, 0, n);
            db = JsonParser.parseString(text.toString().replace("{base}", base)).getAsJsonObject();
        }
        times(db, System.currentTimeMillis());
    }

    private static void times(JsonElement e, long now) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) times(x, now);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsDouble() < 0) {
                en.setValue(new JsonPrimitive(now + (long) (v.getAsDouble() * 60000)));
            } else {
                times(v, now);
            }
        }
    }

    public JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first record of list whose key reads as value (any JSON type compared as text). */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    public JsonObject accountByPhone(String phone) {
        return find("accounts", "phone", phone);
    }

    public JsonObject order(String id) {
        return find("orders", "id", id);
    }

    /** The account of a live token, else null. */
    public JsonObject account(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("accounts", "id", id);
    }

    /** A fresh token for the account; its earlier tokens die (logged in elsewhere). */
    String login(JsonObject account) {
        String id = account.get("id").getAsString();
        tokens.values().removeIf(id::equals);
        if (account.has("chatid")) kicked.add(account.get("chatid").getAsString());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        return token;
    }

    /** Makes a token expire, as the backend does when a session ends elsewhere: its next request gets 403. */
    public synchronized void expire(String token) {
        tokens.remove(token);
    }

    /** The last SMS code issued to a phone (null if none). */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    long newId() {
        return ++nextId;
    }

    String url(String fileName) {
        return fileName == null || fileName.isEmpty() ? "" : base + "/files/" + fileName;
    }

    /** Queues a chat message for a chat id, to be drained by /standin/chat/poll. */
    void push(String to, JsonObject message) {
        queues.computeIfAbsent(to, k -> new JsonArray()).add(message);
    }

    /** An uploaded file, or for any other name a plain one-colour square (the placeholder of the seed's art). */
    byte[] file(String name) throws IOException {
        byte[] f = files.get(name);
        if (f != null) return f;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x9CCFB4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
