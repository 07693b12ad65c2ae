/*
 * Parses user JSON, reports the user as verified under its cp_mem_id, then finishes the llq's
 * context.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.pojo.User;
import com.google.gson.Gson;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

class UserVerifyTask
        implements Runnable {
   final RKCommonJsForLlq llq;
   final String userJson;

   UserVerifyTask(RKCommonJsForLlq llq, String userJson) {
      this.llq = llq;
      this.userJson = userJson;
   }

   @Override
   public void run() {
      try {
         User user = new Gson().fromJson(this.userJson, User.class);
         HuoUnionUserFetcher.onUserVerifySuccess(user.cp_mem_id, user);
      } catch (Exception e) {
         // Malformed JSON, or JSON that parses to null (which throws on user.cp_mem_id), lands
         // here, so the verify call is skipped.
         e.printStackTrace();
      }
      this.llq.context.finish();
   }
}
