package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StubServer.find;
import static server.StubServer.list;
import static server.StubServer.str;

/**
 * 功能列表与预算。功能列表 errorCode 为整数 0 表示成功；预算各接口 errorCode "01" 成功。
 */
class BudgetApi {

    static final int PAGE_SIZE = 10;

    static void register() {
        StubServer.SEEDS.add("seed-budget.json");
        StubServer.ROUTES.put("companyFunction", BudgetApi::companyFunction);
        StubServer.ROUTES.put("companyHome", BudgetApi::companyHome);
        StubServer.ROUTES.put("budgetReport", r -> report(r, company(r.p("uid")), true));
        StubServer.ROUTES.put("shareReport", r -> report(r, company(r.p("uid")), false));
        StubServer.ROUTES.put("employeeBudgetHome", BudgetApi::employeeBudgetHome);
        StubServer.ROUTES.put("employeeBudgetReport", r -> report(r, employer(r.p("uid")), true));
    }

    /** 该用户开通的功能 */
    static JsonElement companyFunction(StubServer.Req r) {
        JsonArray functions = new JsonArray();
        for (JsonElement e : list("functions")) {
            if (str(e.getAsJsonObject(), "uid").equals(r.p("uid"))) {
                functions.add(e);
            }
        }
        JsonObject o = new JsonObject();
        boolean known = AccountApi.user(r.p("uid")) != null;
        o.addProperty("errorCode", known ? 0 : 1);
        o.addProperty("errorMsg", known ? "成功" : "用户不存在");
        JsonObject data = new JsonObject();
        data.add("functions", functions);
        o.add("data", data);
        return o;
    }

    static JsonObject company(String uid) {
        return find("companies", "uid", uid);
    }

    /** 员工所在的公司 */
    static JsonObject employer(String uid) {
        for (JsonElement e : list("companies")) {
            if (e.getAsJsonObject().getAsJsonArray("employees").toString().contains("\"" + uid + "\"")) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject result(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", data != null ? "01" : "02");
        o.addProperty("errorMsg", data != null ? "成功" : "没有权限");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** 公司头部与分享信息 */
    static JsonObject header(JsonObject company) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"companyName", "companyAddress", "companyIcon", "shareURL", "shareTitle", "shareDec", "shareImg"}) {
            data.addProperty(key, str(company, key));
        }
        return data;
    }

    /** 公司（员工为 employeeUid 时只取该员工）的预算记录，新的在前 */
    static JsonArray budgets(JsonObject company, String employeeUid) {
        JsonArray out = new JsonArray();
        JsonArray all = list("budgetRecords");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject b = all.get(i).getAsJsonObject();
            if (str(b, "companyUid").equals(str(company, "uid")) && (employeeUid == null || str(b, "employeeUid").equals(employeeUid))) {
                out.add(b);
            }
        }
        return out;
    }

    /** 员工分享的次数（分享对话框记下的 shares） */
    static int shareCount(String uid) {
        int n = 0;
        for (JsonElement e : list("shares")) {
            if (str(e.getAsJsonObject(), "uid").equals(uid)) {
                n++;
            }
        }
        return n;
    }

    /** 各员工的分享报表：查看人次、获得报价 */
    static JsonArray shares(JsonObject company) {
        JsonArray out = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("employees")) {
            JsonObject user = AccountApi.user(e.getAsString());
            JsonObject s = new JsonObject();
            s.addProperty("name", str(user, "nickname"));
            s.addProperty("mobile", str(user, "mobile"));
            s.addProperty("lookCount", str(company.getAsJsonObject("looks"), e.getAsString()));
            s.addProperty("budgetCount", String.valueOf(budgets(company, e.getAsString()).size()));
            out.add(s);
        }
        return out;
    }

    static JsonArray first(JsonArray rows, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + count); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static JsonElement companyHome(StubServer.Req r) {
        JsonObject company = company(r.p("uid"));
        JsonObject data = company == null ? null : header(company);
        if (data != null) {
            data.add("budgets", first(budgets(company, null), 0, 5));
            data.add("shares", first(shares(company), 0, 5));
        }
        return result(data);
    }

    static JsonElement employeeBudgetHome(StubServer.Req r) {
        String uid = r.p("uid");
        JsonObject company = employer(uid);
        JsonObject data = company == null ? null : header(company);
        if (data != null) {
            JsonArray mine = budgets(company, uid);
            data.addProperty("shareCount", String.valueOf(shareCount(uid)));
            data.addProperty("lookCount", str(company.getAsJsonObject("looks"), uid));
            data.addProperty("budgetCount", String.valueOf(mine.size()));
            data.add("budgets", first(mine, 0, 5));
        }
        return result(data);
    }

    /** 预算报表或分享报表的第 page 页（从 1 起） */
    static JsonElement report(StubServer.Req r, JsonObject company, boolean budget) {
        JsonObject data = null;
        if (company != null) {
            int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
            String employee = str(company, "uid").equals(r.p("uid")) ? null : r.p("uid");
            JsonArray rows = budget ? budgets(company, employee) : shares(company);
            data = new JsonObject();
            data.add(budget ? "budgets" : "shares", first(rows, (page - 1) * PAGE_SIZE, PAGE_SIZE));
        }
        return result(data);
    }
}
