/*
 * Closes the bridge's activity first, then reports a finished logout with code 1.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

class ChangeAccountTask
        implements Runnable {
   final RKCommonJsForLlq llq;

   ChangeAccountTask(RKCommonJsForLlq llq) {
      this.llq = llq;
   }

   @Override
   public void run() {
      this.llq.context.finish();
      HuoUnionUserFetcher.onLogoutFinished(1);
   }
}
