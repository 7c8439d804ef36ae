package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static server.StubServer.answer;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 工地进度：工地、阶段清单、进度记录、工地联系人、工地群聊的消息模板。
 * 工地只对业主（owerUid）和被授权的成员（members）可见。
 */
public class ProgressApi {

    static void register() {
        StubServer.SEEDS.add("seed-progress.json");
        StubServer.ROUTES.put("progressList", ProgressApi::progressList);
        StubServer.ROUTES.put("updateProgress", ProgressApi::updateProgress);
        StubServer.ROUTES.put("progressCodeList2", ProgressApi::codeList);
        StubServer.ROUTES.put("saveProgressDetail", ProgressApi::saveDetail);
        StubServer.ROUTES.put("progressDetailList", ProgressApi::detailList);
        StubServer.ROUTES.put("deleteProgressDetail", ProgressApi::deleteDetail);
        StubServer.ROUTES.put("decorateContactList", ProgressApi::contactList);
        StubServer.ROUTES.put("decorateContactAdd", ProgressApi::contactSave);
        StubServer.ROUTES.put("decorateContactEdit", ProgressApi::contactSave);
        StubServer.ROUTES.put("decorateContactDelete", ProgressApi::contactDelete);
        StubServer.ROUTES.put("getDecorateContactType", r -> with(answer(r, true, "成功"), "list", list("contactTypes")));
        StubServer.ROUTES.put("getTemplate2", r -> site(r.p("phaseId"), r.p("uid")) == null ? answer(r, false, "无权限")
                : with(answer(r, true, "成功"), "list", StubServer.sData.get("progressTemplate")));
    }

    /** 测试用：工地的封面图地址 */
    public static String siteImage(String progressId) {
        synchronized (StubServer.class) {
            return str(find("progresses", "progressId", progressId), "image");
        }
    }

    /** 测试用：工地某一项最新一条记录的图片（[{type,image}] 的 JSON） */
    public static String lastImages(String progressId, String code) {
        synchronized (StubServer.class) {
            return str(details(progressId, code).get(0), "images");
        }
    }

