package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 七牛存储的替身：上传 token（jimi.php getQiToken）、区域查询（uc.qbox.me 的 v2/query）、
 * 表单上传（上传主机的根路径，字段 token、key、file），文件存在内存里，按 key 可取回。
 */
class StorageApi {

    static final String UP_HOST = "upload.qiniup.com";
    private static final String SECRET = "stub-secret";

    static void register() {
        StubServer.ROUTES.put("getQiToken", StorageApi::getQiToken);
        StubServer.ROUTES.put("v2/query", StorageApi::zone);
        StubServer.ROUTES.put("", StorageApi::upload);
    }

    /** token 形如 ak:签名:urlsafe-base64({"scope":..,"deadline":..})，签名可验，一小时有效 */
    static JsonElement getQiToken(StubServer.Req r) throws Exception {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"jimi\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        JsonObject o = StubServer.answer(r, true, "成功");
        o.addProperty("token", "stub-ak:" + StubServer.md5(policy + SECRET) + ":" + policy);
        return o;
    }

    static JsonElement zone(StubServer.Req r) {
        JsonArray hosts = new JsonArray();
        hosts.add(UP_HOST);
        JsonObject domains = new JsonObject();
        domains.add("main", hosts);
        domains.add("backup", hosts);
        JsonObject up = new JsonObject();
        for (String key : new String[]{"acc", "src", "old_acc", "old_src"}) {
            up.add(key, domains);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ttl", 86400);
        o.add("up", up);
        return o;
    }

    static JsonElement upload(StubServer.Req r) throws Exception {
        r.out.put("X-Reqid", "stub" + System.nanoTime());
        byte[] file = r.files.get("file");
        String[] token = r.p("token").split(":");
        JsonObject o = new JsonObject();
        if (file == null || token.length != 3 || !token[1].equals(StubServer.md5(token[2] + SECRET))
                || JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8))
                .getAsJsonObject().get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            r.status = 401;
            o.addProperty("error", "invalid token or file");
            return o;
        }
        StubServer.sFiles.put(r.p("key"), file);
        o.addProperty("key", r.p("key"));
        o.addProperty("hash", StubServer.md5(file));
        return o;
    }
}
