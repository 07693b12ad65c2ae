/*
 * Bridges the union SDK layer to the ZenroTorManager channel SDK through one shared instance.
 * sdkInitWrapper registers it for activity lifecycle callbacks and runs sdkInit, which packs the
 * app id, client credentials and user token into a parameter map and adds the init, login and
 * logout listeners that carry results back. Later login, logout, account switch, payment and role
 * upload calls forward to ZenroTorManager. isCallBack is shared with SdkInitListener, and
 * isSwitchAccount is set by RKInnerUserSdkImpl. uploadRoleInfo needs sdkInit to have assigned
 * sdkManager first.
 */
package com.zenrotor.huounion.sdk.innersdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrotor.gamesdk.ZenroTorManager;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@NotProguard
public class PKChannelSDK implements IActivityListener {
    static final String TAG = PKChannelSDK.class.getSimpleName();
    private static final String hint = "游戏需要读取手机状态以及SDCard存储权限";
    boolean isShowLogin = false;
    /**
     * Passed to every login failure report, so a failure counts as a switch-account failure while
     * this is true; changed only through setSwitchAccount.
     */
    boolean isSwitchAccount = false;
    boolean isLogin = false;
    /**
     * SdkInitListener sets this on the first init callback so only one init result is forwarded.
     */
    boolean isCallBack = false;
    /**
     * Assigned only in sdkInit; uploadRoleInfo dereferences it, so role upload must come after
     * that assignment.
     */
    ZenroTorManager sdkManager;

