/*
 * Always reports success with an empty message. If there is no game callback, nothing happens.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

/** The older role result, without a code: a success. */
class DeprecatedSubmitRoleEventResultTask implements Runnable {
    @Override
    public void run() {
        IHuoUnionSDKCallback callback = HuoUnionSDK.getInstance().getGameCallback();
        if (callback != null) callback.submitRoleEventResult(IHuoUnionSDKCallback.STATUS_SUCCESS, "");
    }
}
