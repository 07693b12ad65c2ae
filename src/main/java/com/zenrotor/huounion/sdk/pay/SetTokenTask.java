/*
 * Passes a token string to the SDK singleton's setToken when run; the llq reference is stored but
 * not read.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

class SetTokenTask
        implements Runnable {
   final RKCommonJsForLlq llq;
   final String token;

   SetTokenTask(RKCommonJsForLlq llq, String token) {
      this.llq = llq;
      this.token = token;
   }

   @Override
   public void run() {
      HuoUnionSDK.getInstance().setToken(this.token);
   }
}
