/*
 * Static helpers and process-wide flags shared by the plug-in's screens. Server card lists
 * (SeedItemInfo, with defaultPayCard an index resolved by defaultItem) are turned into
 * UserPayItemInfo or DefaultPayInfo objects. saveBindSeedCardInfo copies them to FreePasswordStore
 * as JSON, storing the user first and then calling saveUpdateBindSeedCardInfo, which reads that
 * user back through getUniqueUserInfo. UserInfo replies are copied into UserBasicInfo's static
 * fields, which the account checks read. Amount strings go through BigDecimal in moneyTran, and
 * every dialog overload funnels into one private AlertDialog builder.
 */
package com.chinaums.pppay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.config.Environment;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayOnlineTokenInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.action.BindCardRequestAction;
import com.chinaums.pppay.net.action.GetStrCodeAndTokenAction;
import com.chinaums.pppay.net.action.IdentityVerifyAction;
import com.chinaums.pppay.net.action.RegisterVerifyTokenAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The plug-in's shared helpers: settings, user and card data, amounts, checks and dialogs. */
public class Common {
    public static boolean isShowSplash = false;
    /** True when the plug-in runs inside the merchant app (UnifyPayPlugin): results go to the local listener. */
    public static boolean isPPPluginSDK = false;
    /**
     * These are public mutable statics, so every screen in the process shares one value and sees a
     * change made by any other.
     */
    public static String pluginChannel = "";
    public static Environment currentEnvironment = Environment.PRODUCT;
    /** Offline pay at a POS: the screen is locked (pay at once), and whether the payer's password is needed. */
    public static boolean ENABLEQUICKMODE, isShouldPassword;
    /** A stored pay-code card is renewed after this long. */
    private static final long SEED_LIFE_MS = 7L * 24 * 3600 * 1000;
    /** The key that keeps stored seeds unreadable on the device; the server never sees it. */
    private static final byte[] LOCAL_KEY = "pppay.local.seed.key.24b".getBytes();

    /**
     * Whitespace counts as empty because of trim: "  " is empty and " 5 " is not. Many checks
     * below build on this test.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Blank input is true before BigDecimal runs; otherwise the trimmed text is parsed. So "0.00"
     * and "-0" give true, "0.01" gives false, and non-numeric text such as "abc" throws
     * NumberFormatException.
     */
    public static boolean isNullOrEmptyOrZero(String s) {
        return isNullOrEmpty(s) || new BigDecimal(s.trim()).signum() == 0;
    }

    public static String printBundle(Bundle bundle) {
        StringBuilder out = new StringBuilder();
        // Entries are joined with a comma only between them, in keySet order, and a null value
        // prints as "null", e.g. {amount=100,orderId=null}. An empty Bundle gives "{}".
        for (String key : bundle.keySet()) {
            out.append(out.length() == 0 ? "" : ",").append(key).append('=').append(bundle.get(key));
        }
        return "{" + out + "}";
    }

