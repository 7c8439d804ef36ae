package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static server.StubServer.answer;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 个人资料：用户主页的授权、删好友、关注，收藏夹，企业微官网。
 * 收藏的图片、文章记在 HomeApi 的 pic_groups、articles 的 favs 里，收藏的动态在 SocialApi 的 dynamicCollects 里。
 */
public class ProfileApi {

    static void register() {
        StubServer.SEEDS.add("seed-profile.json");
        StubServer.ROUTES.put("powerHouse", r -> power(r, "isHousePowered"));
        StubServer.ROUTES.put("powerProgress", r -> power(r, "isProgressPowered"));
        StubServer.ROUTES.put("deleteFriend", ProfileApi::deleteFriend);
        StubServer.ROUTES.put("fans", ProfileApi::fans);
        StubServer.ROUTES.put("getCollectDynamicList", ProfileApi::getCollectDynamicList);
        StubServer.ROUTES.put("webSite", ProfileApi::webSite);
        // 路径里带 uid 的接口：按 uid 逐个登记
        for (int uid = 10000; uid < 12000; uid++) {
            StubServer.ROUTES.put("pictures/myfav/" + uid, r -> myFav(r, "pic_groups", true));
            StubServer.ROUTES.put("academy/myfav/" + uid, r -> myFav(r, "articles", false));
        }
    }

    /** 测试用：早先注册、还没有绑定手机号的账号 */
    public static void clearMobile(String uid) {
        synchronized (StubServer.class) {
            AccountApi.user(uid).addProperty("mobile", "");
        }
    }

    /** relations 里的 "a>b" 对 */
    static JsonArray pairs(String key) {
        JsonObject rel = StubServer.sData.getAsJsonObject("relations");
        if (!rel.has(key)) {
            rel.add(key, new JsonArray());
        }
        return rel.getAsJsonArray(key);
    }

    /** 切换 uid 对 targetUid 的授权 */
    static JsonElement power(StubServer.Req r, String key) {
        if (AccountApi.user(r.p("uid")) == null || AccountApi.user(r.p("targetUid")) == null) {
            return answer(r, false, "用户不存在");
        }
        JsonPrimitive pair = new JsonPrimitive(r.p("uid") + ">" + r.p("targetUid"));
        boolean on = !pairs(key).remove(pair);
        if (on) {
            pairs(key).add(pair);
        }
        return answer(r, true, on ? "授权成功" : "取消授权成功");
    }

    /** 双方互删好友，并取消双方的户型、工地授权 */
    static JsonElement deleteFriend(StubServer.Req r) {
        String a = r.p("uid");
        String b = r.p("friendId");
        if (!SocialApi.isFriend(a, b)) {
            return answer(r, false, "你们还不是好友");
        }
        for (String key : new String[]{"isFriend", "isHousePowered", "isProgressPowered"}) {
            pairs(key).remove(new JsonPrimitive(a + ">" + b));
            pairs(key).remove(new JsonPrimitive(b + ">" + a));
        }
        return answer(r, true, "删除成功");
    }

    /** fansUid 关注或取消关注自媒体 uid */
    static JsonElement fans(StubServer.Req r) {
        JsonObject u = AccountApi.user(r.p("uid"));
        if (u == null || AccountApi.user(r.p("fansUid")) == null || !str(u, "type").equals("1000")) {
            return answer(r, false, "不能关注该用户");
        }
        JsonPrimitive pair = new JsonPrimitive(r.p("fansUid") + ">" + r.p("uid"));
        boolean on = !SearchApi.fans().remove(pair);
        if (on) {
            SearchApi.fans().add(pair);
        }
        return answer(r, true, on ? "关注成功" : "取消关注成功");
    }

    /** uid 收藏的动态，新收藏的在前，Page 从 0 起，每页 PageNum 条 */
    static JsonElement getCollectDynamicList(StubServer.Req r) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray collects = list("dynamicCollects");
        for (int i = collects.size() - 1; i >= 0; i--) {
            JsonObject c = collects.get(i).getAsJsonObject();
            JsonObject d = StubServer.find("dynamics", "id", str(c, "dynamicId"));
            if (d != null && str(c, "uid").equals(r.p("uid"))) {
                all.add(SocialApi.dynamic(d, r.p("uid")));
            }
        }
        JsonArray out = new JsonArray();
        SocialApi.page(all, r, Integer.parseInt("0" + r.p("PageNum"))).forEach(out::add);
        return SocialApi.ok(r, "dataList", out);
    }

    /** 收藏的图片组（data.rows）或文章（data） */
    static JsonElement myFav(StubServer.Req r, String name, boolean rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (HomeApi.has(e.getAsJsonObject(), "favs", HomeApi.lastSegment(r))) {
                out.add(HomeApi.item(e));
            }
        }
        if (!rows) {
            return HomeApi.wh(out);
        }
        JsonObject data = new JsonObject();
        data.add("rows", out);
        return HomeApi.wh(data);
    }

    /** 企业微官网：errorCode 1 为成功 */
    static JsonElement webSite(StubServer.Req r) {
        JsonElement site = StubServer.sData.getAsJsonObject("webSites").get(r.p("uid"));
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", site == null ? 0 : 1);
        o.addProperty("errorMsg", site == null ? "尚未开通微官网" : "成功");
        o.add("data", site == null ? new JsonObject() : site);
        return o;
    }
}
