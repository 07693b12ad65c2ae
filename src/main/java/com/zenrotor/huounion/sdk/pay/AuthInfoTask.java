/*
 * Runs the result of a real-name authentication step: it parses the auth JSON into the SDK token's
 * auth info, tells the game login succeeded and finishes the llq's context. Empty, unparseable or
 * null-result input instead shows a failure toast, but still notifies login success and finishes.
 */
package com.zenrotor.huounion.sdk.pay;

import android.text.TextUtils;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.User;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.google.gson.Gson;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

class AuthInfoTask
        implements Runnable {
   final RKCommonJsForLlq llq;
   final String authJson;

   AuthInfoTask(RKCommonJsForLlq llq, String authJson) {
      this.llq = llq;
      this.authJson = authJson;
   }

   @Override
   public void run() {
      if (!TextUtils.isEmpty(this.authJson)) {
         try {
            User.InnerAuthInfo authInfo = new Gson().fromJson(this.authJson, User.InnerAuthInfo.class);
            if (authInfo != null) {
               // is_auth equal to 2 is the only value that becomes true in the new AuthInfo; any
               // other value, such as 1, stores false.
               HuoUnionSDK.getInstance().getSdkToken().authInfo = new UserToken.AuthInfo(authInfo.is_auth == 2, authInfo.birthday, authInfo.real_name, authInfo.id_card);
               HuoUnionUserFetcher.notifyGameLoginSuccess();
               this.llq.context.finish();
               return;
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // Reached when authJson is empty, Gson throws, or the JSON is the literal null so authInfo
      // is null.
      ToastUtils.show("认证失败");
      HuoUnionUserFetcher.notifyGameLoginSuccess();
      this.llq.context.finish();
   }
}
