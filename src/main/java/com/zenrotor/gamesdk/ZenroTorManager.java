/*
 * Public facade of the channel SDK: one eagerly created instance whose methods each pass their
 * arguments straight to the InnerSdkManager singleton, which holds the state and does the work.
 * initSdk does not pass on its info map; the inner call always receives true as its last argument.
 */
package com.zenrotor.gamesdk;

import android.app.Activity;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.RoleInfo;

import java.util.Map;

/**
 * The channel SDK's public entry: each call goes to InnerSdkManager.
 */
public class ZenroTorManager {
    /**
     * Created at class load, so getInstance needs no locking and always returns this object.
     */
    private static final ZenroTorManager INSTANCE = new ZenroTorManager();

    public static ZenroTorManager getInstance() {
        return INSTANCE;
    }

    public void initSdk(Activity activity, OnInitSdkListener listener, Map<String, String> info) {
        InnerSdkManager.getInstance().initSdk(activity, listener, true);
    }

    public void addLoginListener(OnLoginListener listener) {
        InnerSdkManager.getInstance().addLoginListener(listener);
    }

    public void addLogoutListener(OnLogoutListener listener) {
        InnerSdkManager.getInstance().addLogoutListener(listener);
    }

    public void setFloatInitXY(int x, int y) {
        InnerSdkManager.getInstance().setFloatInitXY(x, y);
    }

    public void showLogin(boolean quick) {
        InnerSdkManager.getInstance().showLogin(quick);
    }

    public void logout() {
        InnerSdkManager.getInstance().logout();
    }

    public void switchAccount() {
        InnerSdkManager.getInstance().switchAccount();
    }

    /**
     * The listener receives a PaymentCallbackInfo on success, or a PaymentErrorMsg with the price
     * on failure.
     */
    public void showPay(CustomPayParam param, OnPaymentListener listener) {
        InnerSdkManager.getInstance().showPay(param, listener);
    }

    /**
     * The callback reports whether the role submission succeeded, with a message on failure.
     */
    public void setRole(RoleInfo role, SubmitRoleInfoCallBack callBack) {
        InnerSdkManager.getInstance().setRole(role, callBack);
    }

    public void recycle() {
        InnerSdkManager.getInstance().recycle();
    }
}
