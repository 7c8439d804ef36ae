package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 商城与订单。error_code 为整数 0 表示成功。订单状态：0 已取消，10 待付款，20 已付款，30 待发货，40 已发货，
 * 50 已评价，60 已完成，70 已关闭，100 已退款；订单列表的 status 0..6 对应全部、待付款、待发货、已发货、已完成、已关闭、已退款。
 */
public class ShopApi {

    static final int PAGE_SIZE = 10;
    static final String[] TABS = {"", ",10,", ",20,30,", ",40,", ",50,60,", ",0,70,", ",100,"};

    static void register() {
        StubServer.SEEDS.add("seed-shop.json");
        StubServer.ROUTES.put("goodsList", ShopApi::goodsList);
        StubServer.ROUTES.put("tagsList", ShopApi::tagsList);
        StubServer.ROUTES.put("goodsDetail", ShopApi::goodsDetail);
        StubServer.ROUTES.put("addOrders", ShopApi::addOrders);
        StubServer.ROUTES.put("ordersList", ShopApi::ordersList);
        StubServer.ROUTES.put("ordersDetial", ShopApi::ordersDetail);
        StubServer.ROUTES.put("cancelOrders", ShopApi::cancelOrders);
        StubServer.ROUTES.put("payOrders", ShopApi::payOrders);
    }

    /** 测试用：订单的状态，没有该订单为 -1 */
    public static int orderStatus(String ordersId) {
        synchronized (StubServer.class) {
            JsonObject o = find("shopOrders", "orders_id", ordersId);
            return o == null ? -1 : o.get("orders_status").getAsInt();
        }
    }

    static JsonObject result(String error, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", error == null ? 0 : 1);
        o.addProperty("error_msg", error == null ? "成功" : error);
        if (error == null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject of(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.add(key, from.get(key));
        }
        return o;
    }

    static JsonObject tag(String id) {
        return find("shopTags", "id", id);
    }

    /** 第 page 页（从 1 起） */
    static JsonArray page(StubServer.Req r, JsonArray all) {
        JsonArray out = new JsonArray();
        int from = (Math.max(1, Integer.parseInt("0" + r.p("page"))) - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** 商品列表：可按标签 tag_id、名称 name 筛选 */
    static JsonElement goodsList(StubServer.Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : list("shopGoods")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray tagIds = g.getAsJsonArray("tags");
            if (!r.p("tag_id").isEmpty() && !tagIds.toString().contains("\"" + r.p("tag_id") + "\"")
                    || !str(g, "name").contains(r.p("name"))) {
                continue;
            }
            JsonObject item = copy(g, "id", "img", "name", "price", "original_price");
            JsonArray tags = new JsonArray();
            for (JsonElement id : tagIds) {
                tags.add(tag(id.getAsString()));
            }
            item.add("tags", tags);
            all.add(item);
        }
        return result(null, of("goods", page(r, all)));
    }

    static JsonElement tagsList(StubServer.Req r) {
        JsonArray tags = new JsonArray();
        for (JsonElement e : list("shopTags")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement g : list("shopGoods")) {
                if (g.getAsJsonObject().getAsJsonArray("tags").contains(t.get("id"))) {
                    count++;
                }
            }
            t.addProperty("good_count", String.valueOf(count));
            tags.add(t);
        }
        return result(null, of("data", tags));
    }

    static JsonElement goodsDetail(StubServer.Req r) {
        JsonObject g = find("shopGoods", "id", r.p("good_id"));
        if (g == null) {
            return result("商品不存在", null);
        }
        JsonObject data = copy(g, "name", "subtitle", "price", "original_price", "imgs", "detail_h5", "share_url");
        data.add("thumb", g.get("img"));
        data.add("kefu", StubServer.sData.get("shopKefu"));
        JsonArray recommend = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("recommend")) {
            recommend.add(copy(find("shopGoods", "id", id.getAsString()), "id", "name", "img", "price"));
        }
        data.add("recommend_goods", recommend);
        return result(null, data);
    }

