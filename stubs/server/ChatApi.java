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
 * 聊天与群组：群资料与成员、建群、改群、申请入群、免打扰、@我。
 * 群在 groups（members 为成员 uid；工地群的 progress_id 是 ProgressApi 的工地，群聊模板 getTemplate2 见那里），
 * 入群申请在 groupApplies（同意、拒绝与列出见 SocialApi），免打扰在 chatQuiet（"uid>对方或群id"），@我 在 atMessages。
 */
class ChatApi {

    static void register() {
        StubServer.SEEDS.add("seed-chat.json");
        StubServer.ROUTES.put("getGroup", ChatApi::getGroup);
        StubServer.ROUTES.put("getGroupList", ChatApi::getGroupList);
        StubServer.ROUTES.put("getGroupUserList", ChatApi::getGroupUserList);
        StubServer.ROUTES.put("groupCreate", ChatApi::groupCreate);
        StubServer.ROUTES.put("groupSync", r -> answer(r, AccountApi.user(r.p("uid")) != null, "同步"));
        StubServer.ROUTES.put("groupJoin", r -> members(r, true));
        StubServer.ROUTES.put("groupQuit", r -> members(r, false));
        StubServer.ROUTES.put("updateGroup", ChatApi::updateGroup);
        StubServer.ROUTES.put("userMessageSet", r -> quiet(r, r.p("friendId")));
        StubServer.ROUTES.put("userGroupSet", r -> quiet(r, r.p("groupId")));
        StubServer.ROUTES.put("applyJoinGroup", ChatApi::applyJoinGroup);
        StubServer.ROUTES.put("getMessageList", ChatApi::getMessageList);
        // 好友资料（AccountApi）加上免打扰
        StubServer.Handler friendInfo = StubServer.ROUTES.get("getFriendInfo");
        StubServer.ROUTES.put("getFriendInfo", r -> {
            JsonObject o = friendInfo.handle(r).getAsJsonObject();
            if (o.has("user")) {
                o.getAsJsonObject("user").addProperty("isQuiet",
                        list("chatQuiet").contains(new JsonPrimitive(r.p("uid") + ">" + r.p("friendId"))) ? 1 : 0);
            }
            return o;
        });
    }

    /** 发给客户端的群：去掉成员表，加上人数、群头像、群主昵称和头像 */
    static JsonObject groupOut(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("members");
        o.addProperty("user_count", String.valueOf(g.getAsJsonArray("members").size()));
        o.addProperty("group_avatar", str(g, "avatar"));
        JsonObject creator = AccountApi.user(str(g, "creator"));
        o.addProperty("nickname", creator == null ? "" : str(creator, "nickname"));
        o.addProperty("creator_avatar", creator == null ? "" : str(creator, "avatar"));
        return o;
    }

