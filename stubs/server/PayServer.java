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
 * Settings: pay_user=mobile (an account with the debit card 622202 + mobile without its 1, the balance and pay password pay_pwd,
 * default 123456), pay_trusted=1 (its devices are trusted), pay_status=code (TokenLogin answers this
 * statusCode), pay_offline=0 (offline pay supported; none: TokenLogin sends no settings), pay_version=n
 * (the latest plug-in version), pay_discount=fen (a quick-pay discount on every card), pay_risk=1
 * (payments need a risk check), pay_code_ms=ms (how long a pay code is valid, default 60000),
 * pay_refuse=msgType (requests of that type are refused).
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
    /** Cards waiting for their SMS code, by cacheId. */
    final Map<String, JSONObject> pending = new ConcurrentHashMap<>();
    /** Password resets allowed, mobile by licence. */
    final Map<String, String> licences = new ConcurrentHashMap<>();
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
        addCard(u, "622202" + mobile.substring(1), "0", mobile);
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
        i.put("acctBalance", u.getString("balance")).put("certNo", u.getString("certNo"));
        JSONArray cards = u.getJSONArray("cards");
        if (cards.length() > 0) {
            JSONObject c = cards.getJSONObject(0);
            i.put("cardNo", c.getString("bankCardNo")).put("bankName", c.getString("bankName")).put("bankId", c.getString("bankCode"))
                    .put("dcType", c.getString("cardType"));
        }
        return i;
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
                .put("invalidTime", String.valueOf(System.currentTimeMillis() + Long.parseLong(setting("pay_code_ms", "60000"))))
                .put("endDate", "20991231");
    }

    private JSONObject ownerOf(String cardNo) throws Exception {
        for (JSONObject u : users.values()) {
            JSONArray cards = u.getJSONArray("cards");
            for (int i = 0; i < cards.length(); i++) if (cards.getJSONObject(i).getString("bankCardNo").equals(cardNo)) return u;
        }
        return null;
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
        // The pay_refuse setting names a message type that the server refuses.
        if (type.equals(host.settings.get("pay_refuse"))) return fail("9999", "系统繁忙");
        switch (type) {
            case "GetTimeStamp":
                return ok().put("timestamp", String.valueOf(System.currentTimeMillis()));
            case "GetPluginVersion":
                return ok().put("versionCode", setting("pay_version", "1")).put("downloadUrl", host.base() + "pppay/plugin.apk");
            case "TokenLogin": {
                if (req.optString("sign").isEmpty() || req.optString("merchantId").isEmpty()) return fail("8002", "签名校验失败");
                String mode = req.optString("mode");
                // The order is in merOrderId, or in appendField ("merOrderId=..&amount=..").
                String merOrderId = req.optString("merOrderId", "");
                for (String kv : req.optString("appendField").split("&")) if (kv.startsWith("merOrderId=")) merOrderId = kv.substring(11);
                if (("2".equals(mode) || "5".equals(mode)) && !merOrderId.isEmpty()) {
                    orders.put(merOrderId, new JSONObject().put("amount", req.optString("amount"))
                            .put("merchantId", req.optString("merchantId")).put("state", "unpaid"));
                }
                JSONObject u = users.get(req.optString("mobile"));
                String forced = host.settings.get("pay_status");
                // The reply carries the feature settings, unless pay_offline is "none".
                String offline = setting("pay_offline", "1");
                JSONObject reply = ok();
                if (!"none".equals(offline)) reply.put("settings", new JSONObject().put("unSuportOffline", "0".equals(offline) ? "0" : "1"));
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
            case "71000074":
            case "DynamicBindCardConfig": {
                String cardNo = req.optString("bankCardNo");
                boolean credit = cardNo.startsWith("4") || cardNo.startsWith("5") || "1".equals(req.optString("cardType"));
                if ("71000074".equals(type)) {
                    if (!cardNo.matches("\\d{14,19}") || !(cardNo.startsWith("62") || credit)) return fail("1201", "暂不支持该银行卡");
                    if (ownerOf(cardNo) != null) return fail("1202", "该卡已绑定");
                }
                JSONObject elements = new JSONObject().put("bankCode", "1").put("certNo", "1").put("bankCardPin", "0")
                        .put("cvn2", credit ? "1" : "0").put("cardExpire", credit ? "1" : "0").put("cardPhone", "1");
                JSONObject r = ok();
                for (java.util.Iterator<String> k = elements.keys(); k.hasNext(); ) {
                    String key = k.next();
                    r.put(key, elements.get(key));
                }
                return r.put("dynamicElements", elements).put("boundChannel", "01").put("canVerifyFlag", "1")
                        .put("cardType", credit ? "1" : "0").put("bankName", bankOf(cardNo)).put("bankCode", cardNo.length() >= 4 ? "0" + cardNo.substring(0, 4) : req.optString("bankCode")).put("tips", "");
            }
            case "79903687": {
                String phone = req.optString("cardPhone");
                if (!phone.matches("1\\d{10}")) return fail("1203", "手机号格式不正确");
                JSONObject u = userOf(req);
                if (u != null && !u.getString("realName").equals(req.optString("userName"))) return fail("1204", "持卡人姓名与账户不符");
                String cacheId = "H" + (++ids);
                pending.put(cacheId, new JSONObject().put("cardNo", req.optString("bankCardNo")).put("name", req.optString("userName"))
                        .put("certNo", req.optString("certNo")).put("phone", phone).put("cardType", req.optString("dcType")));
                sendSms(phone);
                return ok().put("cacheId", cacheId).put("retInfo", "R" + ids).put("licenseCode", "L" + ids).put("expirationTime", "300");
            }
            case "79903688": {
                JSONObject card = pending.get(req.optString("cacheId"));
                JSONObject u = userOf(req);
                // No card: the activation of an account that exists, which sets its pay password.
                if (card == null && (u == null || !req.optString("cacheId").isEmpty())) return fail("1205", "请先验证银行卡");
                if (card != null && !smsOk(card.getString("phone"), req.optString("authCode"))) return fail("1101", "短信验证码错误");
                if (u == null) u = newUser(req.optString("mobileNo"), card.getString("name"), card.getString("certNo"));
                if (!req.optString("acctCipher").isEmpty()) {
                    String pwd = decrypt(req.optString("keyId"), req.optString("acctCipher"));
                    if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(decrypt(req.optString("keyId"), req.optString("confirmAcctCipher")))) {
                        return fail("1102", "支付密码须为两次相同的6位数字");
                    }
                    u.put("pwd", pwd);
                } else if (!u.has("pwd")) {
                    return fail("1102", "请设置支付密码");
                }
                if (card != null) {
                    pending.remove(req.optString("cacheId"));
                    addCard(u, card.getString("cardNo"), "1".equals(card.optString("cardType")) ? "1" : "0", card.getString("phone"));
                }
                u.getJSONArray("devices").put(req.optString("deviceId"));
                JSONObject r = session(ok(), u);
                if (card != null) r.getJSONObject("userInfo").put("cardNo", card.getString("cardNo"));
                String mode = req.optString("mode");
                // The pay code is issued at once; a payment answers unpaid.
                return r.put("resultCode", "1".equals(mode) ? "0000" : "2001").put("origAmt", req.optString("amount"))
                        .put("payAmt", req.optString("amount")).put("discountAmt", "0");
            }
            case "71000086": {
                JSONObject u = userOf(req);
                if (u == null) return fail("1206", "账户不存在");
                if (ownerOf(req.optString("bankCardNo")) != u) return fail("1207", "该卡不是本账户的卡");
                if (!smsOk(req.optString("cardPhone", u.getString("mobile")), req.optString("authCode"))) return fail("1101", "短信验证码错误");
                String licence = "L" + (++ids);
                licences.put(licence, u.getString("mobile"));
                return ok().put("licenseCode", licence).put("expirationTime", "300").put("statusCode", "0000");
            }
            case "71000087": {
                String mobile = licences.remove(req.optString("licenseCode"));
                if (mobile == null) return fail("1208", "验证已失效，请重新验证");
                String pwd = decrypt(req.optString("keyId"), req.optString("acctCipher"));
                if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(decrypt(req.optString("keyId"), req.optString("confirmAcctCipher")))) {
                    return fail("1102", "支付密码须为两次相同的6位数字");
                }
                users.get(mobile).put("pwd", pwd);
                return ok();
            }
            case "71000684": {
                String mobile = licences.remove(req.optString("licenseCode"));
                if (mobile == null) return fail("1208", "验证已失效，请重新验证");
                JSONObject u = users.get(mobile);
                // The pay code is issued at once; a payment answers unpaid.
                return session(ok(), u).put("resultCode", "1".equals(req.optString("mode")) ? "0000" : "2001")
                        .put("passLessAmt", u.getString("freePwd"));
            }
            case "71000685": {
                JSONObject u = users.get(req.optString("mobileNo"));
                if (u == null) return fail("1206", "账户不存在");
                if (!smsOk(u.getString("mobile"), req.optString("authCode"))) return fail("1101", "短信验证码错误");
                if (!passwordOk(u, req, "acctCipher")) return fail("1103", "支付密码错误");
                u.getJSONArray("devices").put(req.optString("deviceId"));
                return session(ok(), u);
            }
            case "79901191":
            case "79901186":
                // This device is no longer trusted (79901191 with bizCode "1"; 79901186 a temporary one).
                if ("79901186".equals(type) || "1".equals(req.optString("bizCode"))) {
                    for (JSONObject u : users.values()) {
                        JSONArray d = u.getJSONArray("devices");
                        for (int i = d.length() - 1; i >= 0; i--) if (d.getString(i).equals(req.optString("deviceId"))) d.remove(i);
                    }
                }
                return ok();
            case "71000683": {
                JSONObject u = userOf(req);
                if (u == null) return fail("1206", "账户不存在");
                if (!req.optString("acctCipher").isEmpty() && !passwordOk(u, req, "acctCipher")) return fail("1103", "支付密码错误");
                JSONArray list = media(u);
                return ok().put("paymentMediaDetail", list).put("defaultPayCard", list.length() > 1 ? "1" : "0");
            }
            case "71000680": {
                JSONObject u = userOf(req);
                if (u == null) return fail("1206", "账户不存在");
                if (!passwordOk(u, req, "acctCipher")) return fail("1103", "支付密码错误");
                JSONArray cards = u.getJSONArray("cards");
                for (int i = 0; i < cards.length(); i++) {
                    if (cards.getJSONObject(i).getString("bankCardNo").endsWith(req.optString("bankCardNo"))) {
                        cards.remove(i);
                        break;
                    }
                }
                JSONArray list = media(u);
                return ok().put("paymentMediaDetail", list).put("defaultPayCard", list.length() > 1 ? "1" : "0");
            }
            case "GetSalesInfoForQuickPay": {
                JSONArray rst = new JSONArray();
                JSONObject u = userOf(req);
                String discount = host.settings.get("pay_discount");
                if (u != null && discount != null) {
                    JSONArray cards = u.getJSONArray("cards");
                    for (int i = 0; i < cards.length(); i++) {
                        String no = cards.getJSONObject(i).getString("bankCardNo");
                        rst.put(new JSONObject().put("cardNo", no.substring(no.length() - 4)).put("discountAmt", discount));
                    }
                }
                return ok().put("rstList", rst);
            }
            case "71000686": {
                JSONObject u = userOf(req);
                if (u == null) return fail("1206", "账户不存在");
                if (!req.optString("acctCipher").isEmpty() && !passwordOk(u, req, "acctCipher")) return fail("1103", "支付密码错误");
                return session(ok(), u).put("resultCode", "0000");
            }
            case "11000396":
                return ok().put("sn", "S" + (++ids)).put("invalidTime", String.valueOf(System.currentTimeMillis() + 60000));
            case "71000681": {
                JSONObject u = userOf(req);
                if (!passwordOk(u, req, "acctCipher")) return fail("1103", "支付密码错误");
                u.put("freePwd", req.optString("transAmt", "0"));
                return ok();
            }
            case "GetUserFreePasswordThreshold": {
                JSONObject u = userOf(req);
                return u == null ? fail("1206", "账户不存在") : ok().put("passwordLessAmt", u.getString("freePwd"));
            }
            case "71000089": {
                JSONObject u = userOf(req);
                if (!passwordOk(u, req, "acctCipher")) return fail("1103", "原支付密码错误");
                String pwd = decrypt(req.optString("keyId"), req.optString("newAcctCipher"));
                if (pwd == null || !pwd.matches("\\d{6}") || !pwd.equals(decrypt(req.optString("keyId"), req.optString("confirmAcctCipher")))) {
                    return fail("1102", "新密码须为两次相同的6位数字");
                }
                u.put("pwd", pwd);
                return ok();
            }
            case "GetPosStringCodePayStatus":
                // Nobody pays a pay code here: the order stays unpaid.
                return ok().put("respInfo", "等待付款").put("order", new JSONObject().put("state", "0").put("orderId", req.optString("orderId")));
            case "29903189": {
                JSONObject u = userOf(req);
                if (!"9".equals(req.optString("payChannel")) && !req.optString("acctCipher").isEmpty() && !passwordOk(u, req, "acctCipher")) {
                    return fail("1103", "支付密码错误").put("loginErrCode", "99101");
                }
                return ok();
            }
            case "21000189": {
                JSONObject u = userOf(req);
                if ("1".equals(setting("pay_risk", "0")) && (u == null || !smsOk(u.getString("mobile"), req.optString("authCode")))) {
                    return fail("8881", "交易存在风险，需要验证身份");
                }
                JSONObject order = orders.get(req.optString("orderId"));
                if (order != null) order.put("state", "unpaid");
                return fail("2001", "支付未完成：结算服务不可用");
            }
            default:
                return fail("9999", "unknown msgType " + type);
        }
    }
}
