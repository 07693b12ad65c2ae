/*
 * Sends every SDK server request through post, which runs the HTTP call on a new thread and hands
 * the parsed reply, or null on any failure, to a listener on the main thread. Request methods
 * start from baseParams, add their own fields, and judge the reply with ok, msg and data. Results
 * go to the SdkCallback held by SDKEntry or passed in, and successful init and login write back
 * into SDKSettings, so later requests carry the new values. Pay runs in order: requestInitPay
 * stores the order id and pay URL in the caller's map, then sdkPay passes that map's strings to
 * PayActivity.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dornebex.login.LoginDialog;
import com.dornebex.login.LoginManager;
import com.dornebex.login.LoginResult;
import com.dornebex.login.QuickLoginDialog;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.ui.manager.DialogViewManager;

/**
 * The aggregated SDK core: its requests to the SDK server and the screens of the aggregated mode.
 */
public class SDKManager {
    /**
     * Created lazily by getSdkInstance, which is synchronized so two threads cannot create two
     * instances.
     */
    private static SDKManager sdkInstance;
    /**
     * Bound to the main looper so listener callbacks from post run on the UI thread, where views
     * may be touched.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sent as the extra object of sdk/init; setSdkExtra replaces it wholesale and never merges.
     */
    private HashMap<String, Object> sdkExtra = new HashMap<String, Object>();

    /** A reply of the SDK server: {"code":int,"msg":String,"data":{...}}, or null when it could not be had. */
    public interface ReplyListener {
        void onReply(JSONObject reply);
    }

    public static synchronized SDKManager getSdkInstance() {
        if (sdkInstance == null) {
            sdkInstance = new SDKManager();
        }
        return sdkInstance;
    }

    public void setSdkExtra(HashMap<String, Object> extra) {
        // A null map is ignored, so the previous map, initially empty, stays in place.
        if (extra != null) sdkExtra = extra;
    }