    public static boolean isNetworkConnected(Context context, boolean showPrompt) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // The toast appears only when disconnected and showPrompt is true; the result is returned
        // either way.
        if (!connected && showPrompt) DialogUtil.showToast(context, context.getString(R.string.ppplugin_no_network_prompt));
        return connected;
    }

    public static boolean isPhoneNum(String s) {
        // matches tests the whole string: 11 digits starting with 1. "13812345678" passes, a
        // number with a "+86" prefix or spaces fails, and null gives false.
        return s != null && s.matches("1\\d{10}");
    }

    /** 13812345678 -> 138****5678 */
    public static String changePhoneNumber(String phone) {
        // Null becomes "", and values under seven characters come back unchanged, so the masking
        // below has three leading and four trailing characters to keep.
        if (phone == null || phone.length() < 7) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String getCardTail4Nums(String cardNo) {
        if (cardNo == null) return "";
        // Keeps the last four characters: "1234567890123456" gives "3456". Four or fewer come back
        // whole, and null gives "".
        return cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }

    public static String getPreBankName(String bankName, int len) {
        if (bankName == null) return "";
        // Cuts to the first len characters; a shorter name is returned whole, and null gives "".
        return bankName.length() <= len ? bankName : bankName.substring(0, len);
    }

    /** A payment medium as a line: the balance with its amount, or the bank and the card's last four digits. */
    public static String payCardText(Context context, String paymentMedium, String balance, String bankName, String cardNum) {
        // Medium "9" shows the balance prompt with the balance converted from fen, e.g. balance
        // "1250" gives "(¥12.50)". Any other medium, null included, gives e.g. "BankName (3456)"
        // from the last four card digits.
        return "9".equals(paymentMedium) ? context.getString(R.string.ppplugin_accountpay_prompt) + " (¥" + moneyTran(balance, 1) + ")"
                : bankName + " (" + getCardTail4Nums(cardNum) + ")";
    }

    public static int getBankImg(String bankShortName) {
        return R.drawable.bank_logo_default;
    }

    public static boolean checkSmsCodeLength(Context context, String code, int length) {
        // A null code or any length other than length shows the verify-code prompt and returns
        // false; "12345" with length 6 fails.
        if (code == null || code.length() != length) {
            DialogUtil.showToast(context, context.getString(R.string.ppplugin_verifycode_empty_prompt));
            return false;
        }
        return true;
    }

    /** The ID number's check: "" when it is valid, else what is wrong. */
    public static String verifyCertId(String id) {
        // The shape check needs 17 digits followed by a digit, X or x. Anything else returns the
        // format message without computing the checksum.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return "身份证号码格式不正确";
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Weighted sum of the first 17 digits, each digit times the weight at the same index.
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weight[i];
        // A sum of 167 gives 167 % 11 = 2, so the 18th character must be 'X'. A lowercase 'x' also
        // passes because it is upper-cased before the comparison.
        char check = "10X98765432".charAt(sum % 11);
        return Character.toUpperCase(id.charAt(17)) == check ? "" : "身份证号码校验位不正确";
    }

    /**
     * Amounts: mode 0 yuan to fen ("3" -> "300"), mode 1 fen to yuan with two decimals ("300" -> "3.00"),
     * mode 4 fen to whole yuan ("30000" -> "300").
     */
    public static String moneyTran(String value, int mode) {
        // Blank input returns zero in the mode's format: "0.00" for mode 1 and "0" for the others.
        if (isNullOrEmpty(value)) return mode == 1 ? "0.00" : "0";
        // The trimmed text is parsed exactly, so non-numeric input throws NumberFormatException.
        BigDecimal v = new BigDecimal(value.trim());
        switch (mode) {
            case 0:
                // Yuan to fen rounds half up: "3.456" and "3.455" both give "346".
                return v.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
            case 4:
                // Fen to whole yuan truncates toward zero: "30099" gives "300" and "-150" gives
                // "-1".
                return v.movePointLeft(2).setScale(0, RoundingMode.DOWN).toPlainString();
            default:
                // Every mode other than 0 and 4, not only mode 1, lands here: "5" gives "0.05" and
                // "12345" gives "123.45".
                return v.movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from the secure settings, and a null value is replaced by "" so callers
        // always get a string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceInfo(Context context) {
        // Pipe-separated maker, model and OS release, in the form "Maker|Model|Android <release>".
        return Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
    }

    public static Boolean isSupportHCE(Context context) {
        // Asks PackageManager for the host card emulation feature; the boolean is autoboxed to
        // Boolean.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the false case.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The wallet app that checks the password must be there. */
    public static boolean isPurseRight(Context context) {
        // Goes through isAppInstalled with one fixed package name.
        return isAppInstalled(context, "com.paic.zhifu.wallet.activity");
    }

    public static boolean isActivityRun(Context context, String className) {
        // Scans BasicActivity.activityList and accepts either the full or the simple class name,
        // so "com.x.Foo" and "Foo" both match.
        for (Activity a : com.chinaums.pppay.BasicActivity.activityList) {
            if (a.getClass().getName().equals(className) || a.getClass().getSimpleName().equals(className)) return true;
        }
        return false;
    }

    public static boolean isActivityNFCPayRun(Context context) {
        // Passes the full class name; the three checks that follow differ only in the class they
        // name.
        return isActivityRun(context, com.chinaums.pppay.ActivityNFCPay.class.getName());
    }

    public static boolean isDialogPayActivityRun(Context context) {
        return isActivityRun(context, com.chinaums.pppay.DialogPayActivity.class.getName());
    }

    public static boolean isDisplayViewPayActivityRun(Context context) {
        return isActivityRun(context, com.chinaums.pppay.DisplayViewPayActivity.class.getName());
    }

    public static boolean isScreenLock(Context context) {
        android.app.KeyguardManager km = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        return km != null && km.isKeyguardLocked();
    }

    /** The stored pay-code card is too old to pay offline. */
    public static boolean isSeedOverdue(Context context) {
        DefaultPayInfo info = getDefaultPayInfo(context);
        // Overdue when nothing is stored, savedTime is blank, or more than SEED_LIFE_MS
        // (604,800,000 ms) has passed. Saved eight days ago is overdue, six days ago is not.
        // savedTime must be epoch milliseconds as text, as getTempDefaultPayInfo writes it,
        // because other text makes Long.parseLong throw.
        return info == null || isNullOrEmpty(info.savedTime) || System.currentTimeMillis() - Long.parseLong(info.savedTime) > SEED_LIFE_MS;
    }

    /** The stored card whose number ends like the parking card's; null when none. */
    public static UserPayItemInfo getParkCardPayInfo(Context context, String parkCardNo) {
        for (UserPayItemInfo card : getAllBindCardInfo(context)) {
            // The stored cardNum holds only the last four digits, because
            // saveUpdateBindSeedCardInfo cuts it, so this is a suffix match: a parking card ending
            // "3456" matches a stored "3456". The first match in stored order wins. Blank stored
            // numbers are skipped, since endsWith("") would match every card.
            if (!isNullOrEmpty(card.cardNum) && parkCardNo.endsWith(card.cardNum)) return card;
        }
        return null;
    }

    public static void hiddenInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token, and nothing is done.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- the user and the cards ----

    public static void refreshUserBasicInfo(UserInfo user) {
        // Each value is copied with null turned into "", so later checks such as checkVAActive
        // compare against "" rather than null. A field missing from the reply clears the old
        // value.
        UserBasicInfo.ACCOUNTNO = nonNull(user.accountNo);
        UserBasicInfo.USRSYSID = nonNull(user.usrsysid);
        UserBasicInfo.REALNAME = nonNull(user.realName);
        UserBasicInfo.MOBILE = nonNull(user.mobile);
        UserBasicInfo.ACCOUNTBALANCE = nonNull(user.acctBalance);
        UserBasicInfo.CARDNO = nonNull(user.cardNo);
        UserBasicInfo.IDENTITYVALIDSTAT = nonNull(user.identityValidStat);
        UserBasicInfo.BANKNAME = nonNull(user.bankName);
        UserBasicInfo.BANKID = nonNull(user.bankId);
        UserBasicInfo.DCTYPE = nonNull(user.dcType);
        UserBasicInfo.CERTNO = nonNull(user.certNo);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static Boolean checkVARealNameAuth() {
        // True for IDENTITYVALIDSTAT "1" or "2"; checkIdCardRealNameAuth accepts only "2".
        return "1".equals(UserBasicInfo.IDENTITYVALIDSTAT) || "2".equals(UserBasicInfo.IDENTITYVALIDSTAT);
    }

    /** The account exists on the server (it has an account number). */
    public static boolean checkVAActive() {
        // Reads the value refreshUserBasicInfo stored; a blank or whitespace value means no
        // account.
        return !isNullOrEmpty(UserBasicInfo.ACCOUNTNO);
    }

    public static boolean checkIdCardRealNameAuth() {
        return "2".equals(UserBasicInfo.IDENTITYVALIDSTAT);
    }

    /** The balance is the medium "9" item's. */
    public static String getAcctBalanceFromCardList(ArrayList<SeedItemInfo> list) {
        if (list != null) {
            for (SeedItemInfo item : list) {
                // The first medium "9" item supplies the balance, with null turned into "". A null
                // list or no such item gives "0".
                if ("9".equals(item.paymentMedium)) return nonNull(item.acctBalance);
            }
        }
        return "0";
    }

    /** A card that can be shown: any item the server does not mark display "0". */
    public static boolean isHaveDisplayCard(ArrayList<SeedItemInfo> list) {
        if (list == null) return false;
        for (SeedItemInfo item : list) {
            // An item whose display is null or anything other than "0" counts. A null or empty
            // list gives false.
            if (!"0".equals(item.display)) return true;
        }
        return false;
    }

    /** Only the balance and no card: a card is bound first. */
    public static boolean isShouldBindCardFromCardList(ArrayList<SeedItemInfo> list) {
        // An empty list also returns true, because no item with a medium other than "9" is found.
        for (SeedItemInfo item : list) {
            if (!"9".equals(item.paymentMedium)) return false;
        }
        return true;
    }

    private static SeedItemInfo defaultItem(ArrayList<SeedItemInfo> list, String defaultPayCard) {
        // An absent or empty list gives null, which the callers treat as no default card.
        if (list == null || list.isEmpty()) return null;
        int index = 0;
        try {
            // defaultPayCard is parsed as an index. Null or non-numeric text throws
            // NumberFormatException, which is caught, so the index stays 0.
            index = Integer.parseInt(defaultPayCard);
        } catch (NumberFormatException e) {
        }
        // An index outside the list also falls back to item 0: with three items, "2" picks the
        // third, while "5" or "-1" pick the first.
        return list.get(index >= 0 && index < list.size() ? index : 0);
    }

    /** The default card (defaultPayCard is its index in the list) with the user's data. */
    public static DefaultPayInfo getTempDefaultPayInfo(Context context, UserInfo user, ArrayList<SeedItemInfo> list, String defaultPayCard) {
        DefaultPayInfo info = new DefaultPayInfo();
        // Without a user, accountNo, usrsysid and mobile stay null; only those three user fields
        // are copied.
        if (user != null) {
            info.accountNo = user.accountNo;
            info.usrsysid = user.usrsysid;
            info.mobile = user.mobile;
        }
        SeedItemInfo item = defaultItem(list, defaultPayCard);
        if (item != null) {
            info.bankName = item.bankName;
            // bankCardNo is preferred over cardNum, and either one is cut to its last four digits
            // before it is kept.
            info.cardNum = getCardTail4Nums(item.bankCardNo != null ? item.bankCardNo : item.cardNum);
            info.bankCode = item.bankCode;
            info.cardType = item.cardType;
            info.seed = item.seed;
            info.expDate = item.expDate;
            info.obfuscatedId = item.obfuscatedId;
            info.paymentMedium = item.paymentMedium;
            info.display = item.display;
            info.payChannel = item.payChannel;
            info.requiredFactor = item.requiredFactor;
        }
        // savedTime is set to the current epoch milliseconds even when no user or card was found;
        // isSeedOverdue parses savedTime in this millisecond format.
        info.savedTime = String.valueOf(System.currentTimeMillis());
        return info;
    }

    public static DefaultPayInfo getQuickPayDefaultPayInfo(Context context, UserInfo user, ArrayList<SeedItemInfo> list, String defaultPayCard) {
        // Returns exactly what getTempDefaultPayInfo builds, including a fresh savedTime.
        return getTempDefaultPayInfo(context, user, list, defaultPayCard);
    }

    public static String getDefaultPayFullCardNo(Context context, UserInfo user, ArrayList<SeedItemInfo> list, String defaultPayCard) {
        SeedItemInfo item = defaultItem(list, defaultPayCard);
        // Unlike getTempDefaultPayInfo, this returns the number whole rather than cut to four
        // digits. It gives "" when there is no item or both numbers are null.
        return item == null ? "" : nonNull(item.bankCardNo != null ? item.bankCardNo : item.cardNum);
    }

    private static UserPayItemInfo toPayItem(SeedItemInfo s) {
        UserPayItemInfo p = new UserPayItemInfo();
        p.bankName = s.bankName;
        // Uses the same field choice and four-digit cut as getTempDefaultPayInfo, and also copies
        // acctBalance and display.
        p.cardNum = getCardTail4Nums(s.bankCardNo != null ? s.bankCardNo : s.cardNum);
        p.bankCode = s.bankCode;
        p.cardType = s.cardType;
        p.seed = s.seed;
        p.expDate = s.expDate;
        p.obfuscatedId = s.obfuscatedId;
        p.paymentMedium = s.paymentMedium;
        p.payChannel = s.payChannel;
        p.requiredFactor = s.requiredFactor;
        p.display = s.display;
        p.acctBalance = s.acctBalance;
        return p;
    }

    /** The list's shown items; a filter other than "NAN" keeps only its media (comma separated). */
    public static ArrayList<UserPayItemInfo> getAllTempBindCardInfo(Context context, ArrayList<SeedItemInfo> list, String filter) {
        ArrayList<UserPayItemInfo> out = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (list == null) return out;
        // A blank filter or "NAN" keeps every shown medium.
        boolean filtered = !isNullOrEmpty(filter) && !"NAN".equals(filter);
        for (SeedItemInfo s : list) {
            // Hidden items (display "0") are dropped before the filter is applied.
            if ("0".equals(s.display)) continue;
            // Commas go on both sides so only whole entries match: filter "1,9" becomes ",1,9,",
            // which contains ",9," but not ",19,". So medium "9" stays and medium "19" is dropped.
            if (filtered && !("," + filter + ",").contains("," + s.paymentMedium + ",")) continue;
            out.add(toPayItem(s));
        }
        return out;
    }

    /** The cards stored on this device. */
    public static ArrayList<UserPayItemInfo> getAllBindCardInfo(Context context) {
        ArrayList<UserPayItemInfo> out = new ArrayList<>();
        try {
            // Parses the stored {"bindCardList":[...]} that saveUpdateBindSeedCardInfo writes.
            // Here cardNum is the stored last four digits, and seed is still the enciphered hex
            // text.
            JSONArray cards = new JSONObject(FreePasswordStore.getBindCardList(context)).getJSONArray("bindCardList");
            for (int i = 0; i < cards.length(); i++) {
                JSONObject c = cards.getJSONObject(i);
                UserPayItemInfo p = new UserPayItemInfo();
                p.bankName = c.optString("bankName");
                p.cardNum = c.optString("cardNum");
                p.bankCode = c.optString("bankCode");
                p.cardType = c.optString("cardType");
                p.seed = c.optString("seed");
                p.expDate = c.optString("expDate");
                p.obfuscatedId = c.optString("obfuscatedId");
                p.paymentMedium = c.optString("paymentMedium");
                out.add(p);
            }
        } catch (JSONException e) {
        }
        // A JSONException, such as from an empty or malformed store, stops the loop and returns
        // the cards read so far, possibly none.
        return out;
    }

    /** The user and the cards kept on this device for the pay code; seeds are stored enciphered. */
    public static void saveBindSeedCardInfo(Context context, UserInfo user, ArrayList<SeedItemInfo> list, String defaultPayCard) {
        // The user is written before the cards because saveUpdateBindSeedCardInfo builds the
        // default card from the stored user via getUniqueUserInfo. Swapping the two calls would
        // pair the cards with the previous user.
        if (user != null) {
            JSONObject u = new JSONObject();
            try {
                u.put("accountNo", nonNull(user.accountNo)).put("usrsysid", nonNull(user.usrsysid))
                        .put("realName", nonNull(user.realName)).put("mobile", nonNull(user.mobile));
            } catch (JSONException e) {
            }
            // Only accountNo, usrsysid, realName and mobile are kept, each with null turned into
            // "".
            FreePasswordStore.saveUserInfo(context, u.toString());
        }
        saveUpdateBindSeedCardInfo(context, list, defaultPayCard);
    }

    public static void saveUpdateBindSeedCardInfo(Context context, ArrayList<SeedItemInfo> list, String defaultPayCard) {
        // A null list writes nothing, neither the card list nor the default card.
        if (list == null) return;
        JSONArray cards = new JSONArray();
        // If any put throws JSONException, the remaining writes are skipped, the default card
        // included.
        try {
            for (SeedItemInfo s : list) {
                // Each card keeps only its last four digits. Its seed is enciphered into hex by
                // encodeLocalInfoWithDESede, giving "" for a blank seed.
                cards.put(new JSONObject().put("bankName", nonNull(s.bankName))
                        .put("cardNum", getCardTail4Nums(s.bankCardNo != null ? s.bankCardNo : s.cardNum))
                        .put("bankCode", nonNull(s.bankCode)).put("cardType", nonNull(s.cardType))
                        .put("seed", encodeLocalInfoWithDESede(s.seed)).put("expDate", nonNull(s.expDate))
                        .put("obfuscatedId", nonNull(s.obfuscatedId)).put("paymentMedium", nonNull(s.paymentMedium)));
            }
            // Written as {"bindCardList":[...]}, the shape getAllBindCardInfo parses back.
            FreePasswordStore.saveBindCardList(context, new JSONObject().put("bindCardList", cards).toString());
            // The default card's user data comes from the store, not from the caller, so it
            // reflects whatever saveBindSeedCardInfo wrote last.
            UserInfo user = new UserInfo();
            user.accountNo = getUniqueUserInfo(context, "accountNo");
            user.usrsysid = getUniqueUserInfo(context, "usrsysid");
            user.mobile = getUniqueUserInfo(context, "mobile");
            DefaultPayInfo d = getTempDefaultPayInfo(context, user, list, defaultPayCard);
            // getTempDefaultPayInfo copies the default item's raw seed, so the seed is enciphered
            // here before the object is saved as Gson JSON.
            d.seed = encodeLocalInfoWithDESede(d.seed);
            FreePasswordStore.saveDefaultCardInfo(context, new com.google.gson.Gson().toJson(d));
        } catch (JSONException e) {
        }
    }

    public static void saveNfcCouponInfo(Context context, String couponHexNo) {
        // A blank coupon number is not stored, which leaves any earlier value in place.
        if (!isNullOrEmpty(couponHexNo)) FreePasswordStore.saveCouponHexNo(context, couponHexNo);
    }

    /** A value of the user stored on this device ("accountNo", "usrsysid", "realName", "mobile"); "" when none. */
    public static String getUniqueUserInfo(Context context, String key) {
        try {
            // Reads one key from the stored user JSON. A missing key gives "" through optString's
            // default, and malformed JSON gives "" from the catch.
            return new JSONObject(FreePasswordStore.getUserInfo(context)).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }

    public static boolean isTempUser(Context context) {
        // A device with no stored usrsysid counts as a temporary user.
        return isNullOrEmpty(getUniqueUserInfo(context, "usrsysid"));
    }

    public static DefaultPayInfo getDefaultPayInfo(Context context) {
        String json = FreePasswordStore.getFreePasswordInfo(context);
        // A blank store gives null; otherwise Gson maps the JSON onto DefaultPayInfo.
        return isNullOrEmpty(json) ? null : new com.google.gson.Gson().fromJson(json, DefaultPayInfo.class);
    }

    /** Tells the pay-code screens that the stored user or cards changed. */
    public static void seedUserStatusUpdateBroadcast(Context context) {
        // setPackage keeps the broadcast inside this app, so only its own receivers get it.
        context.sendBroadcast(new Intent("com.chinaums.pppay.seedUserStatusUpdate").setPackage(context.getPackageName()));
    }

    public static String encodeLocalInfoWithDESede(String s) {
        // A blank input returns "" without enciphering.
        if (isNullOrEmpty(s)) return "";
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // 3DES in ECB mode with PKCS5 padding under LOCAL_KEY. The output length is a multiple
            // of 8 bytes, so a 5-byte seed becomes 8 bytes, or 16 hex characters.
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LOCAL_KEY, "DESede"));
            return ByteUtil.byteArray2HexString(c.doFinal(s.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any exception also yields "", the same value a blank input gives.
            return "";
        }
    }

    public static boolean verifyRegisterTokenInfo(RegisterVerifyTokenAction.Response r) {
        // Each response overload that follows applies this same test: sn, token and invalidTime
        // must all be non-blank according to isNullOrEmpty.
        return !isNullOrEmpty(r.sn) && !isNullOrEmpty(r.token) && !isNullOrEmpty(r.invalidTime);
    }

    public static boolean verifyRegisterTokenInfo(BindCardRequestAction.Response r) {
        return !isNullOrEmpty(r.sn) && !isNullOrEmpty(r.token) && !isNullOrEmpty(r.invalidTime);
    }

    public static boolean verifyIdentityTokenInfo(IdentityVerifyAction.Response r) {
        return !isNullOrEmpty(r.sn) && !isNullOrEmpty(r.token) && !isNullOrEmpty(r.invalidTime);
    }

    public static boolean verifyCodeAndTokenInfo(GetStrCodeAndTokenAction.Response r) {
        return !isNullOrEmpty(r.sn) && !isNullOrEmpty(r.token) && !isNullOrEmpty(r.invalidTime);
    }

    public static boolean verifyPayOnlineTokenInfo(PayOnlineTokenInfo t) {
        // A null token info is rejected; otherwise paySn, payToken and payTokenInvalidTime must
        // all be non-blank.
        return t != null && !isNullOrEmpty(t.paySn) && !isNullOrEmpty(t.payToken) && !isNullOrEmpty(t.payTokenInvalidTime);
    }

    // ---- location ----

    /** Location must be on; else a dialog offers its settings, and the listener runs when it is refused. */
    public static boolean checkLocationDataSettings(final Activity activity, View.OnClickListener onRefuse) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough, and the method then returns
        // true without a dialog.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return true;
        // Otherwise the dialog is shown and false is returned at once, before the user answers.
        // The first button runs onRefuse with a null view, and the second opens location settings.
        DialogUtil.showConfirmDialog(activity, activity.getString(R.string.location_get_fail_title),
                activity.getString(R.string.location_get_fail_prompt), android.view.Gravity.CENTER,
                activity.getString(R.string.cancel), activity.getString(R.string.confirm), onRefuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGPS(activity);
                    }
                });
        return false;
    }

    /** Sends 9010 to the handler when the device knows where it is, 9011 when it does not. */
    public static void checkLocationDataGet(Activity activity, Handler handler) {
        Location found = null;
        try {
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, and the last provider with a cached location wins.
            for (String p : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null) found = l;
            }
        } catch (SecurityException e) {
        }
        // A SecurityException, as when location permission is missing, leaves found null, so the
        // handler gets 9011 just as for a device with no cached location.
        handler.sendEmptyMessage(found != null ? 9010 : 9011);
    }

    public static void openGPS(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the settings screen.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // ---- leaving ----

    public static void exitPlugin(Context context) {
        // Reports code "1000" with its status text through WelcomeActivity's result broadcast.
        com.chinaums.pppay.WelcomeActivity.sendResultBroadcast("1000", context.getString(R.string.pos_pay_status_1000));
    }

    public static void showExitPluginDialog(final Context context, String pageName) {
        // The first button runs exitPlugin. The second has no handler and only closes the dialog,
        // which is also cancelable.
        showTwoButtonsDialog(context, context.getString(R.string.ppplugin_if_giveup_app_or_bindcard_prompt),
                context.getString(R.string.exit), context.getString(R.string.cancel), android.view.Gravity.CENTER, 0, true,
                new HandleDialogData() {
                    @Override
                    public void handle() {
                        exitPlugin(context);
                    }
                }, null);
    }

    // ---- dialogs ----

    private static Dialog dialog(Context context, String title, String msg, int gravity, boolean cancelable,
                                 String b1, final Runnable h1, String b2, final Runnable h2) {
        // Every public dialog helper ends here. A null title is left out, and the message sits in
        // a padded TextView with the given gravity. b1 is always the positive button, and b2 adds
        // a negative button only when it is non-null.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (title != null) b.setTitle(title);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setGravity(gravity);
        text.setPadding(48, 32, 48, 16);
        b.setView(text);
        b.setPositiveButton(b1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                // A null handler leaves the button doing only the AlertDialog's own dismiss.
                if (h1 != null) h1.run();
            }
        });
        if (b2 != null) b.setNegativeButton(b2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (h2 != null) h2.run();
            }
        });
        // show() builds and displays the dialog and returns it, so callers can dismiss it later.
        return b.show();
    }

    private static Runnable run(final HandleDialogData h) {
        // A null handler stays null, which dialog treats as a button with no action.
        return h == null ? null : new Runnable() {
            @Override
            public void run() {
                h.handle();
            }
        };
    }

    private static Runnable run(final View.OnClickListener l) {
        return l == null ? null : new Runnable() {
            @Override
            public void run() {
                // The listener is called with a null View, so listeners passed here must not use
                // their argument.
                l.onClick(null);
            }
        };
    }

    public static void showDefaultSingleDialog(Context context, String msg) {
        // One cancelable confirm button that only closes the dialog.
        dialog(context, null, msg, android.view.Gravity.CENTER, true, context.getString(R.string.confirm), null, null, null);
    }

    public static void showSingleButtonsDialog(Context context, String msg, String btn, int gravity, float textTopSize,
                                               boolean cancelable, HandleDialogData h) {
        dialog(context, null, msg, gravity, cancelable, btn, run(h), null, null);
    }

    public static void showSingleButtonsDialog(Context context, String title, String msg, String btn, int gravity,
                                               float textTopSize, boolean cancelable, HandleDialogData h) {
        dialog(context, title, msg, gravity, cancelable, btn, run(h), null, null);
    }

    public static void showSingleButtonsDialog(Context context, String msg, int msgColor, String btn, int btnColor,
                                               int gravity, float textTopSize, boolean cancelable, HandleDialogData h) {
        dialog(context, null, msg, gravity, cancelable, btn, run(h), null, null);
    }

    public static void showTwoButtonsDialog(Context context, String msg, String b1, String b2, int gravity,
                                            float textTopSize, boolean cancelable, HandleDialogData h1, HandleDialogData h2) {
        dialog(context, null, msg, gravity, cancelable, b1, run(h1), b2, run(h2));
    }

    public static Dialog showTwoButtonsDialog(Context context, String msg, String b1, String b2, int color1, int color2,
                                              int gravity, float textTopSize, boolean cancelable, HandleDialogData h1, HandleDialogData h2) {
        // This overload and returnTwoButtonsDialog return the shown Dialog, while the void
        // overloads discard it.
        return dialog(context, null, msg, gravity, cancelable, b1, run(h1), b2, run(h2));
    }

    public static Dialog returnTwoButtonsDialog(Context context, String msg, String b1, String b2, int gravity,
                                                float textTopSize, boolean cancelable, HandleDialogData h1, HandleDialogData h2) {
        return dialog(context, null, msg, gravity, cancelable, b1, run(h1), b2, run(h2));
    }

    public static void showTwoButtonsWithTitleDialog(Context context, String title, String msg, String b1, String b2,
                                                     int color1, int color2, int gravity, float textTopSize, boolean cancelable,
                                                     View.OnClickListener l1, View.OnClickListener l2) {
        dialog(context, title, msg, gravity, cancelable, b1, run(l1), b2, run(l2));
    }
}
