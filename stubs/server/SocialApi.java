package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.answer;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 通讯录、装修圈、分享与附近的人。
 * 好友关系在 relations.isFriend（"uid>friendId"）；好友申请、加群申请、动态及其评论/赞/收藏、位置、分享记录在 seed-social.json 的各列表。
 */
public class SocialApi {

    static final int PAGE_SIZE = 10;
    /** 附近的人的范围（公里） */
    static final double NEAR_KM = 50;

    static void register() {
        StubServer.SEEDS.add("seed-social.json");
        StubServer.ROUTES.put("getFriends", SocialApi::getFriends);
        StubServer.ROUTES.put("getRecommend", SocialApi::getRecommend);
        StubServer.ROUTES.put("addFriend", SocialApi::addFriend);
        StubServer.ROUTES.put("acceptFriend", SocialApi::acceptFriend);
        StubServer.ROUTES.put("deleteFriendApply", SocialApi::deleteFriendApply);
        StubServer.ROUTES.put("acceptJoinGroup", r -> judgeGroup(r, "1"));
        StubServer.ROUTES.put("refuseJoinGroup", r -> judgeGroup(r, "2"));
        StubServer.ROUTES.put("delGroupJoinApply", SocialApi::delGroupJoinApply);
        StubServer.ROUTES.put("getRegister", SocialApi::getRegister);
        StubServer.ROUTES.put("invite", SocialApi::invite);
        StubServer.ROUTES.put("getNearUserList", SocialApi::getNearUserList);
        StubServer.ROUTES.put("getDynamicList", r -> dynamics(r, null));
        StubServer.ROUTES.put("getUserDynamicList", r -> dynamics(r, r.p("uid")));
        StubServer.ROUTES.put("saveDynamic", SocialApi::saveDynamic);
        StubServer.ROUTES.put("delDynamic", SocialApi::delDynamic);
        StubServer.ROUTES.put("praise", r -> mark(r, "dynamicPraises", true));
        StubServer.ROUTES.put("cancelPraise", r -> mark(r, "dynamicPraises", false));
        StubServer.ROUTES.put("collectDynamic", r -> mark(r, "dynamicCollects", true));
        StubServer.ROUTES.put("cancelCollectDynamic", r -> mark(r, "dynamicCollects", false));
        StubServer.ROUTES.put("comment", SocialApi::comment);
        StubServer.ROUTES.put("deleteComment", SocialApi::deleteComment);
        StubServer.ROUTES.put("shareCount", SocialApi::shareCount);
        StubServer.ROUTES.put("getShareUrl", SocialApi::getShareUrl);
    }

    /** 测试用：某个记录列表（invites、shares、shareLinks）的 JSON */
    public static String records(String name) {
        synchronized (StubServer.class) {
            return list(name).toString();
        }
    }

