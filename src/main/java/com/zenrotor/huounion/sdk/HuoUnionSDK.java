/*
 * Single holder of the union SDK's session state, and the router for the game's calls. init stores
 * the activity and a wrapped game callback, reads the manifest meta-data, and may override
 * Configs.SERVER before it starts HuoUnionAppFetcher.startup. The startup reply returns through
 * setSdkInit, which starts the user plugin. Account calls then go to the HuoUnionUser singleton,
 * while each pay gets a fresh HuoUnionPay. Other classes fill the token, user, online time, scene,
 * axis and last-operation fields through setters, and logout forwards the last four. init must run
 * first, because getContext and getGameCallback return null until it does.
 */
package com.zenrotor.huounion.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.CallbackForwardImpl;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.UnionSdkInit;
import com.zenrotor.huounion.sdk.domain.pojo.User;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPay;
import com.zenrotor.huounion.sdk.pay.PayInfo;
import com.zenrotor.huounion.sdk.plugin.IActivityListener;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.util.SDKParams;

/**
 * The union SDK's entry for the game: init, login, logout, switch account, roles, pay, exit, and
 * the host activity's lifecycle, handed on to the user and pay plugins.
 */
@NotProguard
public class HuoUnionSDK {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final HuoUnionSDK INSTANCE = new HuoUnionSDK();
    /**
     * Bound to the main looper, so runOnMainThread can post from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity context;
    private IHuoUnionSDKCallback gameCallback;
    private IActivityListener activityListener;
    private HuoUnionUserInfo gameRole;
    private UserToken sdkToken;
    private String token;
    private User user;
    private UnionSdkInit sdkInit;
    /**
     * Starts as an empty Bundle and is only ever replaced by a non-null one, so getMetaData and
     * getCurrentPlatform never see null, even if the package lookup fails.
     */
    private Bundle metaData = new Bundle();
    private SDKParams sdkParams;
    private long onlineTime;
    /**
     * Kept only so logout can pass them on; they stay null (and onlineTime stays 0) until their
     * setters are called.
     */
    private String scene, axis, lastOperation;

    public static HuoUnionSDK getInstance() {
        return INSTANCE;
    }

    /** Starts the union SDK in the activity; the game hears of it through callback.onInitResult. */
    public void init(Activity activity, IHuoUnionSDKCallback callback) {
        context = activity;
        // Other classes reach the game only through this wrapper, via getGameCallback.
        gameCallback = new CallbackForwardImpl(callback);
        try {
            // Without GET_META_DATA the returned info carries no metaData.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the previous Bundle is kept and init goes on with it.
            e.printStackTrace();
        }
        sdkParams = new SDKParams(metaData);
        // The server is overridden only when the key is present, and this happens before startup
        // sends its request.
        if (sdkParams.contains("HuoUnion_Server")) Configs.SERVER = sdkParams.getString("HuoUnion_Server");
        HuoUnionAppFetcher.startup(activity);
    }

    /** The startup reply: the user plugin is chosen and started now. */
    public void setSdkInit(UnionSdkInit sdkInit) {
        this.sdkInit = sdkInit;
        // The reply is stored first, so the user plugin's init can already read isCheck and the
        // other reply values.
        HuoUnionUser.getInstance().init();
    }

    public void login() {
        HuoUnionUser.getInstance().login();
    }

    public void logout() {
        // The values last given to the setters are passed on; any that were never set go as 0 or
        // null.
        HuoUnionUser.getInstance().logout(onlineTime, scene, axis, lastOperation);
    }

    public void switchLogin() {
        HuoUnionUser.getInstance().switchLogin();
    }

    public void submitRoleEvent(HuoUnionUserInfo role) {
        gameRole = role;
        HuoUnionUser.getInstance().submitRoleEvent(role);
    }

    public void showAccountCenter() {
        HuoUnionUser.getInstance().showAccountCenter();
    }

    public void pay(PayInfo payInfo) {
        // A new instance for each pay, so each order keeps its own PayInfo and plugin.
        new HuoUnionPay().pay(payInfo);
    }

    /** The union SDK has no exit screen of its own: the game may exit at once. */
    public void exit() {
        // Answers synchronously on the caller's thread.
        gameCallback.onExitGameResult(IHuoUnionSDKCallback.STATUS_SUCCESS);
    }

    public Activity getContext() {
        return context;
    }

    public int getCurrentPlatform() {
        Object platform = metaData.get("HuoUnion_PLATFORM");
        // A missing key gives 1. A meta-data value of 3 becomes the string "3" and then the int 3.
        // A value that is not a number throws NumberFormatException.
        return platform == null ? 1 : Integer.parseInt(platform.toString());
    }

    public IHuoUnionSDKCallback getGameCallback() {
        return gameCallback;
    }

    public HuoUnionUserInfo getGameRole() {
        return gameRole;
    }

    public String getLogin_url() {
        // Null until the startup reply has arrived.
        return sdkInit == null ? null : sdkInit.getLogin_url();
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public UserToken getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(UserToken sdkToken) {
        this.sdkToken = sdkToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UnionSdkInit.UpdateInfo getUpdateInfo() {
        return sdkInit == null ? null : sdkInit.getUp();
    }

    /** Check 1 in the startup reply: the inner H5 user plugin. */
    public boolean isCheck() {
        // False before the startup reply, or when check is any value other than 1.
        return sdkInit != null && sdkInit.getCheck() == 1;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else mainHandler.post(runnable);
    }

    public void setActivityListener(IActivityListener listener) {
        activityListener = listener;
    }

    public IActivityListener getActivityListener() {
        return activityListener;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setLastOperation(String lastOperation) {
        this.lastOperation = lastOperation;
    }
}
