/*
 * Delivers the failure code and message to the game's onLoginFail. If the SDK has no game
 * callback, the result is dropped.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

/** A login that did not succeed, told to the game. */
class AccountResultTask implements Runnable {
    final int code;
    final String msg;

    AccountResultTask(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getGameCallback();
        if (callback != null) callback.onLoginFail(code, msg);
    }
}
