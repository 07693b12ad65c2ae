/*
 * Runs once a logout has finished: clears the stored SDK token, then tells the game callback, if
 * one is set, which logout type finished.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

/** A finished logout, told to the game. */
class LogoutFinishedTask implements Runnable {
    final int type;

    LogoutFinishedTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        // SwitchLoginTask closes the online log itself when a switch begins, so only the other
        // logout types close it here.
        if (type != IHuoUnionSDKCallback.TYPE_LOGOUT_SWITCH) HuoUnionUserFetcher.onlineLogClose();
        HuoUnionSDK.getInstance().setSdkToken(null);
        IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getGameCallback();
        if (callback != null) callback.onLogoutFinished(type);
    }
}
