/*
 * Stand-in backend (see BackendServer): orders (waiting, serving, closed, refund), the dispatch pool, chat on an order,
 * health records, signing a consulter, and the chat queues and consumer-side control paths of PROTOCOL.md.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static server.BackendServer.*;

class Orders {
    /** ms a doctor has to answer a dispatched order; s a serving order lasts. */
    private static final long DISPATCH_MS = 30000, SERVE_S = 1800;

    static void register() {
        route(r -> ok(list(r, "serving")), "/cus/servering");
        route(r -> ok(list(null, "waiting")), "/order/unserver");
        route(r -> {
            JsonArray out = list(r, "closed");
            out.addAll(list(r, "refund"));
            return ok(out);
        }, "/cus/contact");
        route(r -> {
            String s = r.need("status");
            r.me.addProperty("online", s);
            if (s.equals("0")) st().pool.remove(r.myId());
            return ok(null);
        }, "/cus/setOnlineLog");
        route(r -> {
            int n = st().pool.size();
            return ok(obj("type", n >= 3 ? 1 : 0, "content", "当前有" + n + "位医生正在排队，可能需要较长时间才能派单，是否继续排队？"));
        }, "/order/predictQueuesNum");
        route(r -> {
            if (!str(r.me, "type").equals("1")) throw new Fail(1, "只有医生可以排队");
            if (str(r.me, "online").equals("0")) throw new Fail(1, "请先上线再排队");
            st().pool.putIfAbsent(r.myId(), System.currentTimeMillis());
            return ok(null);
        }, "/distribute/inpool");
        route(r -> {
            st().pool.remove(r.myId());
            return ok(null);
        }, "/distribute/outpool");
        route(Orders::poolInfo, "/distribute/getpoolinfo");
        route(r -> ok(obj("hasConfirm", !str(order(r.need("order_id")), "state").equals("waiting"))), "/order/checkorder");
        route(Orders::confirm, "/order/confirm");
        route(r -> {
            JsonObject o = order(r.need("order_id"));
            if (!str(o, "dispatchedTo").equals(r.myId())) throw new Fail(1, "该订单未派给您");
            o.remove("dispatchedTo");
            o.addProperty("refusedBy", str(o, "refusedBy") + r.myId() + ",");
            return ok(null);
        }, "/order/refused");
        route(Orders::history, "/order/history");
        route(r -> {
            JsonObject o = serving(r, r.need("id"));
            addMessage(o, "1", "text", r.need("content"), r.me);
            JsonObject brand = st().find("brands", "brand_id", str(o, "brandId"));
            if (brand == null) return ok(null); // no product to recommend: no data, so the app offers none
            JsonObject p = brand.getAsJsonArray("productList").get(0).getAsJsonObject();
            return ok(obj("brand_name", brand.get("brand_name"), "brand_pic", brand.get("brand_pic"), "product_name",
                    p.get("product_name"), "product_pic", p.get("product_pic"), "label_name", str(o, "labelName"), "id", p.get("product_id")));
        }, "/order/chat");
        route(r -> {
            JsonObject o = serving(r, r.need("id"));
            String type = r.need("type");
            if (r.files.isEmpty()) throw new Fail(1, "没有收到文件");
            String name = Accounts.store(r.files.keySet().iterator().next(), r.files.values().iterator().next());
            addMessage(o, "1", type, st().url(name), r.me);
            return ok(obj("name", name, "path", st().url(name)));
        }, "/order/chatMedia");
        route(r -> {
            JsonObject brand = st().find("brands", "brand_id", str(order(r.need("id")), "brandId"));
            if (brand == null) throw new Fail(1, "暂无品牌信息");
            return ok(brand);
        }, "/order/brandInfo");
        route(r -> {
            JsonObject o = serving(r, r.need("order_id"));
            o.addProperty("medicinePush_id", r.need("medicinePush_id"));
            return ok(null);
        }, "/order/recommendMedicine");
        route(r -> {
            JsonObject o = serving(r, r.need("id"));
            o.addProperty("problem", r.need("problem"));
            o.addProperty("result", r.need("result"));
            o.addProperty("state", "closed");
            o.addProperty("statusStr", statusTip(o));
            return ok(null);
        }, "/order/evaluation");
        route(r -> {
            JsonObject o = serving(r, r.need("id"));
            o.addProperty("cancelReason", r.need("content"));
            o.addProperty("state", "refund");
            o.addProperty("statusStr", statusTip(o));
            return ok(null);
        }, "/order/cancel");
        route(r -> {
            JsonObject o = order(r.need("orderId"));
            if (!o.has("complaints")) o.add("complaints", new JsonArray());
            o.getAsJsonArray("complaints").add(obj("doctorId", r.myId(), "reason", r.need("reason"), "time", System.currentTimeMillis()));
            return ok(null);
        }, "/order/complaint");
        route(Orders::consulterDetail, "/order/consulter");
        route(r -> {
            String c = r.need("consulterId");
            List<JsonObject> out = new ArrayList<>();
            long since = System.currentTimeMillis() - 90L * 24 * 3600 * 1000;
            for (JsonObject o : all()) {
                if (str(o, "consulterId").equals(c) && num(o, "time") >= since) out.add(historyOrder(o));
            }
            return ok(page(r, out, 20, "list"));
        }, "/cus/getThreeMonthOrdersByPage");
        route(Orders::monthRecord, "/order/orderMonthRecord");
        route(Orders::healthRecord, "/cus/healthRecord");
        route(r -> {
            JsonObject o = mineOrder(r, r.need("order_id"));
            o.addProperty("advice", r.need("advice"));
            if (r.params.containsKey("productId")) o.addProperty("productId", r.p("productId"));
            if (r.params.containsKey("type")) o.add("record", obj("type", r.p("type"), "question", r.p("question")));
            return ok(null);
        }, "/cus/giveAdvice");
        route(r -> {
            JsonObject o = mineOrder(r, r.need("order_id"));
            return ok(o.has("record") ? o.get("record") : obj("type", str(o, "orderLabelName"), "question", str(o, "desc")));
        }, "/cus/getInfo");
        route(r -> {
            // success tells the chat it may offer signing: false once the consulter is signed
            if (follow(r, r.need("consulterid")).get("sign").getAsBoolean()) throw new Fail(1, "该用户已签约");
            return ok(obj("xin", num(r.me, "xin"), "sign", false));
        }, "/cus/iscontract");
        route(Orders::sign, "/cus/contract");
        route(r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : mine(r, "follows", "create_time")) {
                if (f.get("sign").getAsBoolean()) continue;
                JsonObject c = st().find("consulters", "id", str(f, "consulterId"));
                JsonObject row = pick(c, "id", "headurl", "nickname", "age", "birth_status", "locationName");
                row.addProperty("sign", false);
                list.add(row);
            }
            return ok(obj("xin", num(r.me, "xin"), "list", list));
        }, "/cus/uncareconsulter");

        open(r -> {
            if (st().kicked.remove(r.need("user"))) throw new Fail(206, "您的帐号已在别处登录");
            JsonArray q = st().queues.remove(r.need("user"));
            return ok(q == null ? new JsonArray() : q);
        }, "/standin/chat/poll");
        open(Orders::chatSend, "/standin/chat/send");
        open(Orders::newOrder, "/standin/order");
        open(r -> {
            JsonObject o = order(r.need("orderId"));
            JsonObject c = consulter(o);
            addMessage(o, "0", "text", r.need("content"), c);
            String doctor = str(o, "doctorId");
            if (!doctor.isEmpty()) {
                push(doctor, str(c, "chatid"), r.p("content"), attrs(o, "1"), str(c, "nickname") + ":" + r.p("content"));
            }
            return ok(null);
        }, "/standin/message");
        open(r -> {
            JsonObject a = st().accountByPhone(r.need("to"));
            if (a == null) throw new Fail(1, "没有这个医生");
            push(str(a, "id"), "admin", r.p("text"), JsonParser.parseString(r.need("attrs")).getAsJsonObject(), "admin");
            return ok(null);
        }, "/standin/push");
    }

    static State st() {
        return state();
    }

    static List<JsonObject> all() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st().list("orders")) out.add(e.getAsJsonObject());
        out.sort((a, b) -> Long.compare(num(b, "time"), num(a, "time")));
        return out;
    }

    static JsonObject order(String id) {
        JsonObject o = st().order(id);
        if (o == null) throw new Fail(1, "订单不存在");
        return o;
    }

    static JsonObject mineOrder(Req r, String id) {
        JsonObject o = order(id);
        if (!str(o, "doctorId").equals(r.myId())) throw new Fail(1, "这不是您的订单");
        return o;
    }

    static JsonObject serving(Req r, String id) {
        JsonObject o = mineOrder(r, id);
        if (!str(o, "state").equals("serving")) throw new Fail(1, "订单已结束");
        return o;
    }

    static JsonObject consulter(JsonObject o) {
        return st().find("consulters", "id", str(o, "consulterId"));
    }

    /** The orders in a state, all or the caller's (r null: all), as the app's order rows. */
    static JsonArray list(Req r, String state) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all()) {
            if (str(o, "state").equals(state) && (r == null || str(o, "doctorId").equals(r.myId()))) out.add(row(o));
        }
        return out;
    }

    static String statusTip(JsonObject o) {
        switch (str(o, "state")) {
            case "serving": return "服务中";
            case "refund": return "已退单";
            case "closed": return num(o, "stars") > 0 ? "已完成" : "待评价";
            default: return "待接单";
        }
    }

    /** An order as the lists show it: its fields, the consulter's name and avatar, the last message. */
    static JsonObject row(JsonObject o) {
        JsonObject c = consulter(o);
        JsonObject d = pick(o, "id", "time", "desc", "chatlabel", "statusTime", "statusStr", "statusName", "labelName", "isScan",
                "orderType", "firstDistributeType", "orderLableCode", "orderLabelName", "chnlTypeCode", "chnlTypeName");
        d.addProperty("nickname", str(c, "nickname"));
        d.addProperty("headurl", str(c, "headurl"));
        d.addProperty("isPayed", str(o, "payType").equals("1") ? "0" : "1");
        d.addProperty("evaluation", String.valueOf(num(o, "stars")));
        d.addProperty("statusTip", statusTip(o));
        JsonArray msgs = o.getAsJsonArray("messages");
        JsonObject last = msgs.size() > 0 ? msgs.get(msgs.size() - 1).getAsJsonObject() : obj("content", "", "create_time", num(o, "time"));
        d.add("message", obj("content", str(last, "content"), "time", num(last, "create_time")));
        return d;
    }

    static JsonObject historyOrder(JsonObject o) {
        JsonObject c = consulter(o);
        return obj("orderid", o.get("id"), "isPayed", str(o, "payType").equals("1") ? 0 : 1, "createTime", num(o, "time"),
                "desc", str(o, "desc"), "problem", str(o, "desc"), "headUrl", str(c, "headurl"), "headurl", str(c, "headurl"),
                "lastMsgTime", row(o).getAsJsonObject("message").get("time"), "name", str(c, "nickname"),
                "nickname", str(c, "nickname"), "status", statusTip(o), "statusStr", statusTip(o));
    }

    static void addMessage(JsonObject o, String senderType, String msgtype, String content, JsonObject sender) {
        o.getAsJsonArray("messages").add(obj("sender_type", senderType, "msgtype", msgtype, "content", content,
                "create_time", System.currentTimeMillis(), "sender_id", str(sender, "id")));
    }

    static JsonObject poolInfo(Req r) {
        JsonObject d = obj("inpool", st().pool.containsKey(r.myId()) ? 1 : 0, "orderid", "", "hasConfirm", false);
        JsonObject o = st().find("orders", "dispatchedTo", r.myId());
        if (o != null && str(o, "state").equals("waiting")) {
            long at = num(o, "distribute_time");
            d.addProperty("orderid", str(o, "id"));
            d.addProperty("headurl", str(consulter(o), "headurl"));
            for (String k : new String[]{"statusName", "labelName", "desc"}) d.addProperty(k.equals("desc") ? "content" : k, str(o, k));
            d.addProperty("create_time", String.valueOf(num(o, "time")));
            d.addProperty("IS_PAYED", str(o, "payType").equals("1") ? 0 : 1);
            d.addProperty("distribute_time", at);
            d.addProperty("remind_second", Math.max(0, DISPATCH_MS - (System.currentTimeMillis() - at)));
        }
        return ok(d);
    }

    static JsonObject confirm(Req r) {
        JsonObject o = order(r.need("id"));
        if (!str(r.me, "type").equals("1")) throw new Fail(1, "只有医生可以接单");
        if (!str(o, "state").equals("waiting")) {
            throw new Fail(1, str(o, "doctorId").equals(r.myId()) ? "您已接过此单" : "该订单已被其他医生接走");
        }
        o.addProperty("state", "serving");
        o.addProperty("statusStr", statusTip(o));
        o.addProperty("doctorId", r.myId());
        o.addProperty("confirmTime", System.currentTimeMillis());
        o.remove("dispatchedTo");
        follow(r, str(o, "consulterId")).addProperty("lastConsult", System.currentTimeMillis());
        return ok(null);
    }

    static JsonObject history(Req r) {
        JsonObject o = order(r.need("id"));
        JsonObject c = consulter(o);
        JsonObject doctor = st().find("accounts", "id", str(o, "doctorId"));
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            boolean byDoctor = str(m, "sender_type").equals("1");
            m.addProperty("nickname", byDoctor ? str(doctor, "nickname") : str(c, "nickname"));
            m.addProperty("headurl", byDoctor ? st().url(str(doctor, "headurl")) : str(c, "headurl"));
            m.addProperty("sender_id", byDoctor ? str(doctor, "id") : str(c, "id"));
            m.addProperty("create_time", String.valueOf(num(m, "create_time")));
            msgs.add(0, m);
        }
        JsonObject d = page(r, msgs, 20, "list");
        boolean live = str(o, "state").equals("serving");
        long left = live ? Math.max(0, SERVE_S - (System.currentTimeMillis() - num(o, "confirmTime")) / 1000) : 0;
        d.addProperty("totalPage", String.valueOf(d.get("totalPage").getAsInt()));
        d.addProperty("orderLabelName", str(o, "orderLabelName"));
        d.addProperty("chnlTypeName", str(o, "chnlTypeName"));
        d.addProperty("orderLeftTime", left);
        d.addProperty("consulteName", str(c, "nickname"));
        d.addProperty("autoRefresh", live ? "1" : "0");
        d.addProperty("autoTimeInterval", 10);
        return ok(d);
    }

    static JsonObject consulterDetail(Req r) {
        JsonObject o = order(r.need("id"));
        JsonObject c = consulter(o);
        JsonObject d = pick(c, "id", "username", "phone", "childname", "childsex", "location", "locationName",
                "address", "nickname", "openid", "headurl");
        d.addProperty("childbirth", num(c, "childbirth") == 0 ? "null" : str(c, "childbirth"));
        long lastTime = 0;
        String lastName = "";
        for (JsonObject x : all()) {
            if (x != o && str(x, "consulterId").equals(str(c, "id")) && num(x, "time") > lastTime) {
                lastTime = num(x, "time");
                lastName = str(st().find("accounts", "id", str(x, "doctorId")), "nickname");
            }
        }
        d.addProperty("lastAskTime", lastTime);
        d.addProperty("lastAskName", lastName);
        return ok(d);
    }

    /** The caller's orders in the month of `time`: counts per kind, and one page of those matching status, type and eva. */
    static JsonObject monthRecord(Req r) {
        Calendar month = Calendar.getInstance();
        if (!r.p("time").isEmpty()) month.setTimeInMillis(Long.parseLong(r.p("time")));
        String status = r.p("status"), type = r.p("type"), eva = r.p("eva");
        int[] n = new int[14];
        List<JsonObject> rows = new ArrayList<>();
        Calendar at = Calendar.getInstance();
        for (JsonObject o : all()) {
            at.setTimeInMillis(num(o, "time"));
            if (!str(o, "doctorId").equals(r.myId()) || at.get(Calendar.YEAR) != month.get(Calendar.YEAR)
                    || at.get(Calendar.MONTH) != month.get(Calendar.MONTH)) continue;
            String tip = statusTip(o), pay = str(o, "payType");
            int stars = (int) num(o, "stars");
            String st = tip.equals("服务中") ? "2" : tip.equals("已退单") ? "3" : tip.equals("待评价") ? "4" : "5";
            n[0]++;
            n[Integer.parseInt(st)]++;
            n[5 + Integer.parseInt(pay)]++;
            if (stars > 0) n[8 + stars]++;
            if ((status.isEmpty() || status.equals("0") || status.equals(st)) && (type.isEmpty() || type.equals("0") || type.equals(pay))
                    && (eva.isEmpty() || eva.equals("0") || eva.equals(String.valueOf(stars)))) rows.add(row(o));
        }
        JsonObject d = page(r, rows, 10, "orderlist");
        String[] keys = {"totalnum", "", "servingnum", "refundnum", "unevalnum", "closenum", "unpayednum", "payednum", "quicknum",
                "onestarnum", "twostarnum", "threestarnum", "fourstarnum", "fivestarnum"};
        for (int i = 0; i < keys.length; i++) if (!keys[i].isEmpty()) d.addProperty(keys[i], String.valueOf(n[i]));
        d.addProperty("evalnum", String.valueOf(n[9] + n[10] + n[11] + n[12] + n[13]));
        return ok(d);
    }

    static JsonObject healthRecord(Req r) {
        JsonObject o = mineOrder(r, r.need("order_id"));
        JsonObject c = consulter(o);
        JsonObject reply = ok(obj("headurl", str(c, "headurl"), "userDesc", str(c, "nickname") + " " + str(o, "statusName"),
                "questionDesc", str(o, "desc"), "products", st().list("products")));
        reply.addProperty("advice", str(o, "advice"));
        reply.addProperty("productId", o.has("productId") ? Integer.parseInt(str(o, "productId")) : -1);
        reply.addProperty("enabled", str(o, "state").equals("serving"));
        return reply;
    }

    /** The caller's follow record of a consulter (made when the consulter first meets the doctor). */
    static JsonObject follow(Req r, String consulterId) {
        if (st().find("consulters", "id", consulterId) == null) throw new Fail(1, "用户不存在");
        for (JsonObject f : mine(r, "follows", "create_time")) if (str(f, "consulterId").equals(consulterId)) return f;
        JsonObject f = obj("doctorId", r.me.get("id"), "consulterId", Long.parseLong(consulterId), "create_time",
                System.currentTimeMillis(), "attention", false, "sign", false, "lastConsult", System.currentTimeMillis());
        st().list("follows").add(f);
        return f;
    }

    static JsonObject sign(Req r) {
        JsonObject f = follow(r, r.need("consulterid"));
        if (f.get("sign").getAsBoolean()) throw new Fail(1, "已签约该用户");
        if (num(r.me, "xin") < 100) throw new Fail(2, "爱心不足100，无法签约");
        r.me.addProperty("xin", num(r.me, "xin") - 100);
        f.addProperty("sign", true);
        long now = System.currentTimeMillis();
        st().list("contracts").add(obj("doctorId", r.me.get("id"), "consulterId", f.get("consulterId"), "time", now, "contracttype", 0));
        st().list("loveRecords").add(obj("doctorId", r.me.get("id"), "create_time", now, "memo",
                "签约" + str(st().find("consulters", "id", str(f, "consulterId")), "nickname"), "change_status", 4));
        return ok(null);
    }

    /** Attributes of an order push, as DemoHXSDKHelper reads them (all strings but time). */
    static JsonObject attrs(JsonObject o, String type) {
        JsonObject c = consulter(o);
        return obj("type", type, "order_id", str(o, "id"), "headurl", str(c, "headurl"), "nickname", str(c, "nickname"),
                "labelName", str(o, "labelName"), "statusName", str(o, "statusName"), "statusStr", str(o, "statusStr"),
                "statusTime", str(o, "statusTime"), "IS_PAYED", str(o, "payType").equals("1") ? "0" : "1",
                "msgtype", "text", "create_time", String.valueOf(System.currentTimeMillis()), "time", System.currentTimeMillis());
    }

    /** Queues a text message from `from` to the chat id of the account `doctorId`. */
    static void push(String doctorId, String from, String text, JsonObject attrs, String title) {
        JsonObject a = st().find("accounts", "id", doctorId);
        st().push(str(a, "chatid"), obj("msgId", String.valueOf(st().newId()), "from", from, "to", str(a, "chatid"),
                "time", System.currentTimeMillis(), "type", "txt", "text", text, "attrs", attrs,
                "ext", obj("em_apns_ext", obj("em_push_title", title))));
    }

    static JsonObject chatSend(Req r) {
        String from = r.need("from"), to = r.need("to"), type = r.need("type");
        JsonObject attrs = r.p("attrs").isEmpty() ? new JsonObject() : JsonParser.parseString(r.p("attrs")).getAsJsonObject();
        long id = st().newId();
        st().push(to, obj("msgId", String.valueOf(id), "from", from, "to", to, "time", System.currentTimeMillis(), "type", type,
                "text", r.p("text"), "url", r.p("url"), "length", r.num("length", 0), "attrs", attrs));
        JsonObject o = attrs.has("order_id") ? st().order(str(attrs, "order_id")) : null;
        if (o != null) {
            JsonObject doctor = st().find("accounts", "chatid", from);
            String msgtype = type.equals("image") ? "picture" : type.equals("voice") ? "audio" : "text";
            addMessage(o, doctor != null ? "1" : "0", msgtype, type.equals("txt") ? r.p("text") : r.p("url"),
                    doctor != null ? doctor : consulter(o));
        }
        return ok(String.valueOf(id));
    }

    /** A patient places an order (or with orderId an existing waiting one is taken); dispatch=1 sends it to a doctor. */
    static JsonObject newOrder(Req r) {
        JsonObject o;
        if (!r.p("orderId").isEmpty()) {
            o = order(r.p("orderId"));
        } else {
            String nickname = r.need("nickname"), desc = r.need("desc");
            JsonObject c = st().find("consulters", "nickname", nickname);
            if (c == null) {
                long cid = st().newId();
                c = obj("id", cid, "nickname", nickname, "chatid", "u" + cid, "headurl", st().url("u" + cid + ".png"), "username",
                        "", "phone", "", "childname", "", "childsex", 0, "childbirth", 0, "last_period", 0, "birth_status", 0, "age", "",
                        "location", 0, "locationName", "", "address", "", "openid", "");
                st().list("consulters").add(c);
            }
            long now = System.currentTimeMillis();
            o = obj("id", st().newId(), "consulterId", c.get("id"), "state", "waiting", "desc", desc, "time", now, "payType", "1",
                    "labelName", "咨询", "statusName", "", "statusStr", "等待医生接单", "statusTime", "刚刚", "chatlabel", "咨询",
                    "isScan", "0", "orderType", 0, "firstDistributeType", r.p("dispatch").equals("1") ? 1 : 0, "orderLableCode", "",
                    "orderLabelName", "咨询", "chnlTypeCode", "", "chnlTypeName", "", "messages", new JsonArray());
            addMessage(o, "0", "text", desc, c);
            st().list("orders").add(o);
        }
        if (!str(o, "state").equals("waiting")) throw new Fail(1, "订单已被接走");
        if (r.p("dispatch").equals("1")) {
            String doctorId = null;
            if (!r.p("doctorPhone").isEmpty()) {
                JsonObject a = st().accountByPhone(r.p("doctorPhone"));
                if (a == null) throw new Fail(1, "没有这个医生");
                doctorId = str(a, "id");
            } else {
                long first = Long.MAX_VALUE;
                for (Map.Entry<String, Long> e : st().pool.entrySet()) {
                    if (e.getValue() < first) {
                        first = e.getValue();
                        doctorId = e.getKey();
                    }
                }
                if (doctorId == null) throw new Fail(1, "没有排队的医生");
            }
            o.addProperty("dispatchedTo", doctorId);
            o.addProperty("distribute_time", System.currentTimeMillis());
            push(doctorId, "admin", str(o, "desc"), attrs(o, "10"), "用户等待服务");
        } else {
            for (JsonElement e : st().list("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "type").equals("1") && str(a, "validateStatus").equals("0") && !str(a, "online").equals("0")) {
                    push(str(a, "id"), "admin", str(o, "desc"), attrs(o, "3"), "用户等待服务");
                }
            }
        }
        return ok(str(o, "id"));
    }
}
