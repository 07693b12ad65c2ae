/*
 * User plugin that uses no channel SDK: login opens RKLoginActivity on the union login URL, while
 * init, logout and role submission report success or completion immediately.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.user.HuoUnionUser;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.user.HuoUnionUserInfo;
import com.zenrotor.huounion.sdk.user.IUser;
import com.zenrotor.huounion.sdk.user.RKLoginActivity;

@NotProguard
public class RKInnerUserImpl implements IUser {

    public final static int PLUGIN_TYPE = IUser.PLUGIN_TYPE;

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * Constructing the plugin is itself the init step and reports success straight away.
     */
    public RKInnerUserImpl() {
        super();
        HuoUnionAppFetcher.onResult(1, "初始化成功");
    }

    @Override
    public void login() {
        // The last argument is 1 while a switch login is in progress and 0 otherwise.
        RKLoginActivity.start(HuoUnionSDK.getInstance().getContext(), HuoUnionSDK.getInstance().getLogin_url(), HuoUnionUser.getInstance().isSwitchLogin ? 1 : 0);
    }

    @Override
    public void logout() {
        HuoUnionUserFetcher.onLogoutFinished(0);
    }

    @Override
    public void showFloatButton() {

    }

    @Override
    public void hideFloatButton() {

    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void submitRoleEvent(HuoUnionUserInfo userInfo) {
        // Nothing is sent; success is reported whatever the role data.
        HuoUnionUserFetcher.onSubmitRoleEventResult(1, "提交成功");
    }


    @Override
    public void switchLogin() {
        // Logout completion with code 1 is reported before the login screen opens, and that screen
        // is always started with flag 1.
        HuoUnionUserFetcher.onLogoutFinished(1);
        RKLoginActivity.start(HuoUnionSDK.getInstance().getContext(), HuoUnionSDK.getInstance().getLogin_url(), 1);
    }
}
