/*
 * Gives the plugin, which is loaded through a DexClassLoader, static entry points to call back
 * into the host. It covers a version query, the lookup of proxy activity and service classes by
 * name, and result callbacks that forward to the InnerSdkManager singleton, which posts them to
 * the main thread. The host runs the permission requests itself and relays each answer to the
 * plugin's callback object through reflection, by method name, since that object is typed only as
 * Object here.
 */
package com.zenrotor.gamesdk.inner;

import com.zenrotor.gamesdk.dl.DLHostLinkPluginManager;
import com.zenrotor.gamesdk.dl.DLProxyActivity;
import com.zenrotor.gamesdk.dl.DLProxyService;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.gamesdk.util.Logger;
import com.zenrotor.gamesdk.util.PermissionUtils;
import com.zenrotor.huounion.sdk.util.ReflectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import dalvik.system.DexClassLoader;

import java.util.List;

/**
 * 供插件调用的宿主接口
 */

@NotProguard
public class SdkHostApi {

    /**
     * 返回热更版本号
     */
    @NotProguard
    public static String getSdkVersion() {
        return "8.0";
    }

    /**
     * 根据名字获取activity
     */
    @NotProguard
    public static Class getHostActivityClassByName(String name) {
        Logger.e("调用了getHostActivityClassByName：" + name);
        // Only the exact name DLProxyActivity is mapped; any other name, null included, returns
        // null.
        if ("DLProxyActivity".equals(name)) {
            return DLProxyActivity.class;
        }
        return null;
    }

    /**
     * 根据名字获取服务
     */
    @NotProguard
    public static Class getHostServiceClassByName(String name) {
        Logger.e("getHostServiceClassByName：" + name);
        // Only DLProxyService is mapped; any other name returns null.
        if ("DLProxyService".equals(name)) {
            return DLProxyService.class;
        }
        return null;
    }

    @NotProguard
    public static void initSuccess(String errorCode, String msg) {
        InnerSdkManager.getInstance().onInitSuccess(errorCode, msg);
    }

    @NotProguard
    public static void initError(String errorCode, String msg) {
        InnerSdkManager.getInstance().onInitError(errorCode, msg);
    }

    @NotProguard
    public static void loginSuccess(String msg) {
        LogincallBack logincallBack = null;
        try {
            // Malformed JSON is reported as login error -1 instead of a success; a null or empty
            // msg makes Gson return null, and that null is still passed on as a success.
            logincallBack = new Gson().fromJson(msg, LogincallBack.class);
            InnerSdkManager.getInstance().loginSuccess(logincallBack);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            InnerSdkManager.getInstance().loginError(-1, "内部错误");
        }
    }

    @NotProguard
    public static void loginError(int errorCode, String msg) {
        InnerSdkManager.getInstance().loginError(errorCode, msg);
    }

    @NotProguard
    public static void logoutSuccess(int code, String content, String orderNo) {
        InnerSdkManager.getInstance().logoutSuccess(code, content, orderNo);
    }

    @NotProguard
    public static void logoutError(int errorCode, String msg1, String msg2) {
        InnerSdkManager.getInstance().logoutError(errorCode, msg1, msg2);
    }

    @NotProguard
    public static void paymentSuccess(String msg, float price) {
        // msg becomes the order number in the PaymentCallbackInfo.
        InnerSdkManager.getInstance().paymentSuccess(msg, price);
    }

    @NotProguard
    public static void paymentError(int code, String msg, float price) {
        InnerSdkManager.getInstance().paymentError(code, msg, price);
    }

    @NotProguard
    public static void submitSuccess() {
        InnerSdkManager.getInstance().submitSuccess();
    }

    @NotProguard
    public static void submitFail(String msg) {
        InnerSdkManager.getInstance().submitFail(msg);
    }

    /**
     * Description is shown as a hint with the request; the answer is sent on to the callback's
     * onGranted with one list or onDenied with two lists, both invoked by name through
     * ReflectUtils.
     */
    @NotProguard
    public static void applyPermission(final String Description, final String[] permissions, final Object callback) {
        // 申请权限
        PermissionUtils.permission(permissions).showHint(Description).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Logger.d("onGranted:" + permissionsGranted.toString());
                ReflectUtils.reflect(callback).method("onGranted", permissionsGranted);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                if (!permissionsDeniedForever.isEmpty()) {
                    Logger.d("权限被永远拒绝！");
                }
                Logger.d("权限拒绝！");
                ReflectUtils.reflect(callback).method("onDenied", permissionsDeniedForever, permissionsDenied);
            }
        }).request();
    }

    public static void initHostLinkPlugin(DexClassLoader dexClassLoader) {
        DLHostLinkPluginManager.getInstance().init(dexClassLoader);
    }
}
