package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.function.UnaryOperator;

import static server.StubServer.ROUTES;
import static server.StubServer.answer;
import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.nextId;
import static server.StubServer.str;

/**
 * 房屋、量房、作品、记事本、分享列表。
 * 七牛上传后传来的是 key，存成 http://appserver.example/<key>（StorageApi 存的文件按此路径取回）。
 */
public class HouseApi {

    private static final int PAGE = 10;

    /** 测试用：列表 name 中 key 为 value 的项的 field；没有该项为 null */
    public static String field(String name, String key, String value, String field) {
        synchronized (StubServer.class) {
            JsonObject o = find(name, key, value);
            return o == null ? null : o.get(field).isJsonPrimitive() ? str(o, field) : o.get(field).toString();
        }
    }

    static void register() {
        StubServer.SEEDS.add("seed-house.json");
        ROUTES.put("getHouseList", HouseApi::getHouseList);
        ROUTES.put("getHouse", HouseApi::getHouse);
        ROUTES.put("updateHouse", HouseApi::updateHouse);
        ROUTES.put("getProgressHouseList", r -> withList(r, "dataList", mine(r, "measureHouses", "uid"), HouseApi::measure));
        ROUTES.put("getProgressHouse", HouseApi::getProgressHouse);
        ROUTES.put("addProgressHouse", HouseApi::saveProgressHouse);
        ROUTES.put("updateProgressHouse", HouseApi::saveProgressHouse);
        ROUTES.put("delProgressHouse", r -> remove(r, "measureHouses", "progressHouseId", null));
        ROUTES.put("getWorksList", HouseApi::getWorksList);
        ROUTES.put("getWorks", HouseApi::getWorks);
        ROUTES.put("saveWorks", HouseApi::saveWorks);
        ROUTES.put("deleteWorks", r -> remove(r, "works", "workId", null));
        ROUTES.put("getNotepadList", HouseApi::getNotepadList);
        ROUTES.put("addNotepad", HouseApi::addNotepad);
        ROUTES.put("updateNotepad", HouseApi::updateNotepad);
        ROUTES.put("addNotepadPic", HouseApi::addNotepadPic);
        ROUTES.put("delNotepadPic", HouseApi::delNotepadPic);
        ROUTES.put("deleteNotepad", r -> remove(r, "notepads", "id", "nid"));
        ROUTES.put("siteCase", r -> sharePage(r, "siteCases", "sites", 1));
        ROUTES.put("promote", r -> sharePage(r, "promotes", "promotes", 0));
    }

    static String url(String key) {
        return key.startsWith("http") ? key : "http://appserver.example/" + key;
    }

