/*
 * Adapts BaseSDK calls to the union SDK singleton. SDKInit registers one callback object with the
 * union SDK, which relays init results to the InitCallback and all later login, logout, pay and
 * exit results to the SdkCallback given at init. The other SDK methods only start union SDK
 * actions and return, so their results reach the game only through that init callback. Lifecycle,
 * activity-result, new-intent and permission events are passed to the union SDK's activity
 * listener whenever it has one.
 */
package third.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dornebex.bean.GameRoleBean;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.util.SHLog;
import com.third.base.BaseSDK;
import com.third.base.SdkCallback;
import com.zenrotor.huounion.sdk.Configs;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.ui.RKLlqActivity;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The third-party SDK of the app: the union SDK (HuoUnionSDK). SDKEntry hands it init, login, pay,
 * role upload, the shop, the user centre, logout and exit when the init reply chooses the third-party mode,
 * and the union SDK's results come back through com.third.base.SdkCallback.
 */
public class ThirdSDK extends BaseSDK {
    /**
     * Created lazily under the class lock by getInstance; AppDriver resets it to null by
     * reflection between tests.
     */
    private static ThirdSDK instance;

    public static synchronized ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    @Override
    public void SDKInit(Activity activity, final SdkCallback callback, final InitCallback initCallback) {
        HuoUnionSDK.getInstance().init(activity, new IHuoUnionSDKCallback() {
            @Override
            public void onInitResult(int code, String msg) {
                // Success is reported with code 0 instead of the union SDK's code; any other code
                // goes to onInitFailed unchanged.
                if (code == STATUS_SUCCESS) initCallback.onInitSuccess(0, msg);
                else initCallback.onInitFailed(code, msg);
            }

            @Override
            public void onLoginSuccess(UserToken token) {
                JSONObject login = new JSONObject();
                try {
                    // The login message is JSON text with the member id and user token. If put
                    // throws, the trace is printed and the callback still gets whatever was put so
                    // far.
                    login.put("cp_mem_id", token.cp_mem_id).put("cp_user_token", token.cp_user_token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onLoginCallback(true, login.toString());
            }

            @Override
            public void onLoginFail(int code, String msg) {
                callback.onLoginCallback(false, msg);
            }

            @Override
            public void onLogoutFinished(int type) {
                // Any logout type other than TYPE_LOGOUT_INVALID counts as success, and the type
                // number itself becomes the message.
                callback.onLogOutCallback(type != TYPE_LOGOUT_INVALID, String.valueOf(type));
            }

            @Override
            public void onPaySuccess() {
                callback.onPayFinishCallback(true, "pay success");
            }

            @Override
            public void onPayFail(int code, String msg) {
                callback.onPayFinishCallback(false, msg);
            }

            @Override
            public void submitRoleEventResult(int code, String msg) {
                // Role submission results are only logged; no game callback hears of them.
                SHLog.i("union role " + code + " " + msg);
            }

            @Override
            public void onExitGameResult(int status) {
                // Exit counts as successful only for STATUS_SUCCESS, always with the message
                // "exit".
                callback.onExitGameCallback(status == STATUS_SUCCESS, "exit");
            }
        });
    }

    /** A login while an account is logged in switches the account. */
    @Override
    public void SDKLogin(Activity activity, SdkCallback callback, Object extra) {
        // A non-null SDK token is taken to mean an account is logged in, so this switches accounts
        // instead of logging in anew. The outcome arrives through the callback registered in
        // SDKInit.
        if (HuoUnionSDK.getInstance().getSdkToken() != null) HuoUnionSDK.getInstance().switchLogin();
        else HuoUnionSDK.getInstance().login();
    }

    @Override
    public void SDKPay(Activity activity, HashMap<String, Object> payParams, SdkCallback callback) {
        // Each pay parameter is cast to String. "pay_money" is parsed as a float, e.g. "6.00"
        // gives 6.0, and a missing or non-numeric amount throws before pay starts.
        HuoUnionSDK.getInstance().pay(new PayInfo((String) payParams.get("order_id"), (String) payParams.get("game_no"),
                (String) payParams.get("product_name"), (String) payParams.get("order_desc"),
                Float.parseFloat((String) payParams.get("pay_money")), (String) payParams.get("ext")));
    }

    /** The game's role, as SDKEntry keeps it, goes to the union SDK. */
    @Override
    public void SDKUploadInfo(Activity activity, SdkCallback callback, String msg) {
        GameRoleBean bean = SDKEntry.getSdkInstance().getGameRoleBean();
        HuoUnionUserInfo role = new HuoUnionUserInfo();
        // Indexed by the game's role type: 1 create, 2 level up, 3 online, 5 offline. Types 0 and
        // 4 hit empty entries, and types past 5 fail the length check; both give OTHER.
        String[] events = {"", HuoUnionUserInfo.CREATE, HuoUnionUserInfo.LEVELUP, HuoUnionUserInfo.ONLINE, "", HuoUnionUserInfo.OFFLINE};
        // A null type counts as 3 (online), e.g. "2" gives LEVELUP and "4" gives OTHER. Text that
        // is not a number throws NumberFormatException.
        int type = bean.getType() == null ? 3 : Integer.parseInt(bean.getType());
        role.setEvent(type < events.length && !events[type].isEmpty() ? events[type] : HuoUnionUserInfo.OTHER);
        role.setRoleId(bean.getRoleid());
        role.setRoleName(bean.getRolename());
        // Level and VIP go through parse, so null or non-numeric text becomes 0; ids, names and
        // the combat value pass through unchanged.
        role.setRoleLevel(parse(bean.getLevel()));
        role.setRoleVip(parse(bean.getVip()));
        role.setServerId(bean.getServer_id());
        role.setServerName(bean.getServer_name());
        role.setCombatNum(bean.getSword());
        HuoUnionSDK.getInstance().submitRoleEvent(role);
    }

    /**
     * Returns 0 for null, empty or non-integer text, e.g. "12a" gives 0 and "15" gives 15.
     */
    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The union SDK's shop page, for the game's role. */
    @Override
    public void SDKOpenShop(Activity activity, HashMap<String, Object> roleParam) {
        String server = Configs.SERVER;
        // The union SDK's init sets it in the third-party mode only: else from the same meta-data.
        if (server.isEmpty()) {
            try {
                // Reads the application's "HuoUnion_Server" meta-data, with "" when the key is
                // absent. A NameNotFoundException leaves server empty, and the URL then starts at
                // "shop.html?".
                server = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("HuoUnion_Server", "");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The server value is a plain prefix with no separator added, so the page path is appended
        // directly after it.
        StringBuilder url = new StringBuilder(server).append("shop.html?");
        for (String key : new String[]{"roleId", "roleName", "serverId", "roleLevel"}) {
            // Each of the four role values is URI-encoded and followed by '&', so the URL ends
            // with '&'. A missing key becomes the text "null", and e.g. "A B" becomes "A%20B".
            url.append(key).append('=').append(Uri.encode(String.valueOf(roleParam.get(key)))).append('&');
        }
        // Opens the shop URL in the union SDK's in-app browser activity under the title 商城.
        RKLlqActivity.start(activity, "商城", url.toString(), 0, 0, true);
    }

    @Override
    public void SDKUserCenter(Activity activity, SdkCallback callback, Object extra) {
        HuoUnionSDK.getInstance().showAccountCenter();
    }

    @Override
    public void SDKLogout() {
        HuoUnionSDK.getInstance().logout();
    }

    @Override
    public void SDKExit(Activity activity, SdkCallback callback, Object extra) {
        HuoUnionSDK.getInstance().exit();
    }

    /**
     * The listener is looked up on every call rather than kept, so each event reaches the one
     * current at that moment. Every lifecycle forwarder below skips the call while it is null.
     */
    private IActivityListener listener() {
        return HuoUnionSDK.getInstance().getActivityListener();
    }

    @Override
    public void onRestart(Activity activity) {
        if (listener() != null) listener().onRestart();
    }

    @Override
    public void onStart(Activity activity) {
        if (listener() != null) listener().onStart();
    }

    @Override
    public void onResume(Activity activity) {
        if (listener() != null) listener().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        if (listener() != null) listener().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        if (listener() != null) listener().onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        if (listener() != null) listener().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener() != null) listener().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (listener() != null) listener().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (listener() != null) listener().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