    static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value);
        return o;
    }

    /** uid 能看到的工地，没有则为 null */
    static JsonObject site(String progressId, String uid) {
        JsonObject p = find("progresses", "progressId", progressId);
        boolean member = p != null && (str(p, "owerUid").equals(uid) || p.getAsJsonArray("members").contains(new JsonPrimitive(uid)));
        return member ? p : null;
    }

    static JsonElement progressList(StubServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("progresses")) {
            JsonObject p = e.getAsJsonObject();
            if (site(str(p, "progressId"), r.p("uid")) != null) {
                JsonObject o = p.deepCopy();
                o.remove("members");
                o.addProperty("nickname", str(AccountApi.user(str(p, "owerUid")), "nickname"));
                out.add(o);
            }
        }
        return with(answer(r, true, "成功"), "dataList", out);
    }

    /** 封面图：multipart image[0] */
    static JsonElement updateProgress(StubServer.Req r) {
        JsonObject p = find("progresses", "progressId", r.p("progressId"));
        byte[] image = r.files.get("image[0]");
        if (p == null || image == null) {
            return answer(r, false, "修改失败");
        }
        String path = "upload/progress-" + r.p("progressId") + "-" + System.nanoTime() + ".jpg";
        StubServer.sFiles.put(path, image);
        p.addProperty("image", "http://appserver.example/" + path);
        return answer(r, true, "修改成功");
    }

    /** 某工地某一项的记录，新的在前 */
    static List<JsonObject> details(String progressId, String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("progressDetails")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "progressId").equals(progressId) && str(d, "code").equals(code)) {
                out.add(0, d);
            }
        }
        return out;
    }

    /** 一个阶段的各项，每项的 child 是其子项（带记录数）的 JSON 字符串 */
    static JsonElement codeList(StubServer.Req r) {
        JsonArray stage = StubServer.sData.getAsJsonObject("progressStages").getAsJsonArray(r.p("code"));
        if (stage == null || find("progresses", "progressId", r.p("progressId")) == null) {
            return answer(r, false, "工地或阶段不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : stage) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonArray child = row.getAsJsonArray("child");
            for (JsonElement c : child) {
                c.getAsJsonObject().addProperty("detailCount", details(r.p("progressId"), str(c.getAsJsonObject(), "code")).size());
            }
            row.addProperty("child", StubServer.GSON.toJson(child));
            out.add(row);
        }
        return with(answer(r, true, "成功"), "dataList", out);
    }

    /** 记录加上作者的昵称、头像、身份 */
    static JsonObject pubDetail(JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonObject u = AccountApi.user(str(d, "uid"));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("avatar", str(u, "avatar"));
        o.add("userType", u.get("type"));
        return o;
    }

    /** 图片 images[i]（七牛 key）与 imgType[i]；images 存为 [{type,image}] 的 JSON 字符串 */
    static JsonElement saveDetail(StubServer.Req r) {
        if (site(r.p("progressId"), r.p("uid")) == null || r.p("code").isEmpty()) {
            return answer(r, false, "无权限");
        }
        JsonArray images = new JsonArray();
        for (int i = 0; r.p.containsKey("images[" + i + "]"); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("type", Integer.parseInt(r.p("imgType[" + i + "]")));
            img.addProperty("image", "http://appserver.example/" + r.p("images[" + i + "]"));
            images.add(img);
        }
        if (images.size() == 0 && r.p("content").isEmpty() && r.p("comment").isEmpty()) {
            return answer(r, false, "内容为空");
        }
        JsonObject d = new JsonObject();
        d.addProperty("detailId", StubServer.nextId("progressDetails", "detailId"));
        d.addProperty("uid", Long.parseLong(r.p("uid")));
        d.addProperty("create_time", System.currentTimeMillis() / 1000);
        for (String key : new String[]{"progressId", "code", "content", "comment", "phone", "address", "price", "size"}) {
            d.addProperty(key, r.p(key));
        }
        for (String key : new String[]{"startTime", "endTime"}) {
            d.addProperty(key, Long.parseLong("0" + r.p(key)));
        }
        d.addProperty("images", images.toString());
        list("progressDetails").add(d);
        return with(answer(r, true, "保存成功"), "detail", pubDetail(d));
    }

    static JsonElement detailList(StubServer.Req r) {
        if (site(r.p("progressId"), r.p("uid")) == null) {
            return answer(r, false, "无权限");
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : details(r.p("progressId"), r.p("code"))) {
            out.add(pubDetail(d));
        }
        return with(answer(r, true, "成功"), "dataList", out);
    }

    static JsonElement deleteDetail(StubServer.Req r) {
        JsonObject d = find("progressDetails", "detailId", r.p("detailId"));
        return answer(r, d != null && list("progressDetails").remove(d), d == null ? "记录不存在" : "删除成功");
    }

    /** 联系人按身份的顺序（contactTypes 里的次序）列出，分页：Page 从 0 起，每页 PageNum 条 */
    static JsonElement contactList(StubServer.Req r) {
        if (find("progresses", "progressId", r.p("progressId")) == null) {
            return answer(r, false, "工地不存在");
        }
        JsonArray types = list("contactTypes");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement t : types) {
            for (JsonElement e : list("decorateContacts")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "progress_id").equals(r.p("progressId")) && str(c, "contactType").equals(str(t.getAsJsonObject(), "code"))) {
                    JsonObject o = c.deepCopy();
                    o.remove("contactType");
                    o.addProperty("type", str(t.getAsJsonObject(), "name"));
                    all.add(o);
                }
            }
        }
        int size = Integer.parseInt(r.p("PageNum")), from = Integer.parseInt(r.p("Page")) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return with(answer(r, true, "成功"), "dataList", out);
    }

    /** 新建（无 cid）或编辑（有 cid）；编辑时不带 contactType 则身份不变 */
    static JsonElement contactSave(StubServer.Req r) {
        boolean edit = r.p.containsKey("cid");
        JsonObject c = edit ? find("decorateContacts", "id", r.p("cid")) : new JsonObject();
        String type = r.p("contactType");
        if (find("progresses", "progressId", r.p("progressId")) == null || c == null
                || !str(c, "progress_id").equals(edit ? r.p("progressId") : "")) {
            return answer(r, false, "联系人或工地不存在");
        }
        if (type.isEmpty() && !edit || !type.isEmpty() && find("contactTypes", "code", type) == null) {
            return answer(r, false, "请选择身份");
        }
        if (r.p("name").isEmpty() || r.p("tel").isEmpty()) {
            return answer(r, false, "请填写姓名和电话");
        }
        if (!edit) {
            c.addProperty("id", String.valueOf(StubServer.nextId("decorateContacts", "id")));
            c.addProperty("progress_id", r.p("progressId"));
            c.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            list("decorateContacts").add(c);
        }
        if (!type.isEmpty()) {
            c.addProperty("contactType", type);
        }
        for (String key : new String[]{"name", "tel", "comment"}) {
            c.addProperty(key, r.p(key));
        }
        return answer(r, true, edit ? "编辑成功" : "添加成功");
    }

    static JsonElement contactDelete(StubServer.Req r) {
        JsonObject c = find("decorateContacts", "id", r.p("cid"));
        return answer(r, c != null && list("decorateContacts").remove(c), c == null ? "联系人不存在" : "删除成功");
    }
}
