/*
 * Stand-in backend (see BackendServer): the home page, articles by category, brands, notices, comments, reading
 * records and the doctor's published articles.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static server.BackendServer.*;

class Content {
    static void register() {
        route(Content::home, "/index/indexListM43");
        route(r -> {
            List<JsonObject> hot = articles("36", "37", "38", "31");
            hot.sort((a, b) -> Long.compare(num(b, "pageviews"), num(a, "pageviews")));
            return ok(obj("list", first(hot, 10)));
        }, "/article/newHotArticle");
        open(r -> ok(page(r, articles(r.need("categoryId")), 10, "list")), "/article/getArticlesByCateId");
        route(r -> {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonElement e : st().list("brands")) brands.add(e.getAsJsonObject());
            return ok(page(r, brands, 10, "data"));
        }, "/brand/lists");
        route(r -> {
            JsonObject a = article(r.need("articleId"));
            a.addProperty("shares", num(a, "shares") + 1);
            return ok(null);
        }, "/cus/doshare");
        route(r -> ok(obj("list", st().list("publishTags"))), "/article/getTagsList");
        open(r -> { // the editors' side: a new article of a category (36, 37 and 38 show on the home feed)
            long id = st().newId();
            st().list("articles").add(obj("id", id, "categoryId", Long.parseLong(r.need("categoryId")), "title", r.need("title"),
                    "desc", r.p("desc"), "thumb", "", "url", st().base + "/h5/article?id=" + id, "pictures", new JsonArray(),
                    "pageviews", 0, "commentCounts", 0, "time", System.currentTimeMillis()));
            return ok(String.valueOf(id));
        }, "/standin/article");
        route(r -> {
            check(r);
            long now = System.currentTimeMillis(), id = st().newId();
            st().list("published").add(obj("id", id, "doctorId", r.me.get("id"), "validateStatus", "0", "time", now,
                    "url", st().base + "/h5/article?id=" + id, "commentCounts", 0, "favorites", 0, "pageviews", 0));
            return ok(edit(r, String.valueOf(id)));
        }, "/cus/publishFromUrl");
        route(r -> ok(edit(r, r.need("articleId"))), "/cus/modifyPublish");
        route(r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : mine(r, "published", "time")) {
                if (str(p, "validateStatus").equals(r.need("validateStatus"))) {
                    out.add(pick(p, "id", "title", "desc", "time", "url", "albums", "commentCounts", "favorites", "pageviews"));
                }
            }
            return ok(page(r, out, 10, "list"));
        }, "/cus/publishList");
        route(r -> ok(pick(published(r, r.need("articleId")), "title", "desc", "tagIds", "albums")), "/article/publishDetail");
        route(r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : mine(r, "comments", "time")) {
                JsonObject row = pick(article(str(c, "articleId")), "id", "title", "thumb", "url");
                row.add("lastComments", c.get("lastComments"));
                row.addProperty("time", Mine.day(num(c, "time"))); // shown as it comes
                out.add(row);
            }
            return ok(page(r, out, 10, "list"));
        }, "/cus/myCommentsList");
        route(r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : mine(r, "readRecords", "createTime")) {
                JsonObject row = pick(article(str(x, "articleId")), "id", "title", "desc", "url");
                row.add("createTime", x.get("createTime"));
                out.add(row);
            }
            return ok(page(r, out, 10, "list"));
        }, "/cus/readRecord");
        route(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st().list("notices")) {
                JsonObject n = pick(e.getAsJsonObject(), "id", "url", "title", "content", "time");
                n.addProperty("status", e.getAsJsonObject().getAsJsonArray("readBy").contains(r.me.get("id")) ? 1 : 0);
                list.add(n);
            }
            return ok(obj("list", list));
        }, "/cus/systemNotice");
        route(r -> {
            JsonObject n = st().find("notices", "id", r.need("notice_id"));
            if (n == null) throw new Fail(1, "通知不存在");
            if (!n.getAsJsonArray("readBy").contains(r.me.get("id"))) n.getAsJsonArray("readBy").add(r.me.get("id"));
            return ok(null);
        }, "/cus/setArticleReadStatus");
    }

    static State st() {
        return state();
    }

    /** The articles of the given categories, newest first. */
    static List<JsonObject> articles(String... categories) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st().list("articles")) {
            if (Arrays.asList(categories).contains(str(e.getAsJsonObject(), "categoryId"))) out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> Long.compare(num(b, "time"), num(a, "time")));
        return out;
    }

    static JsonArray first(List<JsonObject> items, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, items.size()); i++) out.add(items.get(i));
        return out;
    }

    static JsonObject article(String id) {
        JsonObject a = st().find("articles", "id", id);
        if (a == null) throw new Fail(1, "文章不存在");
        return a;
    }

    static JsonObject published(Req r, String id) {
        JsonObject p = st().find("published", "id", id);
        if (p == null || !str(p, "doctorId").equals(r.myId())) throw new Fail(1, "文章不存在");
        return p;
    }

    /** A text-only article needs its text, one with pictures a title (as the app checks before sending). */
    static void check(Req r) {
        r.need(r.p("imageUrl").isEmpty() ? "content" : "title");
    }

    /** Writes a published article's text, tags and images; it goes (back) to review. */
    static JsonObject edit(Req r, String id) {
        check(r);
        String title = r.p("title"), content = r.p("content");
        JsonObject p = published(r, id);
        JsonArray albums = new JsonArray();
        for (String u : r.p("imageUrl").split(",")) if (!u.isEmpty()) albums.add(u);
        p.addProperty("title", title);
        p.addProperty("desc", content);
        p.addProperty("tagIds", r.p("tagsIds"));
        p.add("albums", albums);
        p.addProperty("validateStatus", "0");
        return obj("id", p.get("id"));
    }

    static boolean today(long time) {
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(time);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The home page: today's figures for the doctor, the queue, the feedback state and the content blocks. */
    static JsonObject home(Req r) {
        int orders = 0, good = 0, follows = 0;
        for (JsonElement e : st().list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "doctorId").equals(r.myId()) && today(num(o, "time"))) {
                orders++;
                if (num(o, "stars") >= 4) good++;
            }
        }
        for (JsonObject f : mine(r, "follows", "create_time")) if (today(num(f, "create_time"))) follows++;
        boolean answered = false;
        for (JsonObject f : mine(r, "feedback", "time")) if (str(f, "solved").isEmpty() && !str(f, "content_back").isEmpty()) answered = true;
        Long in = st().pool.get(r.myId());
        int n = st().pool.size();
        return ok(obj("qrcode_status", num(r.me, "qrcode_status"), "solve", answered ? 0 : 1, "service_time", orders,
                "follows", follows, "good_eval", good, "msg", n == 0 ? "" : "当前有" + n + "位医生正在排队",
                "isInpool", in == null ? 0 : 1, "inPoolTime", in == null ? 0 : (System.currentTimeMillis() - in) / 1000,
                "banner", st().list("banners"), "activity", first(articles("31"), 5), "list", first(articles("36", "37", "38"), 5),
                "video", first(articles("8"), 5), "toolList", new JsonArray()));
    }
}
