package cn.bratetra.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the app's servers, which cannot be had here: the business server (HttpURLPath.baseURL:
 * /pestAppService, /operationManage, /common/v1), the content server (homeBaseURL: /creatorCMS), the image
 * host (imageIP: /files), the app store (appStoreBaseUrl: /service/software/v1), the H5 host and its
 * update server (mBaseHtmlUrl, campo CONFIG_URL: /configuration, /&lt;moduleId&gt;/...) and WeChat's sign-in
 * API (WXEntryActivity: /sns; plain, the user made from the code it gets). One program on 127.0.0.1, one
 * port: the system property peats.server (ServerSetting) points every fixed address here.
 * Its state (users, SMS codes, tokens, messages, documents, uploads, track points, the app version) starts
 * from seed.json beside this file (the documents' picture is peat.png beside it, at /files/seed/peat.png);
 * every answer is computed from it. No SMS can be sent: the code is
 * printed on the console (and read back at /stub/sms?phone= by tests).
 */
public class PeatsServer {

    public static final String SEED = "stubs/java/cn/bratetra/stubs/server/seed.json";
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final File h5Dir;
    private final Random random = new Random();
    private final JsonArray users, dictionary, messages, docs;
    private final JsonObject app;
    private final Map<String, String[]> codes = new HashMap<>();      // phone → {code, expiry}
    private final Map<String, Long> tokens = new HashMap<>();         // token → user id
    private final Map<String, byte[]> files = new HashMap<>();        // /files/<id>/<name> → bytes
    private final Map<String, JsonArray> points = new HashMap<>();    // user id → points
    private final List<String> wxCodes = new ArrayList<>();           // WeChat codes already exchanged
    private int nextId = 1000;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8999;
        PeatsServer server = start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("PeatsServer listening on 127.0.0.1:" + server.port()
                + " (run the app with -Dpeats.server=127.0.0.1:" + server.port() + ")");
    }

    /** Starts on 127.0.0.1:port (0 = any free port), H5 packages from src/main/assets/Campo. */
    public static PeatsServer start(int port) throws IOException {
        return start(port, null);
    }

    public static PeatsServer start(int port, File h5Dir) throws IOException {
        return new PeatsServer(port, h5Dir != null ? h5Dir : new File("src/main/assets/Campo"));
    }

    private PeatsServer(int port, File h5Dir) throws IOException {
        this.h5Dir = h5Dir;
        JsonObject seed = GSON.fromJson(new String(Files.readAllBytes(new File(SEED).toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        users = seed.getAsJsonArray("users");
        dictionary = seed.getAsJsonArray("dictionary");
        messages = seed.getAsJsonArray("messages");
        docs = seed.getAsJsonArray("docs");
        app = seed.getAsJsonObject("app");
        files.put("/files/seed/peat.png", Files.readAllBytes(new File(new File(SEED).getParentFile(), "peat.png").toPath()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                synchronized (PeatsServer.this) {
                    handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- routes

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String text = new String(raw, StandardCharsets.UTF_8);
        JsonObject body = text.trim().startsWith("{") ? GSON.fromJson(text, JsonObject.class) : new JsonObject();
        switch (path) {
            case "/pestAppService/person/sendCode": json(ex, sendCode(body)); return;
            case "/pestAppService/person/login": json(ex, login(body)); return;
            case "/pestAppService/person/loginToken":
                json(ex, "123456".equals(query.get("token")) && tokens.containsKey(query.get("loginToken"))
                        ? reply(1, "成功", null) : reply(2, "token失效", null));
                return;
            case "/pestAppService/person/registPerson": json(ex, register(body)); return;
            case "/pestAppService/person/forgetPwd": json(ex, forgetPassword(body)); return;
            case "/operationManage/dictionary/selectChildByCode": json(ex, children(query, body)); return;
            case "/common/v1/position/addpoints": json(ex, addPoints(body)); return;
            case "/creatorCMS/docManage/remotePubDocList.page": json(ex, docList(query, ex)); return;
            case "/creatorCMS/doc": page(ex, query.get("id")); return;
            case "/service/software/v1/lastinfo": json(ex, lastInfo(query)); return;
            case "/service/software/v1/download": download(ex, query); return;
            case "/configuration/get": json(ex, h5Res(body, ex)); return;
            case "/sns/oauth2/access_token": json(ex, wxToken(query.get("code"))); return;
            case "/sns/userinfo": json(ex, wxUser(query.get("openid"))); return;
            case "/stub/sms": send(ex, 200, "text/plain", codeOf(query.get("phone")).getBytes(StandardCharsets.UTF_8)); return;
            case "/stub/points": json(ex, points.getOrDefault(query.get("id"), new JsonArray())); return;
            case "/stub/app": merge(app, body); json(ex, app); return;
            case "/stub/message": body.addProperty("messageId", nextId++); messages.add(body); json(ex, body); return;
            default:
        }
        if (path.startsWith("/pestAppService/")) {
            JsonObject user = userOfToken(query.get("token"));
            json(ex, user == null ? reply(2, "token失效", null) : userCall(path, user, query, body, raw, ex));
        } else if (path.startsWith("/files/") && files.containsKey(path)) {
            sendRange(ex, guessType(path), files.get(path));
        } else if (path.startsWith("/configuration/package/")) {
            File zip = new File(h5Dir, path.substring("/configuration/package/".length()));
            if (zip.isFile() && zip.getParentFile().equals(h5Dir)) {
                sendRange(ex, "application/zip", Files.readAllBytes(zip.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else {
            h5Page(ex, path);
        }
    }

    /** The routes of the business server that act for the user of ?token=. */
    private JsonObject userCall(String path, JsonObject user, Map<String, String> query, JsonObject body,
                                byte[] raw, HttpExchange ex) throws IOException {
        long id = user.get("id").getAsLong();
        switch (path) {
            case "/pestAppService/person/updateById":
            case "/pestAppService/person/updateAddress":
                if (body.has("id") && body.get("id").getAsLong() != id) {
                    return reply(2, "无权修改该用户", null);
                }
                for (String key : new String[]{"icon", "alias", "sex", "name", "cellPhone",
                        "province", "city", "county", "town", "address"}) {
                    if (body.has(key) && !body.get(key).isJsonNull()) {
                        user.add(key, body.get(key));
                    }
                }
                return reply(1, "修改成功", null);
            case "/pestAppService/person/updatePwdById":
                if (body.has("id") && body.get("id").getAsLong() != id) {
                    return reply(2, "无权修改该用户", null);
                }
                if (!str(body, "oldPassword").equals(str(user, "password"))) {
                    return reply(2, "原密码错误", null);
                }
                user.addProperty("password", str(body, "password"));
                return reply(1, "修改成功", null);
            case "/pestAppService/hnAsk/homePage": {
                int unread = 0;
                for (JsonElement m : messages) {
                    JsonObject msg = m.getAsJsonObject();
                    if (msg.get("userId").getAsLong() == id && msg.get("messageStatus").getAsInt() == 1) {
                        unread++;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("unreadCount", unread);
                return reply(1, "成功", data);
            }
            case "/pestAppService/hnMessage/selectMessage": {
                int page = Math.max(1, Integer.parseInt(str(body, "currentPageNum")));
                int size = Integer.parseInt(str(body, "currentPageSize"));
                String type = str(body, "type");
                List<JsonObject> mine = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0; i--) {         // 最新的在前
                    JsonObject msg = messages.get(i).getAsJsonObject();
                    if (msg.get("userId").getAsLong() == id && str(msg, "type").equals(type)) {
                        mine.add(msg);
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                    list.add(mine.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("data", list);
                return reply(1, "成功", data);
            }
            case "/pestAppService/hnMessage/update":
                for (JsonElement m : messages) {
                    JsonObject msg = m.getAsJsonObject();
                    if (str(msg, "messageId").equals(str(body, "id")) && msg.get("userId").getAsLong() == id) {
                        msg.addProperty("messageStatus", Integer.parseInt(str(body, "status")));
                        return reply(1, "成功", msg.get("messageId"));
                    }
                }
                return reply(2, "消息不存在", null);
            case "/pestAppService/news/news": {
                JsonArray list = new JsonArray();
                for (JsonElement d : docs) {
                    if (str(d.getAsJsonObject(), "county").equals(query.get("name"))) {
                        list.add(doc(d.getAsJsonObject(), ex));
                    }
                }
                return reply(1, "成功", list);
            }
            case "/pestAppService/attachment/addAttachment":
                return upload(ex, raw, id);
            default:
                return reply(2, "无此接口", null);
        }
    }

    private JsonObject sendCode(JsonObject body) {
        String phone = str(body, "phone");
        boolean known = userOfPhone(phone) != null;
        if (!phone.matches("1\\d{10}")) {
            return reply(2, "手机号格式不正确", null);
        }
        if ("true".equals(str(body, "checkExist")) && !known) {
            return reply(2, "该手机号未注册", null);
        }
        if ("false".equals(str(body, "checkExist")) && known) {
            return reply(2, "该手机号已注册", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return reply(1, "验证码已发送", null);
    }

    private JsonObject login(JsonObject body) {
        String phone = str(body, "username");
        JsonObject user = userOfPhone(phone);
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        if (!codeMatches(phone, str(body, "yzm"))) {
            return reply(2, "验证码错误", null);
        }
        codes.remove(phone);
        if (user.has("isLock") && user.get("isLock").getAsInt() == 1) {
            return reply(2, "用户已锁定", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        JsonObject data = user.deepCopy();
        data.addProperty("token", token);
        data.addProperty("cellPhone", phone);
        return reply(1, "登录成功", data);
    }

    private JsonObject register(JsonObject body) {
        String phone = str(body, "phone");
        if (userOfPhone(phone) != null) {
            return reply(2, "该手机号已注册", null);
        }
        if (!codeMatches(phone, str(body, "yzm"))) {              // 不消耗验证码，注册后用它登录
            return reply(2, "验证码错误", null);
        }
        JsonObject user = body.deepCopy();
        user.remove("yzm");
        user.addProperty("id", nextId++);
        if (!user.has("type")) {
            user.addProperty("type", 1);
        }
        if (user.has("password")) {
            user.addProperty("password", md5(str(user, "password")));
        }
        user.addProperty("province", "湖南省");
        users.add(user);
        JsonObject welcome = new JsonObject();
        welcome.addProperty("messageId", nextId++);
        welcome.addProperty("id", 0);
        welcome.addProperty("userId", user.get("id").getAsLong());
        welcome.addProperty("type", 1);
        welcome.addProperty("messageStatus", 1);
        welcome.addProperty("compose", 5);
        welcome.addProperty("title", "欢迎使用");
        welcome.addProperty("message", str(user, "name") + "，欢迎注册");
        welcome.addProperty("creattime", System.currentTimeMillis());
        messages.add(welcome);
        return reply(1, "注册成功", user.get("id"));
    }

    /** 密码按收到的明文存 MD5，与修改密码时客户端送来的 MD5 比较 */
    private JsonObject forgetPassword(JsonObject body) {
        String phone = str(body, "phone");
        JsonObject user = userOfPhone(phone);
        if (user == null) {
            return reply(2, "用户不存在", null);
        }
        if (!codeMatches(phone, str(body, "yzm"))) {
            return reply(2, "验证码错误", null);
        }
        codes.remove(phone);
        user.addProperty("password", md5(str(body, "password")));
        return reply(1, "密码已重置", null);
    }

    private JsonObject children(Map<String, String> query, JsonObject body) {
        if (!"123456".equals(query.get("token"))) {
            return reply(2, "token失效", null);
        }
        long parent = -1;
        for (JsonElement e : dictionary) {
            if (str(e.getAsJsonObject(), "code").equals(str(body, "code"))) {
                parent = e.getAsJsonObject().get("id").getAsLong();
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : dictionary) {
            if (e.getAsJsonObject().get("pid").getAsLong() == parent) {
                list.add(e);
            }
        }
        return reply(0, "成功", list);
    }

    private JsonObject addPoints(JsonObject body) {
        if (!body.has("points")) {
            return reply(2, "没有位置点", null);
        }
        JsonArray list = body.getAsJsonArray("points");
        for (JsonElement p : list) {
            points.computeIfAbsent(str(p.getAsJsonObject(), "id"), k -> new JsonArray()).add(p);
        }
        return reply(0, "成功", new com.google.gson.JsonPrimitive(list.size()));
    }

    private JsonObject upload(HttpExchange ex, byte[] raw, long userId) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int boundaryAt = type == null ? -1 : type.indexOf("boundary=");
        if (boundaryAt < 0) {
            return reply(2, "不是文件上传", null);
        }
        byte[] boundary = ("--" + type.substring(boundaryAt + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        JsonArray list = new JsonArray();
        int at = indexOf(raw, boundary, 0);
        while (at >= 0) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(raw, boundary, at + boundary.length);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(raw, at, headEnd - at, StandardCharsets.UTF_8);
            int fileNameAt = head.indexOf("filename=\"");
            if (fileNameAt >= 0 && head.contains("name=\"file\"")) {
                String name = URLDecoder.decode(head.substring(fileNameAt + 10, head.indexOf('"', fileNameAt + 10)), "UTF-8");
                byte[] data = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                int id = nextId++;
                String url = "/files/" + id + "/" + name.replaceAll("[^\\w.\\-]", "_");
                files.put(url, data);
                JsonObject entity = new JsonObject();
                entity.addProperty("id", id);
                entity.addProperty("name", name);
                entity.addProperty("fileSize", data.length);
                entity.addProperty("userId", userId);
                entity.addProperty("time", System.currentTimeMillis());
                entity.addProperty("creatTime", System.currentTimeMillis());
                entity.addProperty("url", url);
                entity.addProperty("type", guessType(name));
                entity.addProperty("isIcon", 0);
                list.add(entity);
            }
            at = next;
        }
        return list.size() == 0 ? reply(2, "没有文件", null) : reply(1, "上传成功", list);
    }

    /** 内容服务：content 是 Base64 的 JSON {channelId,start,count}；回 {resp_code,resp_desc,data} */
    private JsonObject docList(Map<String, String> query, HttpExchange ex) {
        JsonObject out = new JsonObject();
        JsonObject req;
        try {
            String content = query.get("content").replaceAll("\\s", "");
            req = GSON.fromJson(new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8),
                    JsonObject.class);
        } catch (Exception e) {
            out.addProperty("resp_code", 0);
            out.addProperty("resp_desc", "参数错误");
            return out;
        }
        int start = req.has("start") ? Integer.parseInt(str(req, "start")) : 0;
        int count = Integer.parseInt(str(req, "count"));
        JsonArray list = new JsonArray();
        int seen = 0;
        for (int i = docs.size() - 1; i >= 0; i--) {                   // 最新的在前
            JsonObject d = docs.get(i).getAsJsonObject();
            if (str(d, "channelId").equals(str(req, "channelId")) && seen++ >= start && list.size() < count) {
                list.add(doc(d, ex));
            }
        }
        out.addProperty("resp_code", 1);
        out.addProperty("resp_desc", "成功");
        out.add("data", list);
        return out;
    }

    /** 文档的链接和图片指向本服务 */
    private JsonObject doc(JsonObject d, HttpExchange ex) {
        JsonObject copy = d.deepCopy();
        copy.addProperty("detailUrl", "http://" + host(ex) + "/creatorCMS/doc?id=" + str(d, "id"));
        if (str(d, "imageUrls").startsWith("/")) {
            copy.addProperty("imageUrls", "http://" + host(ex) + str(d, "imageUrls"));
        }
        return copy;
    }

    private void page(HttpExchange ex, String id) throws IOException {
        for (JsonElement e : docs) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "id").equals(id)) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + str(d, "title") + "</title></head><body><h1>"
                        + str(d, "title") + "</h1><p>" + str(d, "time") + " " + str(d, "docSource") + "</p><p>"
                        + str(d, "briefContent") + "</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    // ---------------------------------------------------------------- app store

    private Object lastInfo(Map<String, String> query) {
        JsonObject out = new JsonObject();
        if (!str(app, "sid").equals(query.get("sid"))) {
            out.addProperty("result", false);
            out.addProperty("error", "应用不存在");
            return out;
        }
        JsonObject info = app.deepCopy();
        info.addProperty("size", String.valueOf(apk().length));
        JsonArray data = new JsonArray();
        data.add(info);
        out.addProperty("result", true);
        out.add("data", data);
        return out;
    }

    private void download(HttpExchange ex, Map<String, String> query) throws IOException {
        if (!str(app, "sid").equals(query.get("sid")) || !str(app, "version").equals(query.get("version"))) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        sendRange(ex, "application/vnd.android.package-archive", apk());
    }

    /** 安装包内容由应用名和版本算出 */
    private byte[] apk() {
        byte[] unit = ("APK " + str(app, "name") + " " + str(app, "version") + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[app.get("apkSize").getAsInt()];
        for (int i = 0; i < out.length; i++) {
            out[i] = unit[i % unit.length];
        }
        return out;
    }

    // ---------------------------------------------------------------- WeChat sign-in API (/sns)

    /** 授权码换 access_token；用户由授权码得出。授权码只能用一次，再用时同微信回 40163 */
    private JsonObject wxToken(String code) {
        JsonObject out = new JsonObject();
        if (wxCodes.contains(code)) {
            out.addProperty("errcode", 40163);
            out.addProperty("errmsg", "code been used");
            return out;
        }
        wxCodes.add(code);
        out.addProperty("access_token", "at-" + code);
        out.addProperty("expires_in", 7200);
        out.addProperty("refresh_token", "rt-" + code);
        out.addProperty("openid", "o-" + code);
        out.addProperty("scope", "snsapi_userinfo");
        return out;
    }

    private static JsonObject wxUser(String openid) {
        // The access_token parameter is not checked and any openid yields a user, whereas WeChat's
        // /sns/userinfo answers with an error code for a bad token or openid. headimgurl is always
        // empty, and fields WeChat returns, such as province, city, country and privilege, are
        // absent.
        JsonObject out = new JsonObject();
        out.addProperty("openid", openid);
        out.addProperty("nickname", "微信用户" + openid);
        out.addProperty("sex", 1);
        out.addProperty("headimgurl", "");
        return out;
    }

    // ---------------------------------------------------------------- H5 packages (<module>-<ver>.zip)

    /** 每个模块最新的包：文件名 moduleId-ver.zip */
    private Map<String, String> newestPackages() {
        Map<String, String> newest = new HashMap<>();
        File[] list = h5Dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            String n = f.getName();
            if (n.matches("\\d+-[\\d.]+\\.zip")) {
                String module = n.substring(0, n.indexOf('-'));
                String ver = n.substring(n.indexOf('-') + 1, n.length() - 4);
                if (!newest.containsKey(module) || newer(ver, newest.get(module))) {
                    newest.put(module, ver);
                }
            }
        }
        return newest;
    }

    private JsonObject h5Res(JsonObject body, HttpExchange ex) {
        Map<String, String> newest = newestPackages();
        JsonArray modules = new JsonArray();
        for (JsonElement e : body.has("modules") ? body.getAsJsonArray("modules") : new JsonArray()) {
            String module = str(e.getAsJsonObject(), "moduleId");
            if (newest.containsKey(module)) {
                String ver = newest.get(module);
                JsonObject pkg = new JsonObject();
                pkg.addProperty("ver", ver);
                pkg.addProperty("downloadUrl", "http://" + host(ex) + "/configuration/package/" + module + "-" + ver + ".zip");
                pkg.addProperty("md5", md5(new File(h5Dir, module + "-" + ver + ".zip")));
                JsonArray pkgs = new JsonArray();
                pkgs.add(pkg);
                String from = str(e.getAsJsonObject(), "webappVer");
                File incremental = new File(h5Dir, module + "-" + from + "-" + ver + ".zip");
                if (incremental.isFile()) {             // 增量包 moduleId-客户端版本-最新版本.zip
                    JsonObject inc = new JsonObject();
                    inc.addProperty("ver", from);
                    inc.addProperty("downloadUrl", "http://" + host(ex) + "/configuration/package/" + incremental.getName());
                    inc.addProperty("md5", md5(incremental));
                    pkgs.add(inc);
                }
                JsonObject m = new JsonObject();
                m.addProperty("moduleId", module);
                m.addProperty("webappVer", ver);
                m.add("increPackageInfo", pkgs);
                modules.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("modules", modules);
        return reply(0, "成功", data);
    }

    /** H5 页面 /moduleId/path 取自最新包里的 moduleId/ver/path */
    private void h5Page(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/", 3);
        String ver = parts.length == 3 ? newestPackages().get(parts[1]) : null;
        if (ver != null) {
            try (ZipFile zip = new ZipFile(new File(h5Dir, parts[1] + "-" + ver + ".zip"))) {
                ZipEntry entry = zip.getEntry(parts[1] + "/" + ver + "/" + parts[2]);
                if (entry != null) {
                    send(ex, 200, guessType(parts[2]), readAll(zip.getInputStream(entry)));
                    return;
                }
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    // ---------------------------------------------------------------- state helpers

    private JsonObject userOfPhone(String phone) {
        for (JsonElement e : users) {
            if (str(e.getAsJsonObject(), "phone").equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        for (JsonElement e : users) {
            if (id != null && e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        String[] kept = codes.get(phone);
        return kept != null && kept[0].equals(code) && Long.parseLong(kept[1]) > System.currentTimeMillis();
    }

    private String codeOf(String phone) {
        String[] kept = codes.get(phone);
        return kept == null ? "" : kept[0];
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return out;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static String md5(Object in) {
        try {
            byte[] bytes = in instanceof File ? Files.readAllBytes(((File) in).toPath())
                    : String.valueOf(in).getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** 查询参数按原样拆开，'+' 不当空格（Base64 里有 '+'） */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        return out;
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".html") ? "text/html; charset=UTF-8" : n.endsWith(".js") ? "application/javascript"
                : n.endsWith(".css") ? "text/css" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void json(HttpExchange ex, Object out) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** 文件带 Content-Length；有 Range 时回 206 */
    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            int start = Integer.parseInt(bounds[0]);
            int end = bounds[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1]), data.length - 1);
            if (start < data.length && start <= end) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
                send(ex, 206, type, java.util.Arrays.copyOfRange(data, start, end + 1));
                return;
            }
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
        }
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
