/*
 * Reports a failed login: it finishes the llq's context, logs the message and passes it to the
 * game callback with code -1.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.util.LogUtils;

class LoginFailTask
        implements Runnable {
   final RKCommonJsForLlq llq;
   final String message;

   LoginFailTask(RKCommonJsForLlq llq, String message) {
      this.llq = llq;
      this.message = message;
   }

   @Override
   public void run() {
      this.llq.context.finish();
      LogUtils.e("loginFail msg", this.message);
      // -1 equals IHuoUnionSDKCallback.STATUS_ERROR.
      HuoUnionSDK.getInstance().getGameCallback().onLoginFail(-1, this.message);
   }
}
