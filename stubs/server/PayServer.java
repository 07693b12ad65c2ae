package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment plug-in's server (a billing service, not rebuilt). It answers the plug-in's
 * JSON requests by msgType from what it is sent and keeps accounts, cards, trusted devices, keys, SMS
 * codes and orders in memory. An SMS it would send is printed in its log instead. Payments answer unpaid.
 * Settings: pay_user=mobile (an account with a debit card, the balance and pay password pay_pwd,
 * default 123456), pay_trusted=1 (its devices are trusted), pay_status=code (TokenLogin answers this
 * statusCode), pay_offline=0 (offline pay supported), pay_version=n (the latest plug-in version).
 */
public class PayServer {
    private final StandInServer host;
    /** Accounts by mobile. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Key data by keyId, from GetRandomKey. */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    /** The last SMS code sent, by mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Orders by merOrderId: amount, merchantId, state. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int ids = 100;

    PayServer(StandInServer host) {
        this.host = host;
    }

    private String setting(String key, String def) {
        String v = host.settings.get(key);
        return v == null ? def : v;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("errCode", "0000").put("errInfo", "成功");
    }

    private static JSONObject fail(String code, String info) throws Exception {
        return new JSONObject().put("errCode", code).put("errInfo", info);
    }

    /** The seeded account of the pay_user setting, made on first use. */
    private void seed() throws Exception {
        String mobile = host.settings.get("pay_user");
        if (mobile == null || users.containsKey(mobile)) return;
        JSONObject u = newUser(mobile, "测试用户", "110101199003070011");
        u.put("pwd", setting("pay_pwd", "123456"));
        addCard(u, "6222020000001234", "0", mobile);
        if ("1".equals(setting("pay_trusted", "0"))) u.put("trustAll", true);
    }

    private JSONObject newUser(String mobile, String name, String certNo) throws Exception {
        int n = ++ids;
        JSONObject u = new JSONObject().put("accountNo", "A" + n).put("usrsysid", "U" + n).put("realName", name)
                .put("mobile", mobile).put("loginName", mobile).put("identityValidStat", "1").put("certNo", certNo)
                .put("balance", "10000").put("freePwd", "0").put("cards", new JSONArray()).put("devices", new JSONArray());
        users.put(mobile, u);
        return u;
    }

    private static String bankOf(String cardNo) {
        return cardNo.startsWith("6222") ? "工商银行" : cardNo.startsWith("6228") ? "农业银行" : cardNo.startsWith("6217") ? "建设银行" : "招商银行";
    }

    private JSONObject addCard(JSONObject u, String cardNo, String cardType, String phone) throws Exception {
        JSONObject c = new JSONObject().put("bankCardNo", cardNo).put("bankName", bankOf(cardNo)).put("bankCode", "0" + cardNo.substring(0, 4))
                .put("cardType", cardType).put("seed", Long.toHexString(random.nextLong())).put("expDate", "3012")
                .put("obfuscatedId", "C" + (++ids)).put("paymentMedium", "1").put("payChannel", "01").put("requiredFactor", "")
                .put("display", "1").put("phone", phone);
        u.getJSONArray("cards").put(c);
        return c;
    }