    static JsonElement addOrders(StubServer.Req r) {
        JsonObject g = find("shopGoods", "id", r.p("good_id"));
        int count = Integer.parseInt("0" + r.p("count"));
        if (AccountApi.user(r.p("user_id")) == null || g == null || count < 1) {
            return result("下单失败", null);
        }
        for (String key : new String[]{"member_name", "member_phone", "member_province", "member_city", "member_area", "member_address"}) {
            if (r.p(key).isEmpty()) {
                return result("请填写完整的收货信息", null);
            }
        }
        long id = StubServer.nextId("shopOrders", "orders_id");
        JsonObject o = new JsonObject();
        o.addProperty("orders_id", String.valueOf(id));
        o.addProperty("orders_sn", new SimpleDateFormat("'JM'yyyyMMdd").format(new Date()) + id);
        o.addProperty("user_id", r.p("user_id"));
        o.addProperty("orders_status", 10);
        o.addProperty("orders_price", new BigDecimal(str(g, "price")).multiply(BigDecimal.valueOf(count)));
        o.addProperty("buy_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("note", r.p("note"));
        JsonObject goods = copy(g, "img", "name", "price");
        goods.addProperty("count", count);
        o.add("goods", goods);
        JsonObject recipient = new JsonObject();
        recipient.addProperty("name", r.p("member_name"));
        recipient.addProperty("mobile", r.p("member_phone"));
        recipient.addProperty("address", r.p("member_province") + " " + r.p("member_city") + " " + r.p("member_area") + " " + r.p("member_address"));
        o.add("recipient", recipient);
        JsonObject courier = new JsonObject();
        courier.addProperty("name", "");
        courier.addProperty("number", "");
        o.add("courier", courier);
        list("shopOrders").add(o);
        return result(null, copy(o, "orders_id", "orders_sn", "orders_price"));
    }

    /** 该用户的订单，新的在前 */
    static JsonElement ordersList(StubServer.Req r) {
        int status = Integer.parseInt("0" + r.p("status"));
        if (status >= TABS.length) {
            return result("状态不存在", null);
        }
        JsonArray all = new JsonArray();
        JsonArray orders = list("shopOrders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (str(o, "user_id").equals(r.p("user_id")) && (status == 0 || TABS[status].contains("," + str(o, "orders_status") + ","))) {
                JsonObject item = copy(o, "orders_id", "orders_sn", "orders_status", "orders_price");
                item.add("good", o.get("goods"));
                all.add(item);
            }
        }
        return result(null, of("orders", page(r, all)));
    }

    /** 该用户自己的订单 */
    static JsonObject order(StubServer.Req r) {
        JsonObject o = find("shopOrders", "orders_id", r.p("orders_id"));
        return o != null && str(o, "user_id").equals(r.p("user_id")) ? o : null;
    }

    static JsonElement ordersDetail(StubServer.Req r) {
        JsonObject o = order(r);
        return o == null ? result("订单不存在", null) : result(null, o);
    }

    static JsonElement cancelOrders(StubServer.Req r) {
        JsonObject o = order(r);
        if (o == null || o.get("orders_status").getAsInt() != 10) {
            return result("该订单不能取消", null);
        }
        o.addProperty("orders_status", 0);
        return result(null, new JsonObject());
    }

    /** 待付款的订单取支付宝的签名串；付款结果由支付宝通知，这里不改订单状态 */
    static JsonElement payOrders(StubServer.Req r) throws Exception {
        JsonObject o = order(r);
        if (o == null || o.get("orders_status").getAsInt() != 10) {
            return result("该订单不能支付", null);
        }
        if (!r.p("pay_type").equals("alipay")) {
            return result("不支持的支付方式", null);
        }
        String info = "out_trade_no=" + str(o, "orders_sn") + "&total_amount=" + str(o, "orders_price") + "&subject=" + str(o.getAsJsonObject("goods"), "name");
        JsonObject alipay = new JsonObject();
        alipay.addProperty("sign", info + "&sign=" + StubServer.md5(info));
        return result(null, of("pay_info", of("alipay", alipay)));
    }
}
