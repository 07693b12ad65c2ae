/*
 * Passes a role-submission result code and message on to the game callback; when no callback is
 * set, the result is dropped.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

/** The result of a submitted role, told to the game. */
class SubmitRoleEventResultTask implements Runnable {
    final int code;
    final String msg;

    SubmitRoleEventResultTask(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getGameCallback();
        if (callback != null) callback.submitRoleEventResult(code, msg);
    }
}