    /** The balance first (medium "9"), then the cards. */
    private static JSONArray media(JSONObject u) throws Exception {
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("paymentMedium", "9").put("bankName", "账户余额").put("cardNum", "").put("bankCardNo", "")
                .put("acctBalance", u.getString("balance")).put("display", "1").put("obfuscatedId", "B" + u.getString("usrsysid"))
                .put("seed", "").put("cardType", "").put("bankCode", ""));
        JSONArray cards = u.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) list.put(cards.get(i));
        return list;
    }

    private static JSONObject userInfo(JSONObject u) throws Exception {
        JSONObject i = new JSONObject();
        for (String k : new String[]{"accountNo", "usrsysid", "realName", "mobile", "loginName", "identityValidStat"}) i.put(k, u.getString(k));
        return i.put("acctBalance", u.getString("balance"));
    }

    /** The account's data as login-like replies carry it. */
    private JSONObject session(JSONObject reply, JSONObject u) throws Exception {
        JSONArray list = media(u);
        reply.put("userInfo", userInfo(u)).put("paymentMediaDetail", list)
                .put("defaultPayCard", list.length() > 1 ? "1" : "0")
                .put("passwordLessAmt", u.getString("freePwd")).put("withoutPinAmt", u.getString("freePwd")).put("merchantType", "1")
                .put("couponHexNo", "");
        String sn = "S" + (++ids);
        return reply.put("sn", sn).put("token", "T" + random.nextInt(1000000)).put("orderId", "P" + ids)
                .put("invalidTime", String.valueOf(System.currentTimeMillis() + 60000)).put("endDate", "20991231");
    }

    private JSONObject userOf(JSONObject req) {
        for (JSONObject u : users.values()) {
            if (u.optString("usrsysid").equals(req.optString("customerId")) || u.optString("accountNo").equals(req.optString("accountNo"))) return u;
        }
        return users.get(req.optString("mobileNo", req.optString("mobile")));
    }

    /** What the keypad enciphered with the key data of keyId; null when it cannot be read. */
    String decrypt(String keyId, String cipherHex) {
        try {
            String keyData = keys.get(keyId);
            byte[] key = hex(keyData), data = hex(cipherHex);
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return new String(c.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private boolean passwordOk(JSONObject u, JSONObject req, String field) throws Exception {
        return u != null && u.has("pwd") && u.getString("pwd").equals(decrypt(req.optString("keyId"), req.optString(field)));
    }

    private void sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        host.log.add("pppay sms " + mobile + " " + code);
        System.out.println("[server] pppay SMS to " + mobile + ": " + code);
    }

    private boolean smsOk(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private static boolean trusted(JSONObject u, String deviceId) throws Exception {
        if (u.optBoolean("trustAll")) return true;
        JSONArray d = u.getJSONArray("devices");
        for (int i = 0; i < d.length(); i++) if (d.getString(i).equals(deviceId)) return true;
        return false;
    }

    public synchronized JSONObject answer(JSONObject req) throws Exception {
        seed();
        String type = req.optString("msgType");
        switch (type) {
            case "GetTimeStamp":
                return ok().put("timestamp", String.valueOf(System.currentTimeMillis()));
            case "GetPluginVersion":
                return ok().put("versionCode", setting("pay_version", "1"));
            case "TokenLogin": {
                if (req.optString("sign").isEmpty() || req.optString("merchantId").isEmpty()) return fail("8002", "签名校验失败");
                String mode = req.optString("mode");
                if (("2".equals(mode) || "5".equals(mode)) && !req.optString("merOrderId", "").isEmpty()) {
                    orders.put(req.getString("merOrderId"), new JSONObject().put("amount", req.optString("amount"))
                            .put("merchantId", req.optString("merchantId")).put("state", "unpaid"));
                }
                JSONObject u = users.get(req.optString("mobile"));
                String forced = host.settings.get("pay_status");
                // The reply always carries the feature settings.
                JSONObject reply = ok().put("settings", new JSONObject().put("unSuportOffline", "0".equals(setting("pay_offline", "1")) ? "0" : "1"));
                if (forced != null) {
                    if (u != null) session(reply, u);
                    return reply.put("statusCode", forced).put("errInfo", "0008".equals(forced) ? "该账户已冻结" : "成功");
                }
                if (u == null) return reply.put("statusCode", "0002");
                if (!trusted(u, req.optString("deviceId"))) {
                    return reply.put("statusCode", u.getJSONArray("cards").length() == 0 ? "0003" : "0001").put("userInfo", userInfo(u));
                }
                return session(reply, u).put("statusCode", "0000");
            }
            case "71000085": {
                String keyId = "K" + (++ids);
                byte[] key = new byte[24];
                random.nextBytes(key);
                StringBuilder hex = new StringBuilder();
                for (byte b : key) hex.append(String.format("%02X", b & 0xff));
                keys.put(keyId, hex.toString());
                return ok().put("keyId", keyId).put("keyData", hex.toString());
            }
            case "GetIdVerifySmsCode":
                sendSms(req.optString("mobileNo"));
                return ok();
            default:
                return fail("9999", "unknown msgType " + type);
        }
    }
}
