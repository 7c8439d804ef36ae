package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import static server.ChatApi.ok;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 搜索与资讯：图片文章搜索、装修号及其资讯、人与群的搜索。
 * 文章、图片搜 HomeApi 的 articles、pic_groups，群搜 ChatApi 的 groups。
 * 订阅（关注）关系是 relations 的 isFans（"uid>账号uid"），种子里的 dingyueFans 在第一次用到时并入。
 */
class SearchApi {

    static final int PICTURE_PAGE = 4;

    static void register() {
        StubServer.SEEDS.add("seed-search.json");
        StubServer.ROUTES.put("search", SearchApi::searchArticle);
        StubServer.ROUTES.put("pictures/search", SearchApi::searchPicture);
        StubServer.ROUTES.put("findDinYueHaoList", SearchApi::findDinYueHaoList);
        StubServer.ROUTES.put("findNewsList", SearchApi::findNewsList);
        StubServer.ROUTES.put("getNewsList", SearchApi::getNewsList);
        StubServer.ROUTES.put("getSubscribeList", SearchApi::getSubscribeList);
        StubServer.ROUTES.put("findUserAndGroupList", SearchApi::findUserAndGroupList);
        StubServer.ROUTES.put("findUserList", SearchApi::findUserList);
    }

    /** list 中某个字段含有 key 的对象 */
    static List<JsonObject> match(String list, String key, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            for (String f : fields) {
                if (str(e.getAsJsonObject(), f).contains(key)) {
                    out.add(e.getAsJsonObject());
                    break;
                }
            }
        }
        return out;
    }

    static JsonElement searchArticle(StubServer.Req r) {
        JsonArray out = new JsonArray();
        match("articles", r.p("keyword"), "title", "description").forEach(a -> out.add(HomeApi.item(a)));
        return HomeApi.wh(out);
    }

    static JsonElement searchPicture(StubServer.Req r) {
        List<JsonObject> all = match("pic_groups", r.p("key"), "title");
        int page = Math.max(1, Integer.parseInt("0" + r.p("page")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PICTURE_PAGE; i < Math.min(all.size(), page * PICTURE_PAGE); i++) {
            JsonObject row = new JsonObject();
            row.add("groupID", all.get(i).get("group_id"));
            row.add("title", all.get(i).get("title"));
            row.add("coverImg", all.get(i).get("cover_img"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageTotal", (all.size() + PICTURE_PAGE - 1) / PICTURE_PAGE);
        data.add("gallerys", rows);
        JsonObject o = HomeApi.wh(data);
        o.addProperty("errorCode", 1);
        return o;
    }

    /** 装修号（902）与自媒体（1000）账号，昵称含关键词 */
    static JsonElement findDinYueHaoList(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : match("users", r.p("keyWord"), "nickname")) {
            if (str(u, "type").equals("902") || str(u, "type").equals("1000")) {
                out.add(AccountApi.pub(u));
            }
        }
        return ok(r, "dataList", out);
    }

    /** 资讯，新的在前 */
    static List<JsonObject> news(List<JsonObject> news) {
        news.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return news;
    }

    static List<JsonObject> newsOf(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("dingyueNews")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return news(out);
    }

    static JsonElement findNewsList(StubServer.Req r) {
        return ok(r, "dataList", StubServer.GSON.toJsonTree(news(match("dingyueNews", r.p("keyWord"), "title", "describe"))));
    }

    /** 一个账号的资讯按天分组：strDate（yyyyMMdd）当天及以前最近的 days 天，每天的 list 是资讯数组的 JSON 文本 */
    static JsonElement getNewsList(StubServer.Req r) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonObject n : newsOf(r.p("dingYueUid"))) {
            String d = day.format(new Date(n.get("createTime").getAsLong() * 1000L));
            if (d.compareTo(r.p("strDate")) <= 0) {
                days.computeIfAbsent(d, k -> new JsonArray()).add(n);
            }
        }
        JsonArray out = new JsonArray();
        for (String d : days.descendingKeySet()) {
            if (out.size() == Integer.parseInt("0" + r.p("days"))) {
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("date", d);
            o.addProperty("list", days.get(d).toString());
            out.add(o);
        }
        return ok(r, "dataList", out);
    }

    static JsonArray fans() {
        JsonElement seed = StubServer.sData.remove("dingyueFans");
        if (seed != null) {
            ProfileApi.pairs("isFans").addAll(seed.getAsJsonArray());
        }
        return ProfileApi.pairs("isFans");
    }

    /** uid 关注的账号，title 为其最新一条资讯的标题 */
    static JsonElement getSubscribeList(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement pair : fans()) {
            String[] p = pair.getAsString().split(">");
            JsonObject u = AccountApi.user(p[1]);
            if (p[0].equals(r.p("uid")) && u != null) {
                List<JsonObject> news = newsOf(p[1]);
                JsonObject o = new JsonObject();
                o.addProperty("uid", p[1]);
                o.add("nickname", u.get("nickname"));
                o.addProperty("title", news.isEmpty() ? "" : str(news.get(0), "title"));
                out.add(o);
            }
        }
        return ok(r, "dataList", out);
    }

    /** 昵称或手机号含关键词的用户，不含自己 */
    static JsonArray users(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : match("users", r.p("keyWord"), "nickname", "mobile")) {
            if (!str(u, "uid").equals(r.p("uid"))) {
                out.add(AccountApi.pub(u));
            }
        }
        return out;
    }

    static JsonElement findUserList(StubServer.Req r) {
        return ok(r, "dataList", users(r));
    }

    static JsonElement findUserAndGroupList(StubServer.Req r) {
        JsonArray groups = new JsonArray();
        match("groups", r.p("keyWord"), "name", "group_num").forEach(g -> groups.add(ChatApi.groupOut(g)));
        JsonObject o = ok(r, "dataList", users(r));
        o.add("groupList", groups);
        return o;
    }
}
