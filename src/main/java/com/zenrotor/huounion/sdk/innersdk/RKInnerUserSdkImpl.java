/*
 * User plugin that delegates to the shared PKChannelSDK. Construction starts channel init. Login
 * either starts the channel login or, when init has not completed, reports a failed login and
 * retries init with the current activity. The switch-account flag on PKChannelSDK is cleared on
 * login and logout and set on switchLogin.
 */
package com.zenrotor.huounion.sdk.innersdk;

import android.app.Activity;
import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;

@NotProguard
public class RKInnerUserSdkImpl implements IUser {

    public final static int PLUGIN_TYPE = IUser.PLUGIN_TYPE;

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no method as supported.
        return false;
    }

    public RKInnerUserSdkImpl() {
        super();
        // Init takes its activity from HuoUnionSDK, so if no context exists yet it reports an init
        // failure immediately.
        PKChannelSDK.getInstance().sdkInitWrapper(null);
    }

    @Override
    public void login() {
        // The failed login is reported first; the caller must call login again once the retried
        // init reports success.
        if (!HuoUnionAppFetcher.isSDKInitialized()) {
            HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
            Activity activity = HuoUnionSDK.getInstance().getContext();
            if (activity != null) {
                PKChannelSDK.getInstance().sdkInitWrapper(activity);
            } else {
                HuoUnionAppFetcher.onResult(-1, "游戏资源加载失败");
            }

        } else {
            PKChannelSDK.getInstance().setSwitchAccount(false);
            PKChannelSDK.getInstance().sdkLogin();
        }
    }

    @Override
    public void logout() {
        PKChannelSDK.getInstance().setSwitchAccount(false);
        PKChannelSDK.getInstance().sdkLogout();
    }

    @Override
    public void showFloatButton() {
        PKChannelSDK.getInstance().showFloatView();
    }

    @Override
    public void hideFloatButton() {
        PKChannelSDK.getInstance().hideFloatView();
    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        PKChannelSDK.getInstance().uploadRoleInfo(userInfo);
    }

    @Override
    public void switchLogin() {
        PKChannelSDK.getInstance().setSwitchAccount(true);
        Log.e("TEST", "调取切换登录");
        // isSwitchAccount stays true until the next login or logout clears it.
        PKChannelSDK.getInstance().switchAccount();
    }
}
