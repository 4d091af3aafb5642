/*
 * Stand-in backend (see BackendServer): start-up, accounts, identity review, labels, QR code, uploads, the map
 * geocoder and the chat sign-in of PROTOCOL.md.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static server.BackendServer.*;

class Accounts {
    private static final Random RANDOM = new Random();

    static void register() {
        open(r -> ok(obj("version", st().db.get("version"))), "/profile/version4New");
        open(r -> ok(st().db.get("splash")), "/profile/adImages");
        open(Accounts::login, "/cus/loginWithPhone");
        open(r -> captcha(r, false), "/cus/regcaptcha");
        open(r -> captcha(r, true), "/cus/getPwdCaptcha");
        open(Accounts::reg, "/cus/reg4M2");
        open(Accounts::forget, "/cus/forgetPwd");
        open(r -> ok(st().smsCode(r.need("phone"))), "/standin/sms");
        // The chat sign-in is checked here against the account's chatid and chatpd; with the real
        // Hyphenate SDK, sign-in goes to Hyphenate's servers rather than to the app's backend.
        open(r -> {
            for (JsonElement e : st().list("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "chatid").equals(r.need("username")) && str(a, "chatpd").equals(r.need("password"))) {
                    st().kicked.remove(r.p("username")); // this sign-in is the account's live chat session
                    return ok(null);
                }
            }
            throw new Fail(1, "聊天账号或密码错误");
        }, "/standin/chat/login");
        open(r -> {
            st().list("analytics").add(obj("account", r.me == null ? "" : r.myId(), "type", r.p("type"),
                    "eventType", r.p("eventType"), "eventDesc", r.p("eventDesc"), "time", System.currentTimeMillis()));
            return ok(null);
        }, "/analysis/data");
        open(Accounts::geocode, "/geocoder/v2/", "/geocoder/v2");
        route(r -> {
            st().tokens.remove(r.token);
            st().pool.remove(r.myId());
            return ok(null);
        }, "/cus/logout");
        route(Accounts::labels, "/cus/labelList");
        route(r -> {
            String ids = r.p("good_label");
            for (String id : ids.split(",")) if (!id.isEmpty() && sublabel(id) == null) throw new Fail(1, "标签不存在: " + id);
            r.me.addProperty("good_label", ids);
            return ok(null);
        }, "/cus/saveGoodLabel");
        route(Accounts::validateStatus, "/cus/validateStatus");
        route(Accounts::review, "/cus/review");
        route(r -> r.method.equals("GET") ? validateStatus(r) : legacyReview(r), "/cus/validate");
        route(r -> ok(obj("list", st().list("tags"))), "/cus/tagList");
        route(r -> {
            r.me.addProperty("qrcode_status", 0);
            return ok(null);
        }, "/center/applymedium");
        route(r -> {
            bindQr(r.me, r.need("remark"));
            return ok(null);
        }, "/center/bindqrcode");
        route(Accounts::myQr, "/center/myqrcode");
        route(r -> {
            if (str(r.me, "headurl").isEmpty()) throw new Fail(1, "请上传头像");
            return ok(null);
        }, "/cus/isComplete");
        route(r -> {
            r.me.addProperty("headurl", r.need("headurl"));
            return ok(obj("headurl", st().url(r.p("headurl"))));
        }, "/cus/headurlValidate");
        route(Accounts::center, "/center/information");
        route(r -> {
            for (String k : Arrays.asList("card_name", "card_no", "card_account", "card_img")) r.me.addProperty(k, r.need(k));
            return ok(null);
        }, "/cus/bindCard");
        route(Accounts::upload, "/pic/upload");
        open(Accounts::page, "/h5/article", "/h5/notice", "/h5/brand", "/h5/qr", "/h5/download");
    }

    static State st() {
        return state();
    }

    static JsonObject login(Req r) {
        JsonObject a = st().accountByPhone(r.need("phone"));
        if (a == null || !str(a, "password").equals(r.need("password"))) throw new Fail(1, "手机号或密码错误");
        a.addProperty("device_info", r.p("device_info"));
        return ok(session(a));
    }

    private static JsonObject session(JsonObject a) {
        JsonObject d = pick(a, "id", "role", "location", "nickname", "validateStatus", "type", "activeType", "chatpd", "chatid");
        d.addProperty("username", str(a, "phone"));
        d.addProperty("headurl", st().url(str(a, "headurl")));
        d.addProperty("token", st().login(a));
        return d;
    }

    static JsonObject captcha(Req r, boolean forReset) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
        if ((st().accountByPhone(phone) != null) != forReset) throw new Fail(1, forReset ? "该手机号未注册" : "该手机号已注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        st().sms.put(phone, code);
        // No text message is sent: the code is only printed to standard output, where a real
        // captcha endpoint texts it to the phone.
        System.out.println("[stand-in backend] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    private static void checkCode(Req r) {
        String phone = r.need("phone");
        if (!r.need("captcha").equals(st().sms.get(phone))) throw new Fail(1, "验证码错误");
        st().sms.remove(phone);
    }

    static JsonObject reg(Req r) {
        String phone = r.need("phone"), password = r.need("password");
        if (st().accountByPhone(phone) != null) throw new Fail(1, "该手机号已注册");
        checkCode(r);
        long id = st().newId();
        JsonObject a = obj("id", id, "phone", phone, "password", password, "nickname", phone, "type", "0", "role", "",
                "validateStatus", "3", "activeType", "0", "location", "0", "headurl", "", "qrcode_status", 2, "online", "1",
                "xin", 0, "good_label", "", "invitecode", "I" + id, "regFrom", r.p("regFrom"),
                "chatid", "d" + phone, "chatpd", Long.toHexString(RANDOM.nextLong()));
        st().list("accounts").add(a);
        return ok(session(a));
    }

    static JsonObject forget(Req r) {
        JsonObject a = st().accountByPhone(r.need("phone"));
        String password = r.need("password");
        if (a == null) throw new Fail(1, "该手机号未注册");
        checkCode(r);
        a.addProperty("password", password);
        return ok(null);
    }

    private static JsonObject sublabel(String id) {
        for (JsonElement g : st().list("labels")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sublable")) {
                if (str(s.getAsJsonObject(), "id").equals(id)) return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** All labels, and as selectedLabel each group (in the same order, so the app pairs them by index) cut to the sub-labels the doctor chose. */
    static JsonObject labels(Req r) {
        List<String> chosen = Arrays.asList(str(r.me, "good_label").split(","));
        JsonArray selected = new JsonArray();
        for (JsonElement g : st().list("labels")) {
            JsonArray subs = new JsonArray();
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sublable")) {
                if (chosen.contains(str(s.getAsJsonObject(), "id"))) subs.add(s);
            }
            selected.add(obj("content", g.getAsJsonObject().get("content"), "sublable", subs));
        }
        return ok(obj("good_label", str(r.me, "good_label"), "label", st().list("labels"), "selectedLabel", selected));
    }

    /** A district's names from the area table the app ships (area.json): "province city district", "" if none. */
    static String areaName(String adcode) {
        try (Reader in = new InputStreamReader(Accounts.class.getResourceAsStream("/area.json"), StandardCharsets.UTF_8)) {
            for (JsonElement p : JsonParser.parseReader(in).getAsJsonArray()) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("children")) {
                    for (JsonElement d : c.getAsJsonObject().getAsJsonArray("children")) {
                        if (str(d.getAsJsonObject(), "value").equals(adcode)) {
                            return str(p.getAsJsonObject(), "text") + " " + str(c.getAsJsonObject(), "text") + " " + str(d.getAsJsonObject(), "text");
                        }
                    }
                }
            }
            return "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** code: 0 passed, 1 sent back (desc: why), 2 under review, 3 nothing submitted; data: what was submitted. */
    static JsonObject validateStatus(Req r) {
        JsonObject a = r.me;
        String vs = str(a, "validateStatus");
        int code = vs.equals("0") ? 0 : vs.equals("1") ? 1 : vs.equals("2") ? 2 : 3;
        JsonObject d = pick(a, "role", "nickname", "company", "title", "education", "department", "work_years", "headurl",
                "cer_no", "cerurl_front", "card_num", "cardurl", "remark", "sex", "tags", "cardurl_back", "cerurl_back", "othurl");
        for (String k : Arrays.asList("headurl", "cerurl_front", "cardurl", "cardurl_back", "cerurl_back", "othurl")) {
            d.addProperty(k, st().url(str(a, k))); // shown
            d.addProperty(k + "_img", str(a, k)); // the stored name, sent back on a new submit
        }
        d.addProperty("location_code", str(a, "location"));
        d.addProperty("locationFullName", areaName(str(a, "location")));
        d.addProperty("location", areaName(str(a, "location")));
        JsonObject o = ok(d);
        o.addProperty("code", code);
        o.addProperty("success", code == 0 ? "true" : "false"); // the older screens prefill when not passed
        o.addProperty("desc", code == 0 ? "审核通过" : code == 1 ? str(a, "reviewDesc") : code == 2 ? "资料审核中" : "请完善资料");
        return o;
    }

    /** The review form: stored, and the account reads as under review (validateStatus "2") from then on. */
    static JsonObject review(Req r) {
        String role = r.need("role");
        List<String> keys = role.equals("0")
                ? Arrays.asList("nickname", "company", "location", "title", "department", "headurl", "cer_no", "cerurl_front", "cardurl")
                : Arrays.asList("nickname", "company", "location", "title", "cardurl", "card_num");
        for (String k : keys) r.need(k);
        if (!r.p("remark").isEmpty() && !r.p("remark").equals("null")) bindQr(r.me, r.p("remark"));
        for (String k : Arrays.asList("nickname", "company", "location", "title", "department", "headurl", "cer_no",
                "cerurl_front", "cardurl", "card_num", "work_years", "education")) {
            r.me.addProperty(k, r.p(k));
        }
        r.me.addProperty("role", role);
        r.me.addProperty("type", role.equals("0") ? "1" : "2");
        r.me.addProperty("validateStatus", "2");
        return ok(null);
    }

    /** The older review form (POST /cus/validate). */
    static JsonObject legacyReview(Req r) {
        for (String k : Arrays.asList("nickname", "location", "company", "cardurl")) r.need(k);
        for (String k : Arrays.asList("headurl", "cerurl_front", "cerurl_back", "cardurl", "cardurl_back", "othurl", "nickname",
                "company", "department", "title", "tags", "sex", "invite_code")) {
            if (r.params.containsKey(k)) r.me.addProperty(k, r.p(k));
        }
        r.me.addProperty("location", r.p("location"));
        r.me.addProperty("validateStatus", "2");
        return ok(null);
    }

    private static void bindQr(JsonObject a, String remark) {
        JsonObject owner = st().find("accounts", "remark", remark);
        if (owner != null && owner != a) throw new Fail(1, "该二维码编码已被绑定");
        a.addProperty("remark", remark);
        a.addProperty("qrcode_status", 1);
    }

    static JsonObject myQr(Req r) {
        if (num(r.me, "qrcode_status") != 1) throw new Fail(1, "您还没有二维码");
        List<JsonObject> follows = mine(r, "follows", "create_time");
        int care = 0;
        for (JsonObject f : follows) if (f.get("attention").getAsBoolean()) care++;
        String remark = str(r.me, "remark");
        JsonObject d = pick(r.me, "department", "nickname", "remark", "title", "company");
        d.addProperty("role", str(r.me, "role").equals("1") ? 1 : 0);
        d.addProperty("codeUrl", st().url("qr-" + remark + ".png"));
        d.addProperty("qrcode", st().base + "/h5/qr?code=" + remark);
        d.addProperty("care", care);
        d.addProperty("follows", follows.size());
        return ok(d);
    }

    static JsonObject center(Req r) {
        JsonObject a = r.me;
        int taken = 0, rated = 0, good = 0;
        for (JsonElement e : st().list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "doctorId").equals(r.myId())) continue;
            taken++;
            if (num(o, "stars") > 0) rated++;
            if (num(o, "stars") >= 4) good++;
        }
        JsonObject d = pick(a, "nickname", "department", "title", "invitecode", "card_no", "card_name", "card_account", "company",
                "education", "work_years");
        d.addProperty("headurl", st().url(str(a, "headurl")));
        d.addProperty("isValidate", str(a, "validateStatus").equals("0") ? 0 : 1);
        d.addProperty("service_times", taken);
        d.addProperty("perGoods", String.valueOf(rated == 0 ? 100 : good * 100 / rated));
        d.addProperty("follows", mine(r, "follows", "create_time").size());
        d.addProperty("card_img_name", str(a, "card_img"));
        d.addProperty("card_img_url", st().url(str(a, "card_img")));
        d.addProperty("locationName", areaName(str(a, "location")));
        d.addProperty("qrcode", num(a, "qrcode_status") == 1 ? st().base + "/h5/qr?code=" + str(a, "remark") : "");
        return ok(d);
    }

    /** Stores each uploaded file under a new name; data {name, path}: the names and their URLs, comma-joined. */
    static JsonObject upload(Req r) {
        if (r.files.isEmpty()) throw new Fail(1, "没有收到文件");
        StringBuilder names = new StringBuilder(), paths = new StringBuilder();
        for (String original : r.files.keySet()) {
            String name = store(original, r.files.get(original));
            names.append(names.length() > 0 ? "," : "").append(name);
            paths.append(paths.length() > 0 ? "," : "").append(st().url(name));
        }
        return ok(obj("name", names.toString(), "path", paths.toString()));
    }

    static String store(String original, byte[] bytes) {
        int dot = original.lastIndexOf('.');
        String name = st().newId() + (dot >= 0 ? original.substring(dot) : "");
        st().files.put(name, bytes);
        return name;
    }

    /** The reverse geocoder: the area of the table nearest to location=lat,lng. */
    static JsonObject geocode(Req r) {
        // Unlike Baidu's reverse geocoder, which resolves the point to its actual address down to
        // the street, this picks the seeded area with the smallest squared difference in degrees
        // and returns only its adcode, province, city and district. A location that does not parse
        // as two numbers gives status 1, and so does an empty area table, because pick then fails
        // on the null best.
        String[] ll = r.p("location").split(",");
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        try {
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
            for (JsonElement e : st().list("areas")) {
                JsonObject a = e.getAsJsonObject();
                double d = Math.pow(a.get("lat").getAsDouble() - lat, 2) + Math.pow(a.get("lng").getAsDouble() - lng, 2);
                if (d < bestD) {
                    bestD = d;
                    best = a;
                }
            }
        } catch (RuntimeException e) {
            return obj("status", 1, "message", "location参数错误");
        }
        JsonObject comp = pick(best, "adcode", "province", "city", "district");
        return obj("status", 0, "result", obj("addressComponent", comp,
                "formatted_address", str(best, "province") + str(best, "city") + str(best, "district")));
    }

    /** The web pages the seed's links point at: an article, notice, brand or product by id, as plain HTML. */
    static String page(Req r) {
        String id = r.p("id");
        JsonObject o = st().find("articles", "id", id);
        if (o == null) o = st().find("published", "id", id);
        if (o == null) o = st().find("notices", "id", id);
        if (o == null) o = st().find("brands", "brand_id", id);
        String title = o == null ? r.path : str(o, "title") + str(o, "brand_name");
        String body = o == null ? r.p("code") + r.p("v") : str(o, "desc") + str(o, "content") + str(o, "slogan");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body
                + "</p></body></html>";
    }
}
