/*
 * Forwards a payment failure to the game's callback and collapses the code to one of two values.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;

final class PayFailTask implements Runnable {

    private final int code;

    private final String message;

    PayFailTask(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        IHuoUnionSDKCallback gameCallback = HuoUnionSDK.getInstance().
                getGameCallback();
        if (gameCallback != null) {
            // Code 0 passes through as 0, and any other code, for example 3 or -7, becomes -1.
            // With no callback registered, nothing is reported.
            if (code == 0) {
                gameCallback.
                        onPayFail(0, message);
            } else {
                gameCallback.
                        onPayFail(-1, message);
            }
        }
    }
}
