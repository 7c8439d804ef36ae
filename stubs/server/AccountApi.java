package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.UUID;

import static server.StubServer.answer;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 启动与账号：广告、登录、第三方登录、注册、验证码、密码、版本、意见反馈、商务合作、用户资料、融云 token。
 */
public class AccountApi {

    static void register() {
        StubServer.ROUTES.put("getAdvertisement", AccountApi::advertisement);
        StubServer.ROUTES.put("login", AccountApi::login);
        StubServer.ROUTES.put("otherLogin", AccountApi::otherLogin);
        StubServer.ROUTES.put("sendCheckNum", AccountApi::sendCheckNum);
        StubServer.ROUTES.put("regist", AccountApi::regist);
        StubServer.ROUTES.put("sendForgetCheckNum", AccountApi::sendForgetCheckNum);
        StubServer.ROUTES.put("forgetPwd", AccountApi::forgetPwd);
        StubServer.ROUTES.put("updatePwd", AccountApi::updatePwd);
        StubServer.ROUTES.put("getApp", AccountApi::getApp);
        StubServer.ROUTES.put("getSuggestList", AccountApi::getSuggestList);
        StubServer.ROUTES.put("saveSuggest", AccountApi::saveSuggest);
        StubServer.ROUTES.put("business", AccountApi::business);
        StubServer.ROUTES.put("getUserInfo", AccountApi::getUserInfo);
        StubServer.ROUTES.put("getRongToken", AccountApi::getRongToken);
        StubServer.ROUTES.put("sendBindCheckNum", AccountApi::sendBindCheckNum);
        StubServer.ROUTES.put("setPwd", AccountApi::setPwd);
        StubServer.ROUTES.put("updateUserInfo", AccountApi::updateUserInfo);
        StubServer.ROUTES.put("getFriendInfo", AccountApi::getFriendInfo);
    }

    /** 测试用：换上启动页广告（图片、点击后打开的地址和标题） */
    public static void setAdvertisement(String pic, String url, String name) {
        synchronized (StubServer.class) {
            JsonObject cover = StubServer.sData.getAsJsonObject("advertisement");
            cover.addProperty("slide_pic", pic);
            cover.addProperty("slide_url", url);
            cover.addProperty("slide_name", name);
        }
    }

    static JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** 发给客户端的用户：去掉密码、权限和登录 token，带上融云 token "token-<uid>" */
    static JsonObject pub(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("pwd");
        o.remove("access");
        o.remove("token");
        o.addProperty("rongToken", "token-" + str(u, "uid"));
        return o;
    }

    static JsonObject withUser(JsonObject answer, JsonObject u) {
        answer.add("user", pub(u));
        return answer;
    }

    /** 登录（密码、第三方、绑定、注册）的应答：用户再带上登录 token（首次登录时随机生成，存在用户里；网页的 t= 凭它找到用户） */
    static JsonObject loggedIn(JsonObject answer, JsonObject u) {
        if (!u.has("token")) {
            u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        }
        withUser(answer, u).getAsJsonObject("user").add("token", u.get("token"));
        return answer;
    }

