package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's, the sign-in and the billing servers, which are not rebuilt here. It
 * keeps accounts, roles and orders in memory and answers from what it is sent; billing answers
 * unpaid. It listens on 127.0.0.1 at the port of SDK_URL in the app's assets/rhParam.cnf.
 * Settings (key=value arguments): mode=aggregated|third, force_update=true, update_md5=...,
 * lb_title=..., lb_content=..., patch_url=..., phone_register=true, under_age=name,...,
 * pay_ext=true (orders paid through an external pay URL), paste_login=true, init_refused=msg (init
 * fails with this message); third-party mode:
 * union_check=1 (the union's H5 login), union_pay_check=1 (its cashier), union_privacy=2,
 * heart_time=s, core_update=true (a newer channel core to download), tap_client_id=... (the channel's
 * TapTap client id); the payment plug-in's in PayServer.
 */
public class StandInServer {
    public final Map<String, String> settings = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** Every request as "path body", for whoever watches the server. */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<String>();
    public final Map<String, JSONObject> roles = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();
    public final Map<String, JSONObject> orders = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();
    /** Accounts by name: uid, pwd, phone, email, token. */
    public final Map<String, JSONObject> accounts = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();
    /** The SMS codes sent, by phone. */
    public final Map<String, String> smsCodes = new java.util.concurrent.ConcurrentHashMap<String, String>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** The payment plug-in's server, under pppay/. */
    public final PayServer pay = new PayServer(this);
    private HttpServer http;
    private String base;

    public static int portOf(String assetsDir) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(assetsDir + "/rhParam.cnf")) {
            p.load(in);
        }
        return java.net.URI.create(p.getProperty("SDK_URL").trim()).getPort();
    }

    public StandInServer start(int port) throws Exception {
        base = "http://127.0.0.1:" + port + "/";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    /** This server's address, ending in "/". */
    String base() {
        return base;
    }

    private String setting(String key, String def) {
        String v = settings.get(key);
        return v == null ? def : v;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            String text = body.toString("UTF-8");
            synchronized (this) {
                log.add(path + " " + text);
            }
            System.out.println("[server] " + path + " " + text);
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith("union/")) {
                JSONObject reply;
                synchronized (this) {
                    reply = union(path.replaceFirst("^union/", ""), form(text));
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod())) {
                JSONObject req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                JSONObject reply;
                synchronized (this) {
                    reply = answer(path, req);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                page(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws Exception {
        JSONObject r = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    JSONObject answer(String path, JSONObject req) throws Exception {
        switch (path) {
            case "sdk/init": {
                String refused = setting("init_refused", "");
                if (!refused.isEmpty()) return reply(1, refused, null);
                boolean third = "third".equals(setting("mode", "aggregated"));
                JSONObject data = new JSONObject()
                        .put("isThirdLogin", third).put("isThirdPayment", third)
                        .put("isForceUpdate", Boolean.parseBoolean(setting("force_update", "false")))
                        .put("url", base + "update.apk").put("md5", setting("update_md5", md5(updatePackage())))
                        .put("lb_title", setting("lb_title", "")).put("lb_content", setting("lb_content", ""))
                        .put("isPhoneRegister", Boolean.parseBoolean(setting("phone_register", "false")))
                        .put("isShowLogo", true).put("isShowKF", true).put("isShowEmail", true)
                        .put("kf_qq", "10001").put("kf_qqun", "20002").put("kf_weixin", "kf_game").put("kf_time", "9:00-21:00");
                return reply(0, "init ok for game " + req.optString("gameId"), data);
            }
            case "sdk/copy_login":
                return reply(0, "ok", new JSONObject().put("pasteLoginToken", Boolean.parseBoolean(setting("paste_login", "false"))));
            case "sdk/ad_info":
                return reply(0, "ok", new JSONObject().put("gameId", req.optString("gameId")));
            case "sdk/action_log":
                return reply(0, "logged " + req.optString("action"), null);
            case "sdk/role": {
                if (accountByUid(req.optString("uid")) == null) return reply(-1, "未登录", null);
                // A third-party account's roles go to its own SDK.
                if (accountByUid(req.optString("uid")).optBoolean("third")) return reply(-2, "third-party account", null);
                roles.put(req.optString("uid") + "/" + req.optString("roleId"), req);
                return reply(0, "role " + req.optString("roleName") + " saved", null);
            }
            case "sdk/pay_init": {
                if (accountByUid(req.optString("uid")) == null) return reply(-1, "未登录", null);
                String id = "o" + ids.incrementAndGet();
                orders.put(id, new JSONObject(req.toString()).put("order_id", id).put("paid", false));
                JSONObject data = new JSONObject().put("order_id", id).put("pay_url", base + "pay.html?order_id=" + id);
                if (Boolean.parseBoolean(setting("pay_ext", "false"))) data.put("ext_url", base + "pay_ext.html?order_id=" + id);
                return reply(0, "order " + id, data);
            }
            case "sdk/third_login": {
                JSONObject third = new JSONObject(req.optString("msg", "{}"));
                JSONObject user = unionUsers.get(third.optString("cp_mem_id"));
                if (user == null || !user.getString("cp_user_token").equals(third.optString("cp_user_token"))) {
                    return reply(-1, "渠道登录无效", null);
                }
                JSONObject a = accounts.get(user.getString("cp_mem_id"));
                if (a == null) a = newAccount(user.getString("cp_mem_id"), "").put("third", true);
                String token = "t" + ids.incrementAndGet();
                a.put("token", token);
                return reply(0, "ok", new JSONObject().put("uid", a.getString("uid")).put("token", token));
            }
            case "sdk/pay_query": {
                JSONObject order = orders.get(req.optString("order_id"));
                if (order == null) return reply(-1, "no order", null);
                return reply(0, "ok", new JSONObject().put("paid", order.optBoolean("paid")));
            }
            case "sdk/hotfix":
                return reply(0, "ok", new JSONObject().put("patch_url", setting("patch_url", "")));
            case "pppay/":
                return pay.answer(req);
            default:
                return path.startsWith("user/") ? user(path, req) : reply(-404, "unknown path " + path, null);
        }
    }

    private static String at(JSONObject req, String key, int i) {
        org.json.JSONArray a = req.optJSONArray(key);
        return a == null ? "" : a.optString(i);
    }

    private JSONObject accountByUid(String uid) {
        for (JSONObject a : accounts.values()) if (a.optString("uid").equals(uid)) return a;
        return null;
    }

    private JSONObject newAccount(String name, String pwd) throws Exception {
        JSONObject a = new JSONObject().put("uname", name).put("pwd", pwd).put("uid", String.valueOf(ids.incrementAndGet()))
                .put("phone", "").put("email", "");
        accounts.put(name, a);
        return a;
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.remove(phone));
    }

    /** The sign-in server's account paths; values come as ParamsUtil's arrays head/body/ext. */
    JSONObject user(String path, JSONObject req) throws Exception {
        String b0 = at(req, "body", 0), b1 = at(req, "body", 1), b2 = at(req, "body", 2);
        switch (path) {
            case "user/register":
            case "user/phone_register": {
                boolean phone = path.equals("user/phone_register");
                if (b0.isEmpty() || b1.length() < 6 || b1.length() > 15) return reply(-2, "参数错误", null);
                if (accounts.containsKey(b0)) return reply(-1, "账号已存在", null);
                if (phone && !codeOk(b0, b2)) return reply(-3, "验证码错误", null);
                JSONObject a = newAccount(b0, b1);
                if (phone) a.put("phone", b0);
                return reply(0, "ok", new JSONObject().put("uname", b0).put("uid", a.getString("uid")));
            }
            case "user/phone_code": {
                String code = String.format("%06d", new java.util.Random().nextInt(1000000));
                String phone = b1.isEmpty() ? b0 : b1;
                smsCodes.put(phone, code);
                System.out.println("[server] SMS code for " + phone + ": " + code);
                return reply(0, "ok", null);
            }
            case "user/login": {
                JSONObject a = accounts.get(b0);
                if (a == null || !a.getString("pwd").equals(b1)) return reply(-1, "账号或密码错误", null);
                String token = "t" + ids.incrementAndGet();
                a.put("token", token);
                return reply(0, "ok", new JSONObject().put("uid", a.getString("uid")).put("tokenid", token)
                        .put("uname", a.getString("uname")).put("is_register", false));
            }
            case "user/age": {
                JSONObject a = accountByUid(req.optString("uid"));
                boolean limit = a != null && setting("under_age", "").contains(a.getString("uname"));
                return reply(0, "ok", new JSONObject().put("limit", limit));
            }
            case "user/pwd_getback2": {
                JSONObject a = accounts.get(b0);
                String type = at(req, "ext", 0);
                if (a == null) return reply(-1, "账号不存在", null);
                if (b1.isEmpty() || (type.equals("phone") && !b1.matches("\\d+"))) return reply(-2, "参数错误", null);
                if (type.equals("mail") && !a.getString("email").equals(b1)) return reply(-10, "邮箱错误", null);
                if (type.equals("phone") && !a.getString("phone").equals(b1)) return reply(-11, "手机错误", null);
                System.out.println("[server] password of " + b0 + " sent to " + b1);
                return reply(0, "ok", null);
            }
            case "user/pwd_change": {
                JSONObject a = accounts.get(b0);
                if (a == null) return reply(-1, "账号不存在", null);
                if (b2.length() < 6 || b2.length() > 15) return reply(-2, "参数错误", null);
                if (!a.getString("pwd").equals(b1)) return reply(-9, "原密码错误", null);
                a.put("pwd", b2);
                return reply(0, "ok", null);
            }
            default: {
                // The logged-in account's own paths: body[0] is its uid.
                JSONObject a = accountByUid(b0);
                if (a == null) return reply(-1, "未登录", null);
                switch (path) {
                    case "user/bind_email":
                        a.put("email", b1);
                        return reply(0, "ok", null);
                    case "user/unbind_email":
                        if (!a.getString("email").equals(b1)) return reply(-10, "邮箱错误", null);
                        a.put("email", "");
                        return reply(0, "ok", null);
                    case "user/bind_phone":
                    case "user/unbind_phone":
                        if (!codeOk(b1, b2)) return reply(-3, "验证码错误", null);
                        if (path.equals("user/unbind_phone") && !a.getString("phone").equals(b1)) return reply(-11, "手机错误", null);
                        a.put("phone", path.equals("user/bind_phone") ? b1 : "");
                        return reply(0, "ok", null);
                    case "user/info":
                        return reply(0, "ok", new JSONObject().put("uname", a.getString("uname"))
                                .put("phone", a.getString("phone")).put("email", a.getString("email")));
                    default:
                        return reply(-404, "unknown path " + path, null);
                }
            }
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    /** Union users by cp_mem_id: their channel account, token and roles. */
    public final Map<String, JSONObject> unionUsers = new java.util.concurrent.ConcurrentHashMap<String, JSONObject>();
    /** Heartbeats, events and crashes the union server got, by path. */
    public final Map<String, Integer> unionCounts = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "ok").put("data", data == null ? JSONObject.NULL : data);
    }

    /** The union SDK's server: form requests, replies {"code":200,"msg","data"}. */
    public synchronized JSONObject union(String path, Map<String, String> f) throws Exception {
        unionCounts.merge(path, 1, Integer::sum);
        switch (path) {
            case "hu/startup": {
                // The login page's own sign-in is not played here: its page address carries a
                // union account made for it, as the page would have it from this server.
                String pageUser = "hw" + ids.incrementAndGet();
                unionUsers.put(pageUser, new JSONObject().put("cp_mem_id", pageUser).put("channel_mem_id", pageUser)
                        .put("h_username", pageUser).put("h_password", "").put("cp_user_token", "cp" + ids.incrementAndGet()));
                String loginUrl = base + "union/login.html?cp_mem_id=" + pageUser + "&cp_user_token="
                        + unionUsers.get(pageUser).getString("cp_user_token");
                return ok(new JSONObject().put("up", new JSONObject().put("up_status", "0").put("url", "").put("content", ""))
                        .put("notice", "").put("timestamp", System.currentTimeMillis() / 1000)
                        .put("heart_time", Integer.parseInt(setting("heart_time", "60")))
                        .put("check", Integer.parseInt(setting("union_check", "0")))
                        .put("login_url", loginUrl).put("notice_url", setting("union_notice", ""))
                        .put("privacy_policy_status", Integer.parseInt(setting("union_privacy", "1")))
                        .put("privacy_policy", "").put("token", "ut" + ids.incrementAndGet()).put("splash_status", 0));
            }
            case "get/user/protocol":
                return ok(new JSONObject().put("url_policy", base + "union/policy.html").put("url_protocol", base + "union/protocol.html")
                        .put("url_third_platform", base + "union/third.html"));
            case "hu/user/login": {
                String channelId = f.getOrDefault("mem-sdk_mem_id", "");
                if (channelId.isEmpty()) return new JSONObject().put("code", 400).put("msg", "no channel account");
                JSONObject user = null;
                for (JSONObject u : unionUsers.values()) if (u.getString("channel_mem_id").equals(channelId)) user = u;
                if (user == null) {
                    String id = "hu" + ids.incrementAndGet();
                    user = new JSONObject().put("cp_mem_id", id).put("channel_mem_id", channelId)
                            .put("h_username", f.getOrDefault("mem-h_username", "").isEmpty() ? id : f.get("mem-h_username"))
                            .put("h_password", f.getOrDefault("mem-h_password", "")).put("roles", new JSONObject());
                    unionUsers.put(id, user);
                }
                user.put("cp_user_token", "cp" + ids.incrementAndGet());
                JSONObject reply = new JSONObject(user.toString());
                reply.remove("roles");
                return ok(reply.put("token", "ut" + ids.incrementAndGet()).put("notice_url", "").put("login_url", base + "union/login.html")
                        .put("auth_info", new JSONObject().put("need_auth", 0).put("is_auth", 2).put("url", "")));
            }
            case "hu/user/uprole": {
                JSONObject role = new JSONObject();
                for (Map.Entry<String, String> e : f.entrySet()) if (e.getKey().startsWith("role-")) role.put(e.getKey(), e.getValue());
                unionRoles.add(role);
                return ok(new JSONObject().put("create_time", System.currentTimeMillis() / 1000).put("levelup_time", System.currentTimeMillis() / 1000));
            }
            case "hu/preorder": {
                String id = "hp" + ids.incrementAndGet();
                JSONObject order = new JSONObject().put("order_id", id).put("paid", false).put("price", f.getOrDefault("order-product_price", "0"))
                        .put("cp_order_id", f.getOrDefault("order-cp_order_id", ""));
                orders.put(id, order);
                return ok(new JSONObject().put("order_id", id).put("check", Integer.parseInt(setting("union_pay_check", "0")))
                        .put("pay_url", base + "union/cashier.html?order_id=" + id)
                        .put("ext", new JSONObject().put("ext", order.getString("cp_order_id")).put("game_price", order.getString("price")).toString()));
            }
            case "hu/query_order": {
                JSONObject order = orders.get(f.getOrDefault("order-order_id", ""));
                if (order == null) return new JSONObject().put("code", 404).put("msg", "no order");
                boolean paid = order.optBoolean("paid");
                return ok(new JSONObject().put("status", paid ? "2" : "1")).put("msg", paid ? "ok" : "订单未支付");
            }
            case "hu/heartbeat":
            case "hu/event":
            case "hu/user/real":
                return ok(null);
            default:
                return new JSONObject().put("code", 404).put("msg", "unknown path " + path);
        }
    }

    public final List<JSONObject> unionRoles = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();

    /** The file that the forced update fetches. */
    static byte[] updatePackage() {
        return "stand-in update package".getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private void page(HttpExchange ex, String path) throws Exception {
        if (path.endsWith(".png")) {
            // A plain picture: one solid square.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new java.awt.Color(0x2E7D32));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        if (path.equals("union/channel/core")) {
            // The channel core plug-in on offer: a newer one only when the setting asks for it.
            JSONObject offer = Boolean.parseBoolean(setting("core_update", "false"))
                    ? new JSONObject().put("url", base + "core.dex").put("desc", "新版本核心插件") : new JSONObject();
            send(ex, 200, "application/json", offer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("union/channel/init")) {
            // The channel's settings that its core keeps at init: the TapTap client id (empty: no TapTap).
            JSONObject channel = new JSONObject().put("tap_client_id", setting("tap_client_id", ""));
            send(ex, 200, "application/json", channel.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.equals("core.dex")) {
            send(ex, 200, "application/octet-stream", new byte[5000]);
            return;
        }
        if (path.equals("update.apk")) {
            send(ex, 200, "application/octet-stream", updatePackage());
            return;
        }
        String title = path.startsWith("game/") ? "Game" : path.replace(".html", "");
        String html = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + ex.getRequestURI() + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: key=value settings. The port comes from src/main/assets/rhParam.cnf. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (eq > 0) server.settings.put(a.substring(0, eq), a.substring(eq + 1));
        }
        int port = portOf("src/main/assets");
        server.start(port);
        System.out.println("[server] stand-in server on 127.0.0.1:" + port + " " + server.settings);
    }
}