    public static PKChannelSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Copies the server and role fields of the user into a channel RoleInfo and stamps the event
     * code; showPay passes 5 and uploadRoleInfo passes the parsed event or 1.
     */
    private RoleInfo initRoleInfo(int roleEvent, HuoUnionUserInfo user) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRole_id(user.getRoleId());
        roleInfo.setRole_level(user.getRoleLevel());
        roleInfo.setRole_name(user.getRoleName());
        roleInfo.setRole_vip(user.getRoleVip());
        roleInfo.setServer_id(user.getServerId());
        roleInfo.setServer_name(user.getServerName());
        //角色事件参数值
        roleInfo.setEvent(roleEvent);
        return roleInfo;
    }

    private void sdkInit() {
        // Without an activity the channel SDK cannot start, so init failure is reported at once
        // and no listeners are added.
        Activity context = HuoUnionSDK.getInstance().getContext();
        if (context == null) {
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
            return;
        }
        HuoUnionSDK.getInstance().getGameRole();
        LogUtils.e("调用内置初始化");
        Map<String, String> customParam = new HashMap<>();
        customParam.put("app_id", getAppId());
        customParam.put("client_id", getClientId());
        customParam.put("client_key", getClientKey());
        // String concatenation turns a null token into the text "null" rather than leaving the
        // entry null.
        customParam.put("user_token", "" + HuoUnionSDK.getInstance().getToken());
        customParam.put("up_status", "0");
        customParam.put("url", "");
        customParam.put("content", "");
        try {
            // Any exception while getting the manager, initialising or adding listeners is
            // reported as an init failure; the success path reports through SdkInitListener
            // instead.
            sdkManager = ZenroTorManager.getInstance();
            sdkManager.initSdk(context, new SdkInitListener(this), customParam);
            sdkManager.addLoginListener(new PKChannelLoginListener(this));
            sdkManager.addLogoutListener(new PKChannelLogoutListener(this));
            sdkManager.setFloatInitXY(200, 700);
        } catch (Exception e) {
            e.printStackTrace();
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
        }
    }

    /**
     * Both metadata keys are read up front; the lowercase-prefixed key wins when present and its
     * toString is non-empty, otherwise the capitalised key is used. Returns null when neither
     * exists or when reading the metadata throws.
     */
    public String getAppId() {
        String appId = null;
        try {
            Object primary = HuoUnionSDK.getInstance().getMetaData().get("huounion_APPID");
            Object fallback = HuoUnionSDK.getInstance().getMetaData().get("HuoUnion_APPID");
            if (TextUtils.isEmpty(appId)) {
                if (primary != null) {
                    appId = primary.toString();
                }
            }
            if (TextUtils.isEmpty(appId)) {
                if (fallback != null) {
                    appId = fallback.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appId;
    }

    /**
     * Same lookup order as getAppId, applied to the client id keys.
     */
    public String getClientId() {
        String clientId = null;
        try {
            Object primary = HuoUnionSDK.getInstance().getMetaData().get("huounion_CLIENTID");
            Object fallback = HuoUnionSDK.getInstance().getMetaData().get("HuoUnion_CLIENTID");
            if (TextUtils.isEmpty(clientId)) {
                if (primary != null) {
                    clientId = primary.toString();
                }
            }
            if (TextUtils.isEmpty(clientId)) {
                if (fallback != null) {
                    clientId = fallback.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientId;
    }

    /**
     * Reads the two key spellings through getString, trying the second only if the first yields
     * null or an empty string; an exception is printed and the value read so far is returned (null
     * if the first read fails).
     */
    public String getClientKey() {
        String clientKey = null;
        try {
            if (TextUtils.isEmpty(clientKey)) {
                clientKey = HuoUnionSDK.getInstance().getMetaData().getString("huounion_CLIENTKEY");
            }
            if (TextUtils.isEmpty(clientKey)) {
                clientKey = HuoUnionSDK.getInstance().getMetaData().getString("HuoUnion_CLIENTKEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientKey;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onRestart() {

    }

    /**
     * Reached through the activity listener registered in sdkInitWrapper; releases the channel
     * manager when the host activity is destroyed.
     */
    @Override
    public void onDestroy() {
        ZenroTorManager.getInstance().recycle();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Registers this object before init so lifecycle callbacks such as onDestroy arrive; sdkInit
     * takes its context from HuoUnionSDK.getContext().
     */
    public void sdkInitWrapper(Activity activity) {
        HuoUnionSDK.getInstance().setActivityListener(this);
        sdkInit();
    }

    /**
     * The labelled block is an early exit: a missing context breaks out to the failure report
     * below. Otherwise showLogin is called and the method returns. Here, only an exception from
     * showLogin produces a failure; the login outcome is left to the login listener added in
     * sdkInit.
     */
    public void sdkLogin() {
        If:
        {
            if (HuoUnionSDK.getInstance().getContext() == null) {
                break If;
            }
            try {
                ZenroTorManager.getInstance().showLogin(true);
            } catch (Exception e) {
                e.printStackTrace();
                HuoUnionUserFetcher.accountResult(-1, "登录失败", isSwitchAccount);
            }
            return;
        }
        HuoUnionUserFetcher.accountResult(-1, "登录失败", isSwitchAccount);
    }

    public void sdkLogout() {
        ZenroTorManager.getInstance().logout();
    }

    public void setSwitchAccount(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }

    /**
     * Builds the channel payment from the order and product data. Exceptions such as a null order
     * or product info propagate to the caller; PKInnerMaiSdkImpl catches them and reports a failed
     * payment.
     */
    public void showPay(PayInfoWrapper payInfoWrapper, UserToken userToken) {
        CustomPayParam customPayParam = new CustomPayParam();
        PayInfo pay = payInfoWrapper.payInfo;
        OrderInfo orderInfo = payInfoWrapper.orderInfo;
        String cp_order_id = "";
        // Order ext is a JSON string: its ext field becomes the channel order id and its
        // game_price field the price. For example, {"ext":"A1","game_price":"6.00"} gives "A1" and
        // 6.0. If game_price is absent, optString yields "", Float.valueOf throws, and the price
        // stays 0.0 while the order id already read is kept. Invalid JSON leaves both defaults.
        float price = 0.0f;
        String ext = orderInfo.getExt();
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject extObj = new JSONObject(ext);
                cp_order_id = extObj.optString("ext");
                String tempPrice = extObj.optString("game_price");
                price = Float.valueOf(tempPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        customPayParam.setProduct_price(price);
        customPayParam.setCp_order_id(cp_order_id);
        customPayParam.setProduct_id(pay.getProductId());
        customPayParam.setProduct_name(pay.getProductName());
        customPayParam.setCurrency("CNY");
        // The channel ext field carries the same order id as cp_order_id.
        customPayParam.setExt(cp_order_id);
        String desc = pay.getProductDesc();
        // Falls back to the product name when the description is null or empty.
        customPayParam.setProduct_desc(TextUtils.isEmpty(desc) ? pay.getProductName() : desc);
        customPayParam.setRole(initRoleInfo(5, HuoUnionSDK.getInstance().getGameRole()));
        // The payment result goes to PKChannelPaymentListener, which is given this instance and
        // the original order.
        ZenroTorManager.getInstance().showPay(customPayParam, new PKChannelPaymentListener(this, orderInfo));
    }

    public void switchAccount() {
        ZenroTorManager.getInstance().switchAccount();
    }

    void uploadRoleInfo(HuoUnionUserInfo user) {
        // The event defaults to 1 when the user's event string is null or not an integer, since
        // parseInt then throws and only a log line is written.
        int roleEvent = 1;
        try {
            roleEvent = Integer.parseInt(user.getEvent());
        } catch (Exception e) {
            LogUtils.e("角色上传类型接续错误:" + e);
        }
        sdkManager.setRole(initRoleInfo(roleEvent, user), new PKChannelSubmitRoleListener(this));
    }

    public void hideFloatView() {
    }

    public void showFloatView() {
    }

    /**
     * Holder idiom: INSTANCE is created when this holder class is first initialised, normally on
     * the first getInstance call, and JVM class initialisation runs that creation once.
     */
    public static class InstanceHolder {
        public static PKChannelSDK INSTANCE = new PKChannelSDK();
    }
}
