/*
 * Completes a successful login: it finishes the llq's context, saves the account locally and hands
 * the game a token. The account record and the token are two separate objects.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserDb;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.user.database.UserDbManager;

class LoginSuccessTask
        implements Runnable {
   final RKCommonJsForLlq llq;
   final String memberId;
   final String userToken;
   final String username;
   final String password;

   LoginSuccessTask(RKCommonJsForLlq llq, String memberId, String userToken, String username, String password) {
      this.llq = llq;
      this.memberId = memberId;
      this.userToken = userToken;
      this.username = username;
      this.password = password;
   }

   @Override
   public void run() {
      this.llq.context.finish();
      // The token carries only the member id and user token; username and password go to the local
      // database alone.
      UserToken token = new UserToken();
      token.cp_mem_id = this.memberId;
      token.cp_user_token = this.userToken;
      // The current platform value is turned into a string by appending an empty string.
      UserDb userDb = new UserDb(this.memberId, this.username, this.password, HuoUnionSDK.getInstance().getCurrentPlatform() + "");
      UserDbManager.getInstance().saveUser(userDb);
      HuoUnionSDK.getInstance().getGameCallback().onLoginSuccess(token);
   }
}