    static boolean isMember(JsonObject g, String uid) {
        return g.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    static JsonObject ok(StubServer.Req r, String key, JsonElement value) {
        JsonObject o = answer(r, true, "成功");
        o.add(key, value);
        return o;
    }

    static JsonElement getGroup(StubServer.Req r) {
        JsonObject g = find("groups", "id", r.p("groupId"));
        return g == null ? answer(r, false, "群不存在") : ok(r, "group", groupOut(g));
    }

    static JsonElement getGroupList(StubServer.Req r) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : list("groups")) {
            if (isMember(e.getAsJsonObject(), r.p("uid"))) {
                groups.add(groupOut(e.getAsJsonObject()));
            }
        }
        return ok(r, "dataList", groups);
    }

    static JsonElement getGroupUserList(StubServer.Req r) {
        JsonObject g = find("groups", "id", r.p("groupId"));
        if (g == null || !isMember(g, r.p("uid"))) {
            return answer(r, false, g == null ? "群不存在" : "你不是群成员");
        }
        JsonArray users = new JsonArray();
        for (JsonElement uid : g.getAsJsonArray("members")) {
            JsonObject u = AccountApi.pub(AccountApi.user(uid.getAsString()));
            u.remove("rongToken");
            users.add(u);
        }
        JsonObject o = ok(r, "dataList", users);
        o.add("group", groupOut(g));
        return o;
    }

    static JsonElement groupCreate(StubServer.Req r) {
        JsonArray members = new JsonArray();
        members.add(r.p("creator"));
        for (String uid : (r.p("creator") + "," + r.p("userIds")).split(",")) {
            if (AccountApi.user(uid) == null) {
                return answer(r, false, "用户不存在");
            }
            if (!members.contains(new JsonPrimitive(uid))) {
                members.add(uid);
            }
        }
        if (members.size() < 3) {
            return answer(r, false, "群聊至少要三个人");
        }
        JsonObject g = new JsonObject();
        String id = String.valueOf(StubServer.nextId("groups", "id"));
        g.addProperty("id", id);
        g.addProperty("name", r.p("groupName"));
        g.addProperty("avatar", "");
        g.addProperty("group_num", "88" + id);
        g.addProperty("creator", r.p("creator"));
        g.add("members", members);
        list("groups").add(g);
        JsonObject o = answer(r, true, "创建成功");
        o.add("group", groupOut(g));
        return o;
    }

    /** groupJoin / groupQuit：userIds 逗号分隔；群主不能退出 */
    static JsonElement members(StubServer.Req r, boolean join) {
        JsonObject g = find("groups", "id", r.p("groupId"));
        if (g == null) {
            return answer(r, false, "群不存在");
        }
        JsonArray members = g.getAsJsonArray("members");
        for (String uid : r.p("userIds").split(",")) {
            JsonPrimitive p = new JsonPrimitive(uid);
            if (AccountApi.user(uid) == null || join == members.contains(p)) {
                return answer(r, false, join ? "已在群中或用户不存在" : "不是群成员");
            }
            if (!join && uid.equals(str(g, "creator"))) {
                return answer(r, false, "群主不能退出");
            }
        }
        for (String uid : r.p("userIds").split(",")) {
            if (join) {
                members.add(uid);
            } else {
                members.remove(new JsonPrimitive(uid));
            }
        }
        return answer(r, true, join ? "加入成功" : "退出成功");
    }

    /** 改群名（name）或群头像（multipart avatar[0]） */
    static JsonElement updateGroup(StubServer.Req r) {
        JsonObject g = find("groups", "id", r.p("groupId"));
        byte[] avatar = r.files.get("avatar[0]");
        if (g == null || avatar == null && r.p("name").isEmpty()) {
            return answer(r, false, g == null ? "群不存在" : "请输入群名称");
        }
        if (avatar != null) {
            String path = "upload/group-" + str(g, "id") + "-" + System.currentTimeMillis() + ".jpg";
            StubServer.sFiles.put(path, avatar);
            g.addProperty("avatar", "http://appserver.example/" + path);
        } else {
            g.addProperty("name", r.p("name"));
        }
        JsonObject o = answer(r, true, "修改成功");
        o.addProperty("avatar", str(g, "avatar"));
        return o;
    }

    static JsonElement quiet(StubServer.Req r, String target) {
        if (AccountApi.user(r.p("uid")) == null || target.isEmpty()) {
            return answer(r, false, "参数错误");
        }
        JsonPrimitive key = new JsonPrimitive(r.p("uid") + ">" + target);
        list("chatQuiet").remove(key);
        if (r.p("isQuiet").equals("1")) {
            list("chatQuiet").add(key);
        }
        return answer(r, true, "设置成功");
    }

    static JsonElement applyJoinGroup(StubServer.Req r) {
        JsonObject g = find("groups", "id", r.p("groupId"));
        JsonObject u = AccountApi.user(r.p("uid"));
        if (g == null || u == null) {
            return answer(r, false, "群不存在");
        }
        if (isMember(g, r.p("uid"))) {
            return answer(r, false, "你已经是群成员了");
        }
        for (JsonElement e : list("groupApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "groupId").equals(r.p("groupId")) && str(a, "uid").equals(r.p("uid")) && str(a, "state").equals("0")) {
                return answer(r, false, "已申请，请等待群主验证");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("applyId", String.valueOf(StubServer.nextId("groupApplies", "applyId")));
        a.addProperty("uid", r.p("uid"));
        a.addProperty("groupId", r.p("groupId"));
        a.addProperty("message", r.p("message"));
        a.addProperty("state", "0");
        a.addProperty("create_time", System.currentTimeMillis() / 1000);
        list("groupApplies").add(a);
        return answer(r, true, "申请已发送");
    }

    static JsonElement getMessageList(StubServer.Req r) {
        JsonArray mine = new JsonArray();
        JsonArray all = list("atMessages");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (str(all.get(i).getAsJsonObject(), "toUid").equals(r.p("uid"))) {
                mine.add(all.get(i));
            }
        }
        return ok(r, "dataList", mine);
    }
}