    /** 逗号分隔的 key 或地址，都转成地址，以 sep 连接 */
    static String urls(String keys, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys.split(",")) {
            if (!key.isEmpty()) {
                sb.append(sb.length() > 0 ? sep : "").append(url(key));
            }
        }
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** 列表中 key 等于请求参数 key 的项，新的在前 */
    static JsonArray mine(StubServer.Req r, String name, String key) {
        JsonArray out = new JsonArray();
        JsonArray all = list(name);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (str(all.get(i).getAsJsonObject(), "uid").equals(r.p(key))) {
                out.add(all.get(i));
            }
        }
        return out;
    }

    static JsonObject withList(StubServer.Req r, String key, JsonArray items, UnaryOperator<JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            out.add(view.apply(e.getAsJsonObject()));
        }
        JsonObject o = answer(r, true, "成功");
        o.add(key, out);
        return o;
    }

    static JsonObject withItem(StubServer.Req r, String key, JsonElement item) {
        JsonObject o = answer(r, true, "成功");
        o.add(key, item);
        return o;
    }

    /** 删除 id 为参数 param（默认同名）的项；带 uid 的请求只能删自己的 */
    static JsonElement remove(StubServer.Req r, String name, String key, String param) {
        JsonObject item = find(name, key, r.p(param == null ? key : param));
        if (item == null || r.p.containsKey("uid") && !str(item, "uid").equals(r.p("uid"))) {
            return answer(r, false, "不存在或无权删除");
        }
        list(name).remove(item);
        return answer(r, true, "删除成功");
    }

    /** 发布者的昵称、头像、身份 */
    static JsonObject byUser(JsonObject stored, String typeKey) {
        JsonObject o = stored.deepCopy();
        JsonObject u = AccountApi.user(str(stored, "uid"));
        if (u != null) {
            o.addProperty("nickname", str(u, "nickname"));
            o.addProperty("avatar", str(u, "avatar"));
            o.add(typeKey, u.get("type"));
        }
        return o;
    }

    // ---------- 户型 ----------

    /** 自己的户型与授权给自己的（power 中有自己） */
    static JsonElement getHouseList(StubServer.Req r) {
        JsonArray items = new JsonArray();
        for (JsonElement e : list("houses")) {
            JsonObject h = e.getAsJsonObject();
            if (str(h, "uid").equals(r.p("uid")) || h.getAsJsonArray("power").contains(new JsonPrimitive(r.p("uid")))) {
                items.add(h);
            }
        }
        return withList(r, "dataList", items, h -> byUser(h, "userType"));
    }

    static JsonElement getHouse(StubServer.Req r) {
        JsonObject h = find("houses", "id", r.p("houseId"));
        return h == null ? answer(r, false, "户型不存在") : house(r, h);
    }

    static JsonElement house(StubServer.Req r, JsonObject h) {
        JsonArray one = new JsonArray();
        one.add(h);
        return withList(r, "house", one, x -> byUser(x, "userType"));
    }

    /** 户型图：已有的地址与新上传的 key，逗号分隔，存成分号分隔；户主记为已编辑 */
    static JsonElement updateHouse(StubServer.Req r) {
        JsonObject h = find("houses", "id", r.p("houseId"));
        if (h == null) {
            return answer(r, false, "户型不存在");
        }
        for (String key : new String[]{"area", "unit", "square", "budget", "type", "members", "style", "styleSmall"}) {
            h.addProperty(key, r.p(key));
        }
        h.addProperty("imgBig", urls(r.p("images"), ";"));
        AccountApi.user(str(h, "uid")).addProperty("hasEdit", 1);
        return house(r, h);
    }

    // ---------- 量房 ----------

    /** images 为 [{type, image}]，以 JSON 字符串发出；image 为第一张 */
    static JsonObject measure(JsonObject m) {
        JsonObject o = byUser(m, "userType");
        JsonArray images = m.getAsJsonArray("images");
        o.addProperty("images", images.toString());
        o.addProperty("image", images.size() > 0 ? str(images.get(0).getAsJsonObject(), "image") : "");
        return o;
    }

    static JsonElement getProgressHouse(StubServer.Req r) {
        JsonObject m = find("measureHouses", "progressHouseId", r.p("progressHouseId"));
        return m == null ? answer(r, false, "量房不存在") : withItem(r, "data", measure(m));
    }

    /** 新建（带 uid）或修改（带 progressHouseId）；图片整体替换为 images[i]/imgType[i] */
    static JsonElement saveProgressHouse(StubServer.Req r) {
        boolean add = r.p("method").equals("addProgressHouse");
        JsonObject m = add ? new JsonObject() : find("measureHouses", "progressHouseId", r.p("progressHouseId"));
        if (m == null || r.p("unit").isEmpty() || AccountApi.user(r.p("uid")) == null) {
            return answer(r, false, "小区名称是必填项");
        }
        if (add) {
            m.addProperty("progressHouseId", String.valueOf(nextId("measureHouses", "progressHouseId")));
            m.addProperty("uid", r.p("uid"));
            m.addProperty("createTime", String.valueOf(now()));
            list("measureHouses").add(m);
        }
        for (String key : new String[]{"unit", "floor", "address", "content"}) {
            m.addProperty(key, r.p(key));
        }
        JsonArray images = new JsonArray();
        for (int i = 0; r.p.containsKey("images[" + i + "]"); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("type", Integer.parseInt(r.p("imgType[" + i + "]")));
            image.addProperty("image", url(r.p("images[" + i + "]")));
            images.add(image);
        }
        m.add("images", images);
        return withItem(r, "data", measure(m));
    }

    // ---------- 作品 ----------

    static JsonObject works(JsonObject w) {
        return byUser(w, "type");
    }

    /** 带 Page（从 0 起）时分页，否则全部 */
    static JsonElement getWorksList(StubServer.Req r) {
        JsonArray all = mine(r, "works", "designerUid");
        return withList(r, "dataList", r.p("Page").isEmpty() ? all : page(all, Integer.parseInt(r.p("Page"))), HouseApi::works);
    }

    static JsonElement getWorks(StubServer.Req r) {
        JsonObject w = find("works", "workId", r.p("workId"));
        return w == null ? answer(r, false, "作品不存在") : withItem(r, "works", works(w));
    }

    static JsonElement saveWorks(StubServer.Req r) {
        if (AccountApi.user(r.p("uid")) == null || r.p("title").isEmpty() || r.p("images").isEmpty()) {
            return answer(r, false, "请填写标题并上传图片");
        }
        JsonObject w = new JsonObject();
        w.addProperty("workId", nextId("works", "workId"));
        w.addProperty("uid", r.p("uid"));
        w.addProperty("title", r.p("title"));
        w.addProperty("content", r.p("content"));
        w.addProperty("image", urls(r.p("images"), ","));
        w.addProperty("createTime", now());
        list("works").add(w);
        return withItem(r, "works", works(w));
    }

    static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * PAGE; i < Math.min(all.size(), (page + 1) * PAGE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---------- 记事本（index.php） ----------

    static JsonObject notepad(StubServer.Req r) {
        JsonObject n = find("notepads", "id", r.p("nid"));
        return n != null && (!r.p.containsKey("uid") || str(n, "uid").equals(r.p("uid"))) ? n : null;
    }

    /** 把逗号分隔的 key 加为记事本的图片 */
    static void addImages(JsonObject n, String keys) {
        long id = 10000;
        for (JsonElement e : list("notepads")) {
            for (JsonElement image : e.getAsJsonObject().getAsJsonArray("images")) {
                id = Math.max(id, image.getAsJsonObject().get("id").getAsLong());
            }
        }
        for (String key : keys.split(",")) {
            if (!key.isEmpty()) {
                JsonObject image = new JsonObject();
                image.addProperty("id", String.valueOf(++id));
                image.addProperty("note_id", str(n, "id"));
                image.addProperty("add_time", String.valueOf(now()));
                image.addProperty("image", url(key));
                n.getAsJsonArray("images").add(image);
            }
        }
    }

    static JsonElement getNotepadList(StubServer.Req r) {
        JsonArray all = mine(r, "notepads", "uid");
        int size = Integer.parseInt("0" + r.p("PageNum"));
        while (all.size() > size) {
            all.remove(size);
        }
        return withItem(r, "dataList", all);
    }

    static JsonElement addNotepad(StubServer.Req r) {
        if (AccountApi.user(r.p("uid")) == null || r.p("content").isEmpty()) {
            return answer(r, false, "请输入备注");
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", String.valueOf(nextId("notepads", "id")));
        n.addProperty("uid", r.p("uid"));
        n.addProperty("content", r.p("content"));
        n.addProperty("create_time", String.valueOf(now()));
        n.add("images", new JsonArray());
        addImages(n, r.p("images"));
        list("notepads").add(n);
        return answer(r, true, "添加成功");
    }

    static JsonElement updateNotepad(StubServer.Req r) {
        JsonObject n = notepad(r);
        if (n == null || r.p("content").isEmpty()) {
            return answer(r, false, n == null ? "记事本不存在" : "请输入备注");
        }
        n.addProperty("content", r.p("content"));
        return withItem(r, "notepad", n);
    }

    static JsonElement addNotepadPic(StubServer.Req r) {
        JsonObject n = notepad(r);
        if (n == null) {
            return answer(r, false, "记事本不存在");
        }
        addImages(n, r.p("images"));
        return answer(r, true, "添加成功");
    }

    /** aid：逗号分隔的图片 id，须都存在 */
    static JsonElement delNotepadPic(StubServer.Req r) {
        String[] ids = r.p("aid").split(",");
        int removed = 0;
        for (JsonElement e : list("notepads")) {
            JsonArray images = e.getAsJsonObject().getAsJsonArray("images");
            for (int i = images.size() - 1; i >= 0; i--) {
                if (Arrays.asList(ids).contains(str(images.get(i).getAsJsonObject(), "id"))) {
                    images.remove(i);
                    removed++;
                }
            }
        }
        return answer(r, removed == ids.length, removed == ids.length ? "删除成功" : "图片不存在");
    }

    // ---------- 工地案例、推广（errorCode 1 为成功） ----------

    /** 该用户（公司）的项，按页；first 为第一页的页码，pageTotal 为最后一页的页码 */
    static JsonElement sharePage(StubServer.Req r, String name, String key, int first) {
        JsonArray all = mine(r, name, "uid");
        JsonObject data = new JsonObject();
        data.addProperty("pageTotal", Math.max(1, (all.size() + PAGE - 1) / PAGE) - 1 + first);
        data.add(key, page(all, Integer.parseInt("0" + r.p("Page")) - first));
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 1);
        o.addProperty("msg", "成功");
        o.add("data", data);
        return o;
    }
}