    /**
     * POSTs params as JSON to SDKSettings.sdkUrl + path on a background thread; the listener gets
     * the reply on the main thread.
     */
    public static void post(final String path, final JSONObject params, final ReplyListener listener) {
        // Each call starts its own thread and calls are not queued, so replies to several requests
        // may arrive in any order.
        new Thread() {
            @Override
            public void run() {
                JSONObject reply = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(SDKSettings.sdkUrl + path).openConnection();
                    // Connecting and reading each wait up to 10 seconds; a timeout throws and ends
                    // as a null reply.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // Try-with-resources closes the stream even when writing fails; the body is
                    // the params JSON encoded as UTF-8.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // getInputStream throws for HTTP error statuses, so those also end as a null
                    // reply.
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    }
                    // A body that is not a JSON object throws here and is also reported as null.
                    reply = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    SHLog.i("request " + path + " failed: " + e);
                }
                // Copied to a final local so the anonymous Runnable can capture it.
                final JSONObject result = reply;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is called once per request, with null when any step above
                        // threw, so every listener must handle a null reply.
                        listener.onReply(result);
                    }
                });
            }
        }.start();
    }

    /**
     * Fields common to every request, read from SDKSettings at call time, so uid reflects the
     * latest login or logOut.
     */
    private static JSONObject baseParams() {
        JSONObject params = new JSONObject();
        try {
            // JSONObject.put with a null value leaves that key out instead of sending null.
            params.put("gameId", SDKSettings.gameId);
            params.put("channelId", SDKSettings.channelId);
            params.put("imei", SDKSettings.imei);
            params.put("version", SDKSettings.version);
            params.put("uid", SDKSettings.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Success means a non-null reply whose code is 0; a reply without a code defaults to -1 and
     * fails, e.g. {"msg":"x"} is not ok.
     */
    private static boolean ok(JSONObject reply) {
        return reply != null && reply.optInt("code", -1) == 0;
    }

    private static String msg(JSONObject reply) {
        // Gives the reply's msg, or an empty string when the field is absent; a null reply becomes
        // the fixed text network error.
        return reply == null ? "network error" : reply.optString("msg");
    }

    /**
     * Never returns null for a non-null reply, so callers can chain optString; a null reply would
     * throw here, so callers check for null or ok first.
     */
    private static JSONObject data(JSONObject reply) {
        JSONObject data = reply.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public void requestInit(final Activity activity) {
        JSONObject params = baseParams();
        try {
            // The extra map is sent as a nested object inside the init request.
            params.put("extra", new JSONObject(sdkExtra));
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("sdk/init", params, new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                // The callback is fetched when the reply arrives, not when the request was sent.
                SdkCallback callback = SDKEntry.getSdkInstance().getCallBack();
                if (!ok(reply)) {
                    callback.onInitCallback(false, msg(reply));
                    return;
                }
                // SDKSettings is filled from the reply data before the success callback, so the
                // game sees initialised settings inside it.
                SDKSettings.fromInitReply(data(reply));
                // With third login on, the message is replaced by the marker thirdStartInit so the
                // callback can tell the two modes apart.
                callback.onInitCallback(true, SDKSettings.isThirdLogin ? "thirdStartInit" : msg(reply));
            }
        });
    }

    /** Asks whether the login of this device may be taken from a pasted token (prefs deepsea/pasteLoginToken). */
    public void requestCopyGetLoginInfo(final Activity activity) {
        post("sdk/copy_login", baseParams(), new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                // On failure the stored flag keeps its earlier value.
                if (!ok(reply)) return;
                // A reply without a pasteLoginToken field stores false.
                activity.getSharedPreferences("deepsea", Context.MODE_PRIVATE).edit()
                        .putBoolean("pasteLoginToken", data(reply).optBoolean("pasteLoginToken")).apply();
            }
        });
    }

    public void requestGetADInfo(Activity activity) {
        post("sdk/ad_info", baseParams(), new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                // Only logged; a null reply is logged as null without calling data.
                SHLog.i("ad info: " + (reply == null ? null : data(reply)));
            }
        });
    }

    public void requestActionLog(Activity activity, String action, JSONObject actionParams) {
        JSONObject params = baseParams();
        try {
            params.put("action", action);
            params.put("params", actionParams == null ? new JSONObject() : actionParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("sdk/action_log", params, new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                SHLog.i("action log: " + msg(reply));
            }
        });
    }

    /** Opens the aggregated login screen. */
    public void sdkLogin(Activity activity) {
        // The LoginManager is created once, with the activity of the first login, and reused
        // afterwards.
        if (SDKEntry.getSdkInstance().loginManager == null) {
            SDKEntry.getSdkInstance().loginManager = new LoginManager(activity);
        }
        // A non-empty stored deepsea/username selects the quick login dialog; otherwise the full
        // login dialog opens.
        boolean saved = !Utils.getSharedPreferences(activity, "deepsea", "username").isEmpty();
        DialogViewManager.getInstance().startDialogView(activity, saved ? QuickLoginDialog.class : LoginDialog.class);
    }

    /** Exchanges the third-party SDK's login result for this SDK's account. */
    public void thirdLogin(String thirdMsg, final LoginCallback loginCallback) {
        JSONObject params = baseParams();
        try {
            params.put("msg", thirdMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("sdk/third_login", params, new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                // A failed reply reports code -1 with the server's msg, or network error when
                // there was no reply.
                if (!ok(reply)) {
                    loginCallback.onLoginFailed(-1, msg(reply));
                    return;
                }
                LoginResult result = new LoginResult();
                // optString turns a missing uid or token into an empty string, and that still
                // takes the success path.
                result.setUid(data(reply).optString("uid"));
                result.setToken(data(reply).optString("token"));
                // Settings are updated before onLoginSuccess, so requests made from the callback
                // already carry the new uid and token.
                SDKSettings.uid = result.getUid();
                SDKSettings.token = result.getToken();
                SDKEntry.getSdkInstance().logined = true;
                loginCallback.onLoginSuccess(0, result);
            }
        });
    }

    /** Sends the order; the server's order id and pay page come back in payParams. */
    public void requestInitPay(final HashMap<String, Object> payParams, Activity activity) {
        // The caller must store its SdkCallback under the key SdkCallback, because the reply
        // handler reports through it.
        final SdkCallback callback = (SdkCallback) payParams.get("SdkCallback");
        JSONObject params = baseParams();
        try {
            // Only String values are copied into the request; e.g. {SdkCallback: cb, price: "6"}
            // sends price and leaves the callback out.
            for (Map.Entry<String, Object> e : payParams.entrySet()) {
                if (e.getValue() instanceof String) params.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("sdk/pay_init", params, new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                if (!ok(reply)) {
                    callback.onPayInitCallback(false, msg(reply));
                    return;
                }
                // The caller's map is changed in place, so a later sdkPay with the same map finds
                // order_id and pay_url.
                payParams.put("order_id", data(reply).optString("order_id"));
                payParams.put("pay_url", data(reply).optString("pay_url"));
                // An order paid outside the SDK's pay page: its URL goes to the pay extension.
                String extUrl = data(reply).optString("ext_url");
                // A non-empty ext_url takes the extension path instead of onPayInitCallback; the
                // callback gets a copy of the map, so later changes to payParams do not reach it.
                if (!extUrl.isEmpty()) {
                    callback.onPayExtParamCallback(true, new HashMap<String, Object>(payParams), extUrl);
                    return;
                }
                callback.onPayInitCallback(true, msg(reply));
            }
        });
    }

    /** Opens the pay page for the order made by requestInitPay. */
    public void sdkPay(Activity activity, HashMap<String, Object> payParams) {
        Intent intent = new Intent(activity, PayActivity.class);
        for (Map.Entry<String, Object> e : payParams.entrySet()) {
            // Only String values become extras, matching what PayActivity reads with
            // getStringExtra.
            if (e.getValue() instanceof String) intent.putExtra(e.getKey(), (String) e.getValue());
        }
        // Request code 1; PayActivity answers with result 1 when paid and 2 when closed.
        activity.startActivityForResult(intent, 1);
    }

    /** Asks the user to confirm; a confirmed exit is reported through onExitGameCallback. */
    public void exitGame(Activity activity, ExitCallback exitCallback, final SdkCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(ResourceUtil.getStringId(activity, "sh_exit_tip")))
                .setPositiveButton(activity.getString(ResourceUtil.getStringId(activity, "shsdk_sure")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only confirming calls back; the cancel button just closes the dialog
                        // without any callback.
                        callback.onExitGameCallback(true, "exit");
                    }
                })
                .setNegativeButton(activity.getString(ResourceUtil.getStringId(activity, "sh_cancel")), null)
                .show();
    }

    public void uploadUserInfo(Activity activity, String type, String roleId, String roleName, String roleLevel,
                               String serverId, String serverName, String hasGold, String vipLevel,
                               String createTime, String sword, String ext) {
        JSONObject params = baseParams();
        try {
            // put returns the same object, so the fields chain; each value is sent as given.
            params.put("type", type).put("roleId", roleId).put("roleName", roleName).put("roleLevel", roleLevel)
                    .put("serverId", serverId).put("serverName", serverName).put("hasGold", hasGold)
                    .put("vipLevel", vipLevel).put("createTime", createTime).put("sword", sword).put("ext", ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("sdk/role", params, new ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                SdkCallback callback = SDKEntry.getSdkInstance().getCallBack();
                // Success reports the fixed text requestUploadUserInfo rather than the server's
                // msg.
                if (ok(reply)) {
                    callback.onUploadInfoCallback(true, "requestUploadUserInfo");
                } else {
                    callback.onUploadInfoCallback(false, msg(reply));
                }
            }
        });
    }
}
