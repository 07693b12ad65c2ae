/*
 * Bridges a WebView page to the SDK. The page calls the @JavascriptInterface methods, and most of
 * them wrap their arguments in a small Runnable task posted to handler, so activity starts,
 * finishes and listener calls happen on the thread that built the object. Payment state is shared
 * through h5orderId and chargeMoney: callPay's task records a pending order, huoPay clears it, and
 * onResume reports a still-pending order as a cancelled payment. The host Activity must forward
 * onActivityResult, onDestroy and onResume. A few methods, such as getUserInfo, userList and
 * isInstallApplication, answer the page synchronously instead.
 */
package com.zenrotor.huounion.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.zenrotor.huounion.sdk.Configs;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.UserDb;
import com.zenrotor.huounion.sdk.domain.pojo.UserInfoLlq;
import com.google.gson.Gson;
import com.zenrotor.huounion.sdk.user.database.UserDbManager;
import com.zenrotor.huounion.sdk.util.DeviceUtil;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.PhoneInfoMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class RKCommonJsForLlq {

    static final String TAG = "RKCommonJsForLlq";
    /**
     * The host Activity, which every task uses to start activities, show toasts or finish the
     * page.
     */
    final Activity context;// 上下文
    /**
     * Each constructor creates it with new Handler(), which binds it to the constructing thread's
     * Looper; construct on the main thread so posted tasks touch the UI there.
     */
    Handler handler;
    String authKey;
    /**
     * Set only by the first constructor. It stays null with the switchLogin constructor, which
     * turns off the failure reports from onResume and PayNotifyTask.
     */
    PayListener iPayListener;
    /**
     * The amount sent with every failure report; it stays 0.0 until setChargeMoney runs.
     */
    float chargeMoney;
    private static String product_name;
    public static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDOvTgQeOuMIop6psK0Mk58fHurSbx4pKye3reS5a6Lax3IrLazLGKQEnd+S+1q5BBVwc+JCJi/AUdbJeDkx+cCfE0MLbNt5DiZeKBN/hV4C+pOm0AjEkWQmJfIzsgfVpcifn1R5KsgZ0FtbfO7MOFAcYoxHCYZduX4jhIZbgxrmwIDAQAB";
    IHuoPay iHuoPay;
    /**
     * Sent to the page by getUserInfo; it is 0 unless the second constructor sets it.
     */
    private int switchLogin = 0;
    private static final Map<String, String> payMap = new HashMap<>();
    private String username;
    private String password;
    private String sign;
    private List<UserDb> userDbList;

    public static String getProduct_name() {
        return product_name;
    }

    public static void setProduct_name(String product_name) {
        RKCommonJsForLlq.product_name = product_name;
    }

    /**
     * Opens the dialer with the number filled in but does not place the call; a failure, such as
     * no dialer app, is only printed.
     */
    public static void callDial(Context context, String mobile) {
        try {
            // 跳转拨打电话页面
            Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            context.startActivity(mIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Payment constructor: switchLogin stays 0, and the pay listener receives failure reports.
     */
    public RKCommonJsForLlq(Activity context, String authKey, PayListener iPayListener) {
        super();
        this.context = context;
        this.authKey = authKey;
        this.iPayListener = iPayListener;
        this.handler = new Handler();
    }

    /**
     * @param switchLogin  切换账号功能开关
     */
    public RKCommonJsForLlq(Activity context, int switchLogin) {
        super();
        this.context = context;
        this.switchLogin = switchLogin;
        this.handler = new Handler();
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so this method and most
     * below only post a task to handler; null or empty JSON posts nothing.
     */
    @JavascriptInterface
    public void callPay(final String json) {
        LogUtils.d(TAG, "callPay:" + json);
        if (!TextUtils.isEmpty(json)) {
            handler.post(new ParseOrderIdTask(this, json));
        }

    }

    @JavascriptInterface
    public String getScreenOrientation() {
        // Returns "1" only for portrait; landscape and undefined orientations both give "0".
        return (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) ? "1" : "0";
    }

    @JavascriptInterface
    public void setScreenOrientation(int orientationType) {
        // Runs on the calling thread instead of the handler. The request is skipped when it
        // already matches, and any error is only printed.
        try {
            if (context != null && context.getRequestedOrientation() != orientationType) {
                LogUtils.e(TAG, "设置了：setScreenOrientation=" + orientationType);
                context.setRequestedOrientation(orientationType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void huoPay(final String data) {
        LogUtils.e(TAG, "data=" + data);
        // 每次支付都置为空
        h5orderId = null;

        // h5orderId is cleared before the task is posted, so onResume cannot report the previous
        // payment's order as cancelled while this payment is being set up.
        handler.post(new HuoPayTask(this, data));


    }

    @JavascriptInterface
    public void changeAccount() {
        if (handler != null) {
            // Unlike the other posting methods, this one checks handler for null first.
            handler.post(new ChangeAccountTask(this));
        }
    }

    /**
     * Order id awaiting a result. ParseOrderIdTask sets it for status 1, setH5orderId can also set
     * it, huoPay clears it, and onResume reports it as cancelled while it is non-empty.
     */
    String h5orderId = null;

    @JavascriptInterface
    public void openWeb(final String json) {
        LogUtils.d("call openWeb:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys fall back: type, orientation_type and resume_close to 0, and
            // h5_order_id and url to empty. For example, {"url":"u","type":1} posts url u, payType
            // 1, orientation 0, order id "" and resume_close 0.
            final int type = jsonObject.optInt("type");
            final int orientationType = jsonObject.optInt("orientation_type", 0);
            final String h5_order_id = jsonObject.optString("h5_order_id", "");
            final int resume_close = jsonObject.optInt("resume_close", 0);
            final String url = jsonObject.optString("url");
            handler.post(new OpenWebTask(this, url, orientationType, type, h5_order_id, resume_close));

        } catch (JSONException e) {
            // Malformed JSON posts nothing; the error is only printed.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void payNotify(final String data) {
        if (!TextUtils.isEmpty(data)) {
            // The page's string becomes the order id in the failure report.
            handler.post(new PayNotifyTask(this, data));
        }
    }

    @JavascriptInterface
    public void outWeb(String info) {
        if (!TextUtils.isEmpty(info)) {
            // The raw string goes to OutWebTask; null or empty info is dropped here.
            handler.post(new OutWebTask(this, info));

        }

    }

    @JavascriptInterface
    public int isInstallApplication(String packageName) {
        // Answers synchronously because JavaScript receives the return value. -1 means the check
        // itself threw; otherwise the utility's own result is returned.
        int result = -1;
        try {
            result = DeviceUtil.isInstallApplication(context, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public void openPhone(String phone) {
        // There is no check for empty input here; a null number becomes the literal text null in
        // the tel: URI.
        handler.post(new DialTask(this, phone));
    }

    @JavascriptInterface
    public void contactService(String qq) {
        // Same as openQq.
        openQq(qq);
    }

    @JavascriptInterface
    public void openQq(String qq) {
        handler.post(new OpenQqTask(this, qq));

    }

    @JavascriptInterface
    public void toast(String info) {
        // Shown directly on the JavaScript thread instead of being posted; any exception from
        // creating or showing the toast is only printed.
        try {
            LogUtils.d("toast", info);
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not itself a JavaScript interface; the page reaches it through joinQqgroup or
     * contactServiceg via JoinQqGroupTask on the handler thread. The key is appended unescaped to
     * an already URL-encoded prefix. Returns true when an activity starts, and false after a toast
     * when startActivity throws.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(context, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @JavascriptInterface
    public void contactServiceg(String key) {
        // Same as joinQqgroup.
        joinQqgroup(key);
    }

    @JavascriptInterface
    public void joinQqgroup(String key) {
        handler.post(new JoinQqGroupTask(this, key));
    }

    @JavascriptInterface
    public void closeWeb() {
        // Finishing happens on the handler thread through CloseWebTask.
        handler.post(new CloseWebTask(this));
    }

    @JavascriptInterface
    public void notifyAuthInfo(String retString) {
        LogUtils.d("identify_str", retString);
        handler.post(new AuthInfoTask(this, retString));


    }

    @JavascriptInterface
    public void notifyLoginSuccess(String json) {
        handler.post(new UserVerifyTask(this, json));
    }

    /**
     * The host Activity must forward onActivityResult, onDestroy and onResume here; each goes to
     * iHuoPay only when one is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iHuoPay != null) {
            iHuoPay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (iHuoPay != null) {
            iHuoPay.onDestroy();
        }
    }

    public void onResume() {
        LogUtils.d(TAG, "onResume");
        if (iHuoPay != null) {
            iHuoPay.onResume();
        }
        // onResume does not clear h5orderId, so each resume reports the same order as cancelled,
        // with bIsQuery true, until huoPay clears it or setH5orderId replaces it.
        if (!TextUtils.isEmpty(h5orderId) && iPayListener != null) {
            LogUtils.d(TAG, "onResume query order status");
            iPayListener.payFail(h5orderId, chargeMoney, true, "取消支付");
        }
    }

    @JavascriptInterface
    public String getUserInfo() {
        UserInfoLlq userInfo;
        // Builds the page's session info from the app id, token, client key, the RSA key in
        // Configs and switchLogin, and returns it as JSON produced by Gson.
        userInfo = new UserInfoLlq();
        userInfo.setApp_id(PhoneInfoMap.getInstance().getAppId());
        userInfo.setToken(HuoUnionSDK.getInstance().getToken());
        userInfo.setClientKey(PhoneInfoMap.getInstance().getClientKey());
        userInfo.setRsaKey(Configs.RSA_PUBLIC_KEY);
        userInfo.setSwitchLogin(switchLogin);
        return new Gson().toJson(userInfo);
    }


    @JavascriptInterface
    public void loginSuccess(final String username, final String password, final String
            iden, final String userid) {

        // The arguments are reordered for the task: userid and iden come before username and
        // password.
        handler.post(new LoginSuccessTask(this, userid, iden, username, password));
    }

    @JavascriptInterface
    public void loginFail(final String msg) {
        handler.post(new LoginFailTask(this, msg));
    }

    @JavascriptInterface
    public void resetToken() {
        // Logs out: LogoutTask finishes the page and reports logout code 1.
        handler.post(new LogoutTask(this));
    }


    @JavascriptInterface
    public void refreshToken(final String token) {
        handler.post(new SetTokenTask(this, token));
    }

    /**
     * The amount used in the failure reports from onResume and PayNotifyTask.
     */
    public void setChargeMoney(float chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    /**
     * Lets the host mark an order as pending, so the next onResume reports it.
     */
    public void setH5orderId(String h5orderId) {
        this.h5orderId = h5orderId;
    }

    @JavascriptInterface
    public String userList() {
        List<UserDb> list = UserDbManager.getInstance().getAllUsers();
        // Returns an empty string, not "[]", when the stored user list is null or empty, so the
        // page must handle both forms.
        if (list != null && list.size() > 0){
            Gson gson = new Gson();
            return gson.toJson(list);
        }else{
            return "";
        }
    }

    @JavascriptInterface
    public String getUsername() {
        return username;
    }

    @JavascriptInterface
    public String getPassword() {
        return password;
    }
}
