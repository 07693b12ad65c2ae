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
 * lb_title=..., lb_content=..., patch_url=..., phone_register=true.
 */
public class StandInServer {
    public final Map<String, String> settings = new HashMap<String, String>();
    /** Every request as "path body", for whoever watches the server. */
    public final List<String> log = new ArrayList<String>();
    public final Map<String, JSONObject> roles = new HashMap<String, JSONObject>();
    public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private final AtomicInteger ids = new AtomicInteger(1000);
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

    public void stop() {
        http.stop(0);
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
            if ("POST".equals(ex.getRequestMethod())) {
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
                return reply(0, "ok", new JSONObject().put("pasteLoginToken", false));
            case "sdk/ad_info":
                return reply(0, "ok", new JSONObject().put("gameId", req.optString("gameId")));
            case "sdk/action_log":
                return reply(0, "logged " + req.optString("action"), null);
            case "sdk/hotfix":
                return reply(0, "ok", new JSONObject().put("patch_url", setting("patch_url", "")));
            default:
                return reply(-404, "unknown path " + path, null);
        }
    }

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
