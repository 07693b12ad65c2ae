/*
 * Maps the channel SDK's logout callbacks onto HuoUnion logout results, and for some flags reopens
 * the channel login screen.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.gamesdk.ZenroTorManager;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;

class PKChannelLogoutListener implements OnLogoutListener {

    final PKChannelSDK sdk;

    PKChannelLogoutListener(PKChannelSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void logoutSuccess(int flag, String code, String msg) {
        sdk.isShowLogin = false;
        // After a logout the next channel login is a login, not the end of a switch.
        sdk.isLogin = false;
        LogUtils.e(PKChannelSDK.TAG, "登出成功，类型type=" + flag + " code=" + code + " msg=" + msg);
        // Flag 1 reports 0. Flag 3 reports -1 and then shows login with true. Flag 2 only shows
        // login with false. Any other flag just clears isShowLogin and logs.
        if (flag == 1) {
            HuoUnionUserFetcher.onLogoutFinished(0);
        }
        if (flag == 2) {
            ZenroTorManager.getInstance().showLogin(false);
        }
        if (flag == 3) {
            HuoUnionUserFetcher.onLogoutFinished(-1);
            sdk.sdkManager.showLogin(true);
        }
    }

    @Override
    public void logoutError(int flag, String code, String msg) {

        // A failure always reports -1, whatever the flag.
        HuoUnionUserFetcher.onLogoutFinished(-1);
        LogUtils.e(PKChannelSDK.TAG, "登出失败，类型type=" + flag + " code=" + code + " msg=" + msg);
    }

}