    static JsonObject newUser(String mobile, String pwd, String nickname) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(StubServer.nextId("users", "uid")));
        u.addProperty("username", mobile);
        u.addProperty("mobile", mobile);
        u.addProperty("pwd", pwd);
        u.addProperty("nickname", nickname);
        u.addProperty("avatar", "");
        u.addProperty("gender", 0);
        u.addProperty("type", 0);
        u.addProperty("signNote", "");
        u.addProperty("appArea", "");
        list("users").add(u);
        return u;
    }

    static JsonElement advertisement(StubServer.Req r) {
        JsonObject u = user(r.p("uid"));
        JsonArray access = new JsonArray();
        if (u != null && u.has("access")) {
            for (JsonElement code : u.getAsJsonArray("access")) {
                JsonObject a = new JsonObject();
                a.add("code", code);
                access.add(a);
            }
        }
        JsonObject data = new JsonObject();
        data.add("access", access);
        data.add("cover", StubServer.sData.get("advertisement"));
        JsonObject o = answer(r, true, "成功");
        o.add("data", data);
        return o;
    }

    static JsonElement login(StubServer.Req r) {
        JsonObject u = find("users", "username", r.p("username"));
        if (u == null) {
            u = find("users", "mobile", r.p("username"));
        }
        if (u == null) {
            return answer(r, false, "账号不存在");
        }
        if (!str(u, "pwd").equals(r.p("pwd"))) {
            return answer(r, false, "密码错误");
        }
        return loggedIn(answer(r, true, "登录成功"), u);
    }

    /** 三种形式：server.php 只带 openid；api.php 加 mobile、checkNum 绑定老账号；app.php 再加 pwd 新建账号 */
    static JsonElement otherLogin(StubServer.Req r) {
        String mobile = r.p("mobile");
        JsonObject u;
        if (!mobile.isEmpty()) {
            u = find("users", "mobile", mobile);
            boolean create = !r.p("pwd").isEmpty();
            if (create && u != null) {
                return answer(r, false, "该手机号已注册");
            }
            if (!create && u == null) {
                return answer(r, false, "该手机号未注册");
            }
            if (!StubServer.useCode(mobile, r.p("checkNum"))) {
                return answer(r, false, "验证码无效");
            }
            if (create) {
                u = newUser(mobile, r.p("pwd"), r.p("nickname"));
                u.addProperty("avatar", r.p("avatar"));
                u.addProperty("gender", Integer.parseInt("0" + r.p("gender")));
            }
            u.addProperty("openid", r.p("openid"));
            return loggedIn(answer(r, true, "登录成功"), u);
        }
        u = find("users", "openid", r.p("openid"));
        if (u != null) {
            return loggedIn(answer(r, true, "登录成功"), u);
        }
        JsonObject guest = new JsonObject();
        guest.addProperty("uid", "-1");
        for (String key : new String[]{"openid", "nickname", "avatar"}) {
            guest.addProperty(key, r.p(key));
        }
        guest.addProperty("gender", Integer.parseInt("0" + r.p("gender")));
        JsonObject o = answer(r, false, "请绑定手机号");
        o.add("user", guest);
        return o;
    }

    static JsonElement sendCheckNum(StubServer.Req r) {
        if (find("users", "mobile", r.p("username")) != null) {
            return answer(r, false, "该手机号已注册");
        }
        StubServer.newCode(r.p("username"));
        return answer(r, true, "验证码已发送");
    }

    static JsonElement regist(StubServer.Req r) {
        String phone = r.p("username");
        if (find("users", "mobile", phone) != null || find("users", "username", phone) != null) {
            JsonObject o = answer(r, false, "该手机号已注册");
            o.addProperty("ReturnCode", 2);
            return o;
        }
        if (!StubServer.useCode(phone, r.p("checkNum"))) {
            return answer(r, false, "验证码无效");
        }
        return loggedIn(answer(r, true, "注册成功"), newUser(phone, r.p("pwd"), r.p("nickname")));
    }

    static JsonElement sendForgetCheckNum(StubServer.Req r) {
        if (find("users", "mobile", r.p("username")) == null) {
            return answer(r, false, "该手机号未注册");
        }
        StubServer.newCode(r.p("username"));
        return answer(r, true, "验证码已发送");
    }

    static JsonElement forgetPwd(StubServer.Req r) {
        JsonObject u = find("users", "mobile", r.p("username"));
        if (u == null || !StubServer.useCode(r.p("username"), r.p("checkNum"))) {
            return answer(r, false, "验证码无效");
        }
        u.addProperty("pwd", r.p("pwd"));
        return answer(r, true, "修改成功");
    }

    static JsonElement updatePwd(StubServer.Req r) {
        JsonObject u = user(r.p("uid"));
        if (u == null || !str(u, "pwd").equals(r.p("oldPwd"))) {
            return answer(r, false, "当前密码错误");
        }
        u.addProperty("pwd", r.p("newPwd"));
        return answer(r, true, "修改成功");
    }

    static JsonElement getApp(StubServer.Req r) {
        JsonElement version = StubServer.sData.getAsJsonObject("versions").get(r.p("type"));
        if (version == null) {
            return answer(r, false, "没有该类型的版本");
        }
        JsonObject o = answer(r, true, "成功");
        o.add("version", version);
        return o;
    }

    static JsonElement getSuggestList(StubServer.Req r) {
        JsonArray mine = new JsonArray();
        JsonArray all = list("suggests");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (str(all.get(i).getAsJsonObject(), "uid").equals(r.p("uid"))) {
                mine.add(all.get(i));
            }
        }
        JsonObject o = answer(r, true, "成功");
        o.add("dataList", mine);
        return o;
    }

    static JsonElement saveSuggest(StubServer.Req r) {
        if (user(r.p("uid")) == null) {
            return answer(r, false, "用户不存在");
        }
        if (r.p("content").isEmpty()) {
            return answer(r, false, "请填写意见");
        }
        JsonObject s = new JsonObject();
        long id = StubServer.nextId("suggests", "id");
        s.addProperty("id", id);
        s.addProperty("uid", r.p("uid"));
        s.addProperty("content", r.p("content"));
        s.addProperty("contact", r.p("contact"));
        s.addProperty("createTime", System.currentTimeMillis() / 1000);
        list("suggests").add(s);
        JsonObject o = answer(r, true, "提交成功");
        o.addProperty("suggestId", id);
        return o;
    }

    /** 商务合作申请：type 1 朋友圈广告、2 代理申请、3 广告投放 */
    static JsonElement business(StubServer.Req r) {
        if (r.p("name").isEmpty() || r.p("tel").isEmpty() || r.p("content").isEmpty() || !r.p("type").matches("[123]")) {
            return answer(r, false, "请填写完整");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", StubServer.nextId("businesses", "id"));
        for (String key : new String[]{"uid", "type", "name", "tel", "content"}) {
            b.addProperty(key, r.p(key));
        }
        b.addProperty("createTime", System.currentTimeMillis() / 1000);
        list("businesses").add(b);
        return answer(r, true, "提交成功");
    }

    static JsonElement getUserInfo(StubServer.Req r) {
        JsonObject u = user(r.p("uid"));
        return u == null ? answer(r, false, "用户不存在") : withUser(answer(r, true, "成功"), u);
    }

    /** 与 getRongToken 的调用者一致：ReturnCode 为字符串 "01" */
    static JsonElement getRongToken(StubServer.Req r) {
        JsonObject o = new JsonObject();
        boolean known = user(r.p("uid")) != null;
        o.addProperty("ReturnCode", known ? "01" : "02");
        o.addProperty("ReturnMsg", known ? "成功" : "用户不存在");
        if (known) {
            o.addProperty("rongToken", "token-" + r.p("uid"));
        }
        return o;
    }

    /** type "1" 为第三方账号首次绑定，可绑定已注册的号码；其它情况号码须未注册 */
    static JsonElement sendBindCheckNum(StubServer.Req r) throws Exception {
        String phone = r.p("username");
        boolean registered = find("users", "mobile", phone) != null;
        if (registered && !r.p("type").equals("1")) {
            return answer(r, false, "该手机号已被绑定");
        }
        JsonObject o = answer(r, true, "验证码已发送");
        o.addProperty("checkNum", StubServer.md5(StubServer.newCode(phone)));
        o.addProperty("isNewMobile", registered ? "0" : "1");
        return o;
    }

    static JsonElement setPwd(StubServer.Req r) {
        JsonObject u = user(r.p("uid"));
        String mobile = r.p("mobile");
        JsonObject owner = find("users", "mobile", mobile);
        if (u == null || owner != null && owner != u) {
            return answer(r, false, u == null ? "用户不存在" : "该手机号已被绑定");
        }
        if (!StubServer.useCode(mobile, r.p("checkNum"))) {
            return answer(r, false, "验证码无效");
        }
        u.addProperty("mobile", mobile);
        u.addProperty("pwd", r.p("pwd"));
        return answer(r, true, "设置成功");
    }

    /** app.php：资料与头像（multipart avatar[0]）或身份 type；index.php：带验证码换绑手机 */
    static JsonElement updateUserInfo(StubServer.Req r) {
        JsonObject u = user(r.p("uid"));
        if (u == null) {
            return answer(r, false, "用户不存在");
        }
        if (!r.p("type").isEmpty() && !str(u, "type").equals("0")) {
            return answer(r, false, "身份一经选择，不能更改");
        }
        String mobile = r.p("mobile");
        if (!mobile.isEmpty()) {
            JsonObject owner = find("users", "mobile", mobile);
            if (owner != null && owner != u) {
                return answer(r, false, "该手机号已被绑定");
            }
            if (!StubServer.useCode(mobile, r.p("checkNum"))) {
                return answer(r, false, "验证码无效");
            }
            u.addProperty("mobile", mobile);
        }
        for (String key : new String[]{"nickname", "appArea", "signNote"}) {
            if (r.p.containsKey(key)) {
                u.addProperty(key, r.p(key));
            }
        }
        for (String key : new String[]{"gender", "type"}) {
            if (!r.p(key).isEmpty()) {
                u.addProperty(key, Integer.parseInt(r.p(key)));
            }
        }
        byte[] avatar = r.files.get("avatar[0]");
        if (avatar != null) {
            String path = "upload/avatar-" + str(u, "uid") + "-" + System.currentTimeMillis() + ".jpg";
            StubServer.sFiles.put(path, avatar);
            u.addProperty("avatar", "http://appserver.example/" + path);
        }
        return withUser(answer(r, true, "修改成功"), u);
    }

    /** user 为 friendId 的资料，加上与 uid 的关系（relations 里的 "uid>friendId"） */
    static JsonElement getFriendInfo(StubServer.Req r) {
        JsonObject f = user(r.p("friendId"));
        if (f == null) {
            return answer(r, false, "用户不存在");
        }
        JsonObject o = withUser(answer(r, true, "成功"), f);
        o.getAsJsonObject("user").remove("rongToken");
        JsonObject rel = StubServer.sData.getAsJsonObject("relations");
        for (String key : new String[]{"isFriend", "isFans", "isHousePowered", "isProgressPowered"}) {
            JsonArray pairs = rel.getAsJsonArray(key);
            boolean on = pairs != null && pairs.contains(new JsonPrimitive(r.p("uid") + ">" + r.p("friendId")));
            o.getAsJsonObject("user").addProperty(key, on ? 1 : 0);
        }
        return o;
    }
}
