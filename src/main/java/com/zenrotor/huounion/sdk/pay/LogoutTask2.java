package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

class LogoutTask2
        implements Runnable {
   final RKCommonJsForLlq llq;

   LogoutTask2(RKCommonJsForLlq llq) {
      this.llq = llq;
   }

   @Override
   public void run() {
      this.llq.context.finish();
      HuoUnionUserFetcher.onLogoutFinished(1);
   }
}
