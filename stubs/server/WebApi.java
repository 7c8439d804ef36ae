package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 后台的网页（appadmin.example/wap/...）：帮助、服务条款、下载页、优惠券页、装修服务页，答 HTML。
 * 带 t= 的页按登录 token（登录时随用户发出，见 AccountApi.loggedIn）找到用户，为他生成。
 */
class WebApi {

    static void register() {
        StubServer.SEEDS.add("seed-web.json");
        StubServer.ROUTES.put("wap/index/help.html", r -> page(r, "帮助",
                "<p>发现页可看装修知识、找图片和装修圈；聊天、通讯录里可与好友和工地成员联系；“我的”里管理房屋、工地进度和作品。</p>"
                        + "<p>遇到问题请在“设置 → 意见反馈”告诉我们。</p>"));
        StubServer.ROUTES.put("wap/index/terms.html", r -> page(r, "服务条款",
                "<p>注册即表示您同意遵守本条款。请如实填写资料，妥善保管账号和密码；发布的内容须合法，不得侵犯他人权益。</p>"
                        + "<p>我们仅为提供服务使用您的资料，不向第三方出售。</p>"));
        StubServer.ROUTES.put("wap/index/download.html", r -> page(r, "装修社区",
                "<p>装修社区 APP：学装修、找图片、装修圈、工地进度，一站搞定。</p><p>扫描二维码下载安装。</p>"));
        StubServer.ROUTES.put("wap/coupon/index.html", WebApi::coupons);
        // 装修服务页：seed-home.json 里 decoration_class 各项的 url
        for (String code : new String[]{"loan", "insure", "coupon"}) {
            StubServer.ROUTES.put("wap/service/" + code + ".html", WebApi::service);
        }
    }

    /** 一页 HTML：设了 Content-Type，StubServer 照原文答出 */
    static JsonElement page(StubServer.Req r, String title, String body) {
        r.out.put("Content-Type", "text/html; charset=utf-8");
        return new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>");
    }

    /** t= 所属的用户，没有则为 null */
    static JsonObject user(StubServer.Req r) {
        return find("users", "token", r.p("t"));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** 该用户的优惠券（index 为客户端的页签，这里不分） */
    static JsonElement coupons(StubServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return page(r, "我的优惠券", "<p>未登录或登录已失效，请重新登录后查看优惠券。</p>");
        }
        StringBuilder sb = new StringBuilder("<p>" + esc(str(u, "nickname")) + " 的优惠券</p><ul>");
        for (JsonElement e : list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "uid").equals(str(u, "uid"))) {
                sb.append("<li>").append(str(c, "title")).append("：").append(str(c, "content"))
                        .append("，有效期至 ").append(str(c, "endTime")).append("</li>");
            }
        }
        return page(r, "我的优惠券", sb.append("</ul>").toString().replace("<ul></ul>", "<p>暂无优惠券</p>"));
    }

    /** 装修服务：不带 t= 时是介绍；带 t= 时为该用户生成，找不到用户则说明 */
    static JsonElement service(StubServer.Req r) {
        String title = "";
        JsonObject classes = StubServer.sData.getAsJsonObject("decoration_class");
        for (String key : new String[]{"action1", "action2"}) {
            for (JsonElement e : classes.getAsJsonArray(key)) {
                if (str(e.getAsJsonObject(), "url").endsWith("/" + r.path)) {
                    title = str(e.getAsJsonObject(), "text");
                }
            }
        }
        String body = "<p>" + title + "：在线提交申请，专人与您联系。</p>";
        if (r.p.containsKey("t")) {
            JsonObject u = user(r);
            body = (u == null ? "<p>未登录或登录已失效，请重新登录后办理。</p>" : "<p>" + esc(str(u, "nickname")) + "，您好！</p>") + body;
        }
        return page(r, title, body);
    }
}
