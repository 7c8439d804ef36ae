package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.StubServer.answer;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 首页与阅读：首页数据、图片、文章、VR、预约、发现页的新动态提示。首页的装修圈接口在 SocialApi。
 * 图片与文章接口（api.example 等）答 errorCode 0；php 接口答 ReturnCode。
 */
class HomeApi {

    static final int PAGE = 5;

    static void register() {
        StubServer.SEEDS.add("seed-home.json");
        StubServer.ROUTES.put("homeData", HomeApi::homeData);
        StubServer.ROUTES.put("vrList", HomeApi::vrList);
        StubServer.ROUTES.put("submitOrder", HomeApi::submitOrder);
        StubServer.ROUTES.put("hasNewDynamic", HomeApi::hasNewDynamic);
        StubServer.ROUTES.put("getDecorationClass", r -> {
            JsonObject o = answer(r, true, "成功");
            for (String k : new String[]{"action1", "action2"}) {
                o.add(k, StubServer.sData.getAsJsonObject("decoration_class").get(k));
            }
            return o;
        });
        StubServer.ROUTES.put("pictures", HomeApi::pictures);
        StubServer.ROUTES.put("pictures/list", HomeApi::pictureList);
        StubServer.ROUTES.put("pictures/fav", r -> fav(r, "pic_groups", "group_id", true));
        StubServer.ROUTES.put("pictures/cancelfav", r -> fav(r, "pic_groups", "group_id", false));
        StubServer.ROUTES.put("academy", r -> wh(list("academy_cats")));
        StubServer.ROUTES.put("academy/fav", r -> fav(r, "articles", "id", true));
        StubServer.ROUTES.put("academy/cancelfav", r -> fav(r, "articles", "id", false));
        // 路径里带 id 的接口：按 id 逐个登记
        for (int i = 1; i < 1000; i++) {
            StubServer.ROUTES.put("pictures/show/" + i, r -> show("pic_groups", "group_id", r));
            StubServer.ROUTES.put("academy/show/" + i, r -> show("articles", "id", r));
            StubServer.ROUTES.put("academy/list/" + i, HomeApi::articleList);
        }
    }

    static JsonObject wh(JsonElement data) {
        JsonObject o = whError("成功");
        o.addProperty("errorCode", 0);
        o.add("data", data);
        return o;
    }

    static JsonObject whError(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 1);
        o.addProperty("msg", msg);
        return o;
    }

    static String lastSegment(StubServer.Req r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static boolean has(JsonObject o, String key, String value) {
        return o.getAsJsonArray(key).contains(new JsonPrimitive(value));
    }

    /** 把 value 加入或移出 o 的数组 key；状态未变时返回 false */
    static boolean toggle(JsonObject o, String key, String value, boolean on) {
        if (has(o, key, value) == on) {
            return false;
        }
        if (on) {
            o.getAsJsonArray(key).add(value);
        } else {
            o.getAsJsonArray(key).remove(new JsonPrimitive(value));
        }
        return true;
    }

    /** 图片组或文章，去掉收藏者 */
    static JsonObject item(JsonElement e) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.remove("favs");
        return o;
    }

    static JsonArray first(String name, int n) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (out.size() < n) {
                out.add(item(e));
            }
        }
        return out;
    }

    // ---------- 首页 ----------

    static JsonElement homeData(StubServer.Req r) {
        JsonObject o = answer(r, true, "成功");
        o.add("banner", StubServer.sData.get("home_banner"));
        o.add("sample", first("pic_groups", 6));
        o.add("vr", first("vrs", PAGE));
        o.add("article", first("articles", 3));
        o.add("urls", StubServer.sData.get("home_urls"));
        return o;
    }

    static JsonElement vrList(StubServer.Req r) {
        JsonObject o = answer(r, true, "成功");
        o.add("list", page(list("vrs"), Integer.parseInt("0" + r.p("page"))));
        return o;
    }

    static JsonElement submitOrder(StubServer.Req r) {
        if (r.p("name").isEmpty() || !r.p("mobile").matches("1\\d{10}")) {
            return answer(r, false, "请填写正确的称呼和手机号");
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uid", "name", "mobile", "note", "type", "appType"}) {
            o.addProperty(k, r.p(k));
        }
        list("orders").add(o);
        return answer(r, true, "提交成功");
    }

    // ---------- 图片 ----------

    /** 四个分类：每类带其小类（typelist）和前几组图片（list） */
    static JsonElement pictures(StubServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement c : list("pic_cats")) {
            JsonObject cat = c.getAsJsonObject().deepCopy();
            JsonArray groups = new JsonArray();
            for (JsonElement g : list("pic_groups")) {
                if (groups.size() < 4 && typeOf(g.getAsJsonObject()).equals(str(cat, "type"))) {
                    groups.add(item(g));
                }
            }
            cat.remove("type");
            cat.add("list", groups);
            data.add(cat);
        }
        return wh(data);
    }

    /** 图片组所属大类的 type（10/1/20/2） */
    static String typeOf(JsonObject group) {
        for (JsonElement c : list("pic_cats")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("typelist")) {
                if (str(t.getAsJsonObject(), "typeid").equals(str(group, "typeid"))) {
                    return str(c.getAsJsonObject(), "type");
                }
            }
        }
        return "";
    }

    static JsonElement pictureList(StubServer.Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement g : list("pic_groups")) {
            JsonObject o = g.getAsJsonObject();
            if (str(o, "typeid").equals(r.p("categoryid")) && typeOf(o).equals(r.p("type"))) {
                all.add(item(o));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("rows", page(all, Math.max(1, Integer.parseInt("0" + r.p("page"))) - 1));
        return wh(data);
    }

    /** pictures/show/{id}、academy/show/{id}；图片组的 picture_data 是图片地址数组的 JSON 串 */
    static JsonElement show(String list, String key, StubServer.Req r) {
        JsonObject o = find(list, key, lastSegment(r));
        return o == null ? whError("内容不存在") : wh(item(o));
    }

    static JsonElement fav(StubServer.Req r, String list, String key, boolean on) {
        JsonObject o = find(list, key, r.p("id"));
        if (o == null || AccountApi.user(r.p("uid")) == null) {
            return whError("参数错误");
        }
        if (!toggle(o, "favs", r.p("uid"), on)) {
            return whError(on ? "已收藏过" : "未收藏");
        }
        return wh(new JsonObject());
    }

    // ---------- 文章 ----------

    static JsonElement articleList(StubServer.Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : list("articles")) {
            if (str(e.getAsJsonObject(), "cid").equals(lastSegment(r))) {
                all.add(item(e));
            }
        }
        return wh(page(all, Math.max(1, Integer.parseInt("0" + r.p("page"))) - 1));
    }

    // ---------- 发现 ----------

    /** 别人在我上次查询之后发的动态（动态在 SocialApi 的 dynamics）：有则 hasNew "1"，avatar 为最新发布者的头像 */
    static JsonElement hasNewDynamic(StubServer.Req r) {
        String me = r.p("uid");
        JsonObject seen = StubServer.sData.getAsJsonObject("dyn_seen");
        long last = seen.has(me) ? seen.get(me).getAsLong() : 0;
        JsonObject o = answer(r, AccountApi.user(me) != null, "成功");
        o.addProperty("hasNew", "0");
        for (JsonElement e : list("dynamics")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "uid").equals(me) && d.get("effectTime").getAsLong() > last) {
                o.addProperty("hasNew", "1");
                o.addProperty("avatar", str(AccountApi.user(str(d, "uid")), "avatar"));
            }
        }
        seen.addProperty(me, System.currentTimeMillis() / 1000);
        return o;
    }
}
