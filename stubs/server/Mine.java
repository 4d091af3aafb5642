/*
 * Stand-in backend (see BackendServer): the doctor's own records (rewards, salary, QR scans), gifts and the xin
 * balance (the /integral paths), followers and care reminders, common phrases and feedback.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static server.BackendServer.*;

class Mine {
    static void register() {
        route(r -> ok(page(r, month(r, "rewards", "createTime", "name", "headUrl", "feeType", "typeTip", "money"), 20, "rewardlist")),
                "/order/getRewardList");
        route(r -> ok(page(r, month(r, "salary", "createTime", "memo", "orderId"), 10, "list")), "/cus/bonusrecord");
        route(r -> ok(page(r, month(r, "qrRecords", "createTime", "name", "type"), 10, "list")), "/cus/subrecord");
        route(r -> {
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonElement e : st().list("gifts")) gifts.add(pick(e.getAsJsonObject(), "img", "id", "name", "needXin", "store"));
            JsonObject d = page(r, gifts, 10, "list");
            d.addProperty("totalXin", num(r.me, "xin"));
            return ok(d);
        }, "/integral/getIntegralProduct");
        route(r -> ok(pick(gift(r.need("id")), "description", "img", "name", "store")), "/integral/getProductDetail");
        route(r -> {
            JsonObject g = gift(r.need("id"));
            List<JsonObject> done = mine(r, "exchanges", "createTime");
            JsonObject last = done.isEmpty() ? new JsonObject() : done.get(0);
            JsonObject d = pick(last, "area", "city", "address", "province", "phone");
            d.addProperty("name", str(last, "receiver"));
            d.add("integralProduct", pick(g, "name", "needXin"));
            return ok(d);
        }, "/integral/rightExchange");
        route(Mine::exchange, "/integral/sureExchange");
        route(r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : mine(r, "exchanges", "createTime")) {
                JsonObject row = pick(x, "img", "name", "productId");
                row.addProperty("createTime", day(num(x, "createTime"))); // shown as it comes
                out.add(row);
            }
            return ok(page(r, out, 10, "list"));
        }, "/integral/exchangeRecords");
        route(r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : mine(r, "follows", "create_time")) {
                JsonObject row = person(f, "id", "headurl", "nickname", "birth_status");
                row.add("attention", f.get("attention"));
                row.addProperty("followtimestr", day(num(f, "create_time")));
                out.add(row);
            }
            return ok(page(r, out, 10, "list"));
        }, "/cus/cosmanage");
        route(Mine::attention, "/cus/sendAttention");
        route(r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : mine(r, "contracts", "time")) {
                JsonObject row = person(c, "nickname", "birth_status");
                row.addProperty("contracttime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(c, "time"))));
                row.add("contracttype", c.get("contracttype"));
                out.add(row);
            }
            return ok(page(r, out, 10, "list"));
        }, "/cus/getcontractrecord");
        route(Mine::followers, "/cus/subconsulter");
        route(Mine::followerDetail, "/cus/subconsulterdetail");
        route(r -> ok(page(r, mine(r, "loveRecords", "create_time"), 10, "list")), "/cus/subintegral");
        route(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st().list("phrases")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("doctorId") && !str(p, "doctorId").equals(r.myId())) continue;
                out.add(obj("id", p.get("id"), "content", p.get("content"), "type", p.has("doctorId") ? 0 : 1,
                        "labelName", str(st().find("phraseLabels", "id", str(p, "label_id")), "content")));
            }
            return ok(obj("data", out));
        }, "/center/expressionList");
        route(r -> ok(obj("list", st().list("phraseLabels"))), "/center/getLabelList");
        route(r -> {
            String content = r.need("content");
            st().list("phrases").add(obj("id", st().newId(), "doctorId", r.me.get("id"), "content", content, "label_id", label(r.need("label_id"))));
            return ok(null);
        }, "/center/saveCommonLanguage");
        route(r -> {
            JsonObject p = phrase(r);
            p.addProperty("content", r.need("content"));
            if (!r.p("label_id").isEmpty()) p.addProperty("label_id", label(r.p("label_id")));
            return ok(null);
        }, "/center/editExpression");
        route(r -> {
            st().list("phrases").remove(phrase(r));
            return ok(null);
        }, "/cus/deleteExpression");
        route(r -> {
            String phone = r.need("phone");
            if (r.p("content").isEmpty() && r.p("image").isEmpty()) throw new Fail(1, "请填写问题描述");
            st().list("feedback").add(obj("doctorId", r.me.get("id"), "phone", phone, "content", r.p("content"), "image", r.p("image"),
                    "content_back", "", "solved", "", "time", System.currentTimeMillis()));
            return ok(null);
        }, "/cus/feedback");
        route(r -> ok(pick(openFeedback(r), "content", "content_back")), "/cus/getNotSolveFeedback");
        route(r -> {
            openFeedback(r).addProperty("solved", r.need("solve"));
            return ok(null);
        }, "/cus/solveFeedback");
    }

    static State st() {
        return state();
    }

    static String day(long ms) {
        return ms == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** The caller's records of a list in the month of param `time` (any month when absent), as the named keys. */
    static List<JsonObject> month(Req r, String list, String timeKey, String... keys) {
        Calendar m = Calendar.getInstance(), at = Calendar.getInstance();
        if (!r.p("time").isEmpty()) m.setTimeInMillis(Long.parseLong(r.p("time")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : mine(r, list, timeKey)) {
            at.setTimeInMillis(num(x, timeKey));
            if (r.p("time").isEmpty() || at.get(Calendar.YEAR) == m.get(Calendar.YEAR) && at.get(Calendar.MONTH) == m.get(Calendar.MONTH)) {
                JsonObject row = pick(x, keys);
                row.add(timeKey, x.get(timeKey));
                out.add(row);
            }
        }
        return out;
    }

    static JsonObject gift(String id) {
        JsonObject g = st().find("gifts", "id", id);
        if (g == null) throw new Fail(1, "礼品不存在");
        return g;
    }

    /** Exchange: the gift must be in store and the balance must cover it; both go down and a record is added. */
    static JsonObject exchange(Req r) {
        JsonObject g = gift(r.need("productId"));
        List<String> keys = Arrays.asList("name", "phone", "province", "city", "area", "address");
        for (String k : keys) r.need(k);
        if (num(g, "store") <= 0) throw new Fail(1, "该礼品已兑完");
        if (num(r.me, "xin") < num(g, "needXin")) throw new Fail(1, "爱心不足，无法兑换");
        r.me.addProperty("xin", num(r.me, "xin") - num(g, "needXin"));
        g.addProperty("store", num(g, "store") - 1);
        JsonObject x = obj("doctorId", r.me.get("id"), "productId", g.get("id"), "name", g.get("name"), "img", g.get("img"),
                "createTime", System.currentTimeMillis(), "receiver", r.p("name"));
        for (String k : keys.subList(1, keys.size())) x.addProperty(k, r.p(k));
        st().list("exchanges").add(x);
        return ok(null);
    }

    /** A row about the consulter of a follow or contract record: the named keys, and the baby's birthday as text. */
    static JsonObject person(JsonObject rec, String... keys) {
        JsonObject c = st().find("consulters", "id", str(rec, "consulterId"));
        JsonObject row = pick(c, keys);
        row.addProperty("childbirthstr", day(num(c, "childbirth")));
        return row;
    }

    /** A care reminder to a follower costs 30 xin. */
    static JsonObject attention(Req r) {
        JsonObject f = Orders.follow(r, r.need("id"));
        if (f.get("attention").getAsBoolean()) throw new Fail(1, "已经关注过该用户");
        if (num(r.me, "xin") < 30) throw new Fail(1, "爱心不足30，无法关注");
        r.me.addProperty("xin", num(r.me, "xin") - 30);
        f.addProperty("attention", true);
        st().list("loveRecords").add(obj("doctorId", r.me.get("id"), "create_time", System.currentTimeMillis(), "memo",
                "关注" + str(person(f, "nickname"), "nickname"), "change_status", 1));
        return ok(null);
    }

    /** Followers, optionally only those who consulted within consultNum days and/or with attention 0/1. */
    static JsonObject followers(Req r) {
        int days = r.num("consultNum", 0);
        String attention = r.p("attention");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : mine(r, "follows", "create_time")) {
            if (days > 0 && num(f, "lastConsult") < System.currentTimeMillis() - days * 86400000L) continue;
            if (!attention.isEmpty() && f.get("attention").getAsBoolean() != attention.equals("1")) continue;
            JsonObject row = person(f, "id", "headurl", "nickname", "birth_status");
            row.add("create_time", f.get("create_time"));
            row.add("attention", f.get("attention"));
            out.add(row);
        }
        JsonObject d = page(r, out, 10, "list");
        d.addProperty("xin", num(r.me, "xin"));
        return ok(d);
    }

    static JsonObject followerDetail(Req r) {
        JsonObject f = Orders.follow(r, r.need("id"));
        JsonObject c = st().find("consulters", "id", str(f, "consulterId"));
        JsonObject d = pick(c, "id", "nickname", "birth_status", "childbirth", "last_period");
        long period = num(c, "last_period");
        d.addProperty("edd", period == 0 ? 0 : period + 280 * 86400000L);
        d.add("subscribe_time", f.get("create_time"));
        JsonObject last = null;
        for (JsonObject o : Orders.all()) if (last == null && str(o, "consulterId").equals(str(c, "id"))) last = o;
        d.addProperty("order_time", last == null ? 0 : num(last, "time"));
        d.addProperty("order_message", last == null ? "" : str(last, "desc"));
        d.addProperty("order_customer", last == null ? "" : str(st().find("accounts", "id", str(last, "doctorId")), "nickname"));
        return ok(d);
    }

    static String label(String id) {
        if (st().find("phraseLabels", "id", id) == null) throw new Fail(1, "标签不存在");
        return id;
    }

    static JsonObject phrase(Req r) {
        JsonObject p = st().find("phrases", "id", r.need("id"));
        if (p == null || !str(p, "doctorId").equals(r.myId())) throw new Fail(1, "只能修改自己的常用语");
        return p;
    }

    static JsonObject openFeedback(Req r) {
        for (JsonObject f : mine(r, "feedback", "time")) if (str(f, "solved").isEmpty()) return f;
        throw new Fail(1, "暂无待解决的反馈");
    }
}