    static JsonObject ok(StubServer.Req r, String key, JsonElement value) {
        JsonObject o = answer(r, true, "成功");
        o.add(key, value);
        return o;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 给客户端的他人资料：不带密码、权限和 token */
    static JsonObject brief(JsonObject u) {
        JsonObject o = AccountApi.pub(u);
        o.remove("rongToken");
        return o;
    }

    static JsonArray friendPairs() {
        return StubServer.sData.getAsJsonObject("relations").getAsJsonArray("isFriend");
    }

    static boolean isFriend(String uid, String other) {
        return friendPairs().contains(new JsonPrimitive(uid + ">" + other));
    }

    static <T> List<T> page(List<T> all, StubServer.Req r, int size) {
        int from = Math.min(all.size(), Integer.parseInt("0" + r.p("Page")) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------- 好友 ----------

    static JsonElement getFriends(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("users")) {
            if (isFriend(r.p("uid"), str(e.getAsJsonObject(), "uid"))) {
                out.add(brief(e.getAsJsonObject()));
            }
        }
        return ok(r, "dataList", out);
    }

    /** 待处理的好友申请 from -> to */
    static JsonObject friendApply(String from, String to) {
        for (JsonElement e : list("friendApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "uid").equals(from) && str(a, "friendId").equals(to) && str(a, "state").equals("0")) {
                return a;
            }
        }
        return null;
    }

    /** 加群申请（我创建的群）、好友申请（发给我的）、推荐（非好友的普通用户，已申请的标 applyFriend） */
    static JsonElement getRecommend(StubServer.Req r) {
        String uid = r.p("uid");
        JsonArray groups = new JsonArray();
        for (JsonElement e : list("groupApplies")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject g = find("groups", "id", str(a, "groupId"));
            JsonObject u = AccountApi.user(str(a, "uid"));
            if (g != null && u != null && str(g, "creator").equals(uid)) {
                JsonObject o = brief(u);
                for (String key : new String[]{"applyId", "state", "message", "create_time"}) {
                    o.add(key, a.get(key));
                }
                o.add("id", g.get("id"));
                o.add("name", g.get("name"));
                o.add("group_avatar", g.get("avatar"));
                groups.add(o);
            }
        }
        JsonArray applies = new JsonArray();
        for (JsonElement e : list("friendApplies")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject u = AccountApi.user(str(a, "uid"));
            if (str(a, "friendId").equals(uid) && u != null) {
                JsonObject o = brief(u);
                o.add("applyId", a.get("applyId"));
                o.add("state", a.get("state"));
                applies.add(o);
            }
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = str(u, "uid");
            if (!id.equals(uid) && u.get("type").getAsInt() < 900 && !isFriend(uid, id) && friendApply(id, uid) == null) {
                JsonObject o = brief(u);
                o.addProperty("state", 0);
                o.addProperty("applyFriend", friendApply(uid, id) != null);
                recommend.add(o);
            }
        }
        JsonObject o = ok(r, "groupApplyList", groups);
        o.add("applyList", applies);
        o.add("dataList", recommend);
        return o;
    }

    static JsonElement addFriend(StubServer.Req r) {
        String uid = r.p("uid");
        String fid = r.p("friendId");
        if (AccountApi.user(uid) == null || AccountApi.user(fid) == null || uid.equals(fid)) {
            return answer(r, false, "用户不存在");
        }
        if (isFriend(uid, fid)) {
            return answer(r, false, "你们已经是好友了");
        }
        if (friendApply(uid, fid) == null) {
            JsonObject a = new JsonObject();
            a.addProperty("applyId", String.valueOf(StubServer.nextId("friendApplies", "applyId")));
            a.addProperty("uid", uid);
            a.addProperty("friendId", fid);
            a.addProperty("state", 0);
            a.addProperty("createTime", now());
            list("friendApplies").add(a);
        }
        return answer(r, true, "好友申请已发送");
    }

    static JsonElement acceptFriend(StubServer.Req r) {
        JsonObject a = friendApply(r.p("friendId"), r.p("uid"));
        if (a == null) {
            return answer(r, false, "没有该好友申请");
        }
        a.addProperty("state", 1);
        friendPairs().add(r.p("uid") + ">" + r.p("friendId"));
        friendPairs().add(r.p("friendId") + ">" + r.p("uid"));
        return answer(r, true, "已添加");
    }

    static JsonElement deleteFriendApply(StubServer.Req r) {
        JsonObject a = find("friendApplies", "applyId", r.p("applyId"));
        if (a == null || !str(a, "friendId").equals(r.p("uid"))) {
            return answer(r, false, "申请不存在");
        }
        list("friendApplies").remove(a);
        return answer(r, true, "删除成功");
    }

    // ---------- 加群申请 ----------

    /** uid 创建的群收到的申请 */
    static JsonObject groupApply(StubServer.Req r) {
        JsonObject a = find("groupApplies", "applyId", r.p("applyId"));
        JsonObject g = a == null ? null : find("groups", "id", str(a, "groupId"));
        return g != null && str(g, "creator").equals(r.p("uid")) ? a : null;
    }

    /** 同意（"1"，申请人入群）或拒绝（"2"）一条未处理的申请 */
    static JsonElement judgeGroup(StubServer.Req r, String state) {
        JsonObject a = groupApply(r);
        if (a == null || !str(a, "state").equals("0")) {
            return answer(r, false, a == null ? "申请不存在" : "该申请已处理");
        }
        a.addProperty("state", state);
        if (state.equals("1")) {
            find("groups", "id", str(a, "groupId")).getAsJsonArray("members").add(str(a, "uid"));
        }
        return answer(r, true, state.equals("1") ? "已同意" : "已拒绝");
    }

    static JsonElement delGroupJoinApply(StubServer.Req r) {
        JsonObject a = groupApply(r);
        if (a == null) {
            return answer(r, false, "申请不存在");
        }
        list("groupApplies").remove(a);
        return answer(r, true, "删除成功");
    }

    // ---------- 手机通讯录 ----------

    /** 每个号码一项：已注册的带资料，state 1 好友 / 0 非好友；未注册的 state 2（邀请） */
    static JsonElement getRegister(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (String mobile : r.p("mobiles").split(",")) {
            JsonObject u = mobile.isEmpty() ? null : find("users", "mobile", mobile);
            JsonObject o = u == null ? new JsonObject() : brief(u);
            o.addProperty("mobile", mobile);
            o.addProperty("state", u == null ? 2 : isFriend(r.p("uid"), str(u, "uid")) ? 1 : 0);
            if (!mobile.isEmpty()) {
                out.add(o);
            }
        }
        return ok(r, "dataList", out);
    }

    static JsonElement invite(StubServer.Req r) {
        if (r.p("mobile").isEmpty() || find("users", "mobile", r.p("mobile")) != null) {
            return answer(r, false, "该号码无需邀请");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", r.p("uid"));
        o.addProperty("mobile", r.p("mobile"));
        o.addProperty("createTime", now());
        list("invites").add(o);
        return answer(r, true, "已邀请");
    }

    // ---------- 附近的人 ----------

    /** 记下调用者的位置，返回 NEAR_KM 内（可按 userType 筛选）的用户，由近到远 */
    static JsonElement getNearUserList(StubServer.Req r) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.p("latitude"));
            lng = Double.parseDouble(r.p("longitude"));
        } catch (NumberFormatException e) {
            return answer(r, false, "无法获取您的位置");
        }
        JsonObject mine = find("userLocations", "uid", r.p("uid"));
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("uid", r.p("uid"));
            list("userLocations").add(mine);
        }
        mine.addProperty("lat", lat);
        mine.addProperty("lng", lng);
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : list("userLocations")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject u = AccountApi.user(str(l, "uid"));
            double dx = (l.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double km = 111.2 * Math.hypot(dx, l.get("lat").getAsDouble() - lat);
            if (u != null && l != mine && km <= NEAR_KM && (r.p("userType").isEmpty() || str(u, "type").equals(r.p("userType")))) {
                JsonObject o = brief(u);
                o.addProperty("distance", km);
                near.add(o);
            }
        }
        near.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        page(near, r, Integer.parseInt("0" + r.p("PageNum"))).forEach(out::add);
        return ok(r, "dataList", out);
    }

    // ---------- 装修圈 ----------

    /** 动态的列表项：作者资料、评论与赞（JSON 字符串）、viewer 是否收藏 */
    static JsonObject dynamic(JsonObject d, String viewer) {
        JsonObject o = d.deepCopy();
        String id = str(d, "id");
        JsonObject u = AccountApi.user(str(d, "uid"));
        o.addProperty("nickname", u == null ? "" : str(u, "nickname"));
        o.addProperty("avatar", u == null ? "" : str(u, "avatar"));
        o.addProperty("user_type", u == null ? "" : str(u, "type"));
        JsonArray comments = new JsonArray();
        for (JsonElement e : list("dynamicComments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (str(c, "dynamicId").equals(id)) {
                JsonObject target = AccountApi.user(str(c, "uidTarget"));
                c.addProperty("nicknameSend", str(AccountApi.user(str(c, "uidSend")), "nickname"));
                c.addProperty("nicknameTarget", target == null ? "" : str(target, "nickname"));
                comments.add(c);
            }
        }
        JsonArray praises = new JsonArray();
        for (JsonElement e : list("dynamicPraises")) {
            if (str(e.getAsJsonObject(), "dynamicId").equals(id)) {
                JsonObject p = new JsonObject();
                p.add("uid", e.getAsJsonObject().get("uid"));
                p.addProperty("nickname", str(AccountApi.user(str(e.getAsJsonObject(), "uid")), "nickname"));
                praises.add(p);
            }
        }
        o.addProperty("commentList", comments.toString());
        o.addProperty("praiseList", praises.toString());
        o.addProperty("isCollected", findByDynamicAndUser("dynamicCollects", id, viewer) != null ? "1" : "0");
        return o;
    }

    /** 列表 name 里 dynamicId、uid 都相符的一项 */
    static JsonObject findByDynamicAndUser(String name, String dynamicId, String uid) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "dynamicId").equals(dynamicId) && str(o, "uid").equals(uid)) {
                return o;
            }
        }
        return null;
    }

    /** 全部动态（owner 为空）或某人的动态，新的在前，每页 PAGE_SIZE 条 */
    static JsonElement dynamics(StubServer.Req r, String owner) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray ds = list("dynamics");
        for (int i = ds.size() - 1; i >= 0; i--) {
            JsonObject d = ds.get(i).getAsJsonObject();
            if (owner == null || str(d, "uid").equals(owner)) {
                all.add(d);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : page(all, r, PAGE_SIZE)) {
            out.add(dynamic(d, r.p("uid")));
        }
        return ok(r, "dataList", out);
    }

    /** images 为七牛 key，逗号分隔 */
    static JsonElement saveDynamic(StubServer.Req r) {
        if (AccountApi.user(r.p("uid")) == null || r.p("content").isEmpty() && r.p("images").isEmpty()) {
            return answer(r, false, "发布失败");
        }
        StringBuilder images = new StringBuilder();
        for (String key : r.p("images").split(",")) {
            if (!key.isEmpty()) {
                images.append(images.length() > 0 ? ";" : "").append("http://").append(StorageApi.UP_HOST).append("/").append(key);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", StubServer.nextId("dynamics", "id"));
        d.addProperty("uid", r.p("uid"));
        d.addProperty("content", r.p("content"));
        d.addProperty("imgSmall", images.toString());
        d.addProperty("imgBig", images.toString());
        d.addProperty("local", r.p("local"));
        d.addProperty("effectTime", now());
        list("dynamics").add(d);
        JsonArray one = new JsonArray();
        one.add(dynamic(d, r.p("uid")));
        return ok(r, "dynamic", one);
    }

    /** 只有作者能删，评论、赞、收藏一并删除 */
    static JsonElement delDynamic(StubServer.Req r) {
        JsonObject d = find("dynamics", "id", r.p("dynamicId"));
        if (d == null || !str(d, "uid").equals(r.p("uid"))) {
            return answer(r, false, "删除失败");
        }
        list("dynamics").remove(d);
        for (String name : new String[]{"dynamicComments", "dynamicPraises", "dynamicCollects"}) {
            JsonArray l = list(name);
            for (int i = l.size() - 1; i >= 0; i--) {
                if (str(l.get(i).getAsJsonObject(), "dynamicId").equals(r.p("dynamicId"))) {
                    l.remove(i);
                }
            }
        }
        return answer(r, true, "删除成功");
    }

    /** 赞/收藏（on）或取消：重复的赞、收藏和不存在的取消都拒绝 */
    static JsonElement mark(StubServer.Req r, String name, boolean on) {
        JsonObject m = findByDynamicAndUser(name, r.p("dynamicId"), r.p("uid"));
        if (find("dynamics", "id", r.p("dynamicId")) == null || AccountApi.user(r.p("uid")) == null || (m != null) == on) {
            return answer(r, false, "操作失败");
        }
        if (!on) {
            list(name).remove(m);
            return answer(r, true, "成功");
        }
        m = new JsonObject();
        m.addProperty("dynamicId", Long.parseLong(r.p("dynamicId")));
        m.addProperty("uid", r.p("uid"));
        m.addProperty("collectId", list(name).size() + 1);
        list(name).add(m);
        return ok(r, "collectId", m.get("collectId"));
    }

    /** targetId 为回复的用户，0 为评论主贴 */
    static JsonElement comment(StubServer.Req r) {
        if (find("dynamics", "id", r.p("dynamicId")) == null || AccountApi.user(r.p("uid")) == null || r.p("content").isEmpty()) {
            return answer(r, false, "评论失败");
        }
        JsonObject c = new JsonObject();
        c.addProperty("commentId", StubServer.nextId("dynamicComments", "commentId"));
        c.addProperty("dynamicId", Long.parseLong(r.p("dynamicId")));
        c.addProperty("uidSend", r.p("uid"));
        c.addProperty("uidTarget", r.p("targetId").isEmpty() ? "0" : r.p("targetId"));
        c.addProperty("content", r.p("content"));
        c.addProperty("createTime", now());
        list("dynamicComments").add(c);
        return ok(r, "commentId", c.get("commentId"));
    }

    /** 评论者或动态作者能删 */
    static JsonElement deleteComment(StubServer.Req r) {
        JsonObject c = find("dynamicComments", "commentId", r.p("commentId"));
        JsonObject d = c == null ? null : find("dynamics", "id", str(c, "dynamicId"));
        if (c == null || !str(c, "uidSend").equals(r.p("uid")) && (d == null || !str(d, "uid").equals(r.p("uid")))) {
            return answer(r, false, "删除失败");
        }
        list("dynamicComments").remove(c);
        return answer(r, true, "删除成功");
    }

    // ---------- 分享 ----------

    /** 分享次数：errorCode "01" 成功 */
    static JsonElement shareCount(StubServer.Req r) {
        boolean known = AccountApi.user(r.p("uid")) != null && r.p("shareType").matches("[1-4]");
        if (known) {
            JsonObject s = new JsonObject();
            s.addProperty("uid", r.p("uid"));
            s.addProperty("shareType", r.p("shareType"));
            list("shares").add(s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", known ? "01" : "02");
        o.addProperty("errorMsg", known ? "成功" : "参数错误");
        return o;
    }

    /** 分享链接：kind 1 为动态（须存在），channel 1-5 */
    static JsonElement getShareUrl(StubServer.Req r) {
        if (AccountApi.user(r.p("uid")) == null || !r.p("channel").matches("[1-5]") || r.p("title").isEmpty()
                || r.p("kind").equals("1") && find("dynamics", "id", r.p("targetId")) == null) {
            return answer(r, false, "参数错误");
        }
        String url = "http://appadmin.example/wap/share/kind/" + r.p("kind") + "/id/" + r.p("targetId")
                + "/fuid/" + r.p("uid") + "/channel/" + r.p("channel") + ".html";
        list("shareLinks").add(url);
        JsonObject o = answer(r, true, "成功");
        o.addProperty("shareUrl", url);
        return o;
    }
}
