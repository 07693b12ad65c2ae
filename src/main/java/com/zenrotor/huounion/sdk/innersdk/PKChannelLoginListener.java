/*
 * Receives the channel SDK's login callbacks and forwards them to HuoUnion: a success stores the
 * user token on HuoUnionSDK and notifies the game, and a failure reports an account result. State
 * is shared with PKChannelSDK through isLogin, isShowLogin and isSwitchAccount, so what a success
 * means depends on isLogin as the previous callback left it.
 */
package com.zenrotor.huounion.sdk.innersdk;

import android.text.TextUtils;

import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;

/**
 * PKChannel的登录回调接口实现类
 */

class PKChannelLoginListener implements OnLoginListener {

    final PKChannelSDK sdk;

    PKChannelLoginListener(PKChannelSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void loginSuccess(LogincallBack logincallBack) {
        sdk.isShowLogin = true;
        // A success that arrives while isLogin is already true is treated as the end of a logout:
        // the flag is cleared and onLogoutFinished(1) is reported instead of a new login.
        if (sdk.isLogin) {
            sdk.isLogin = false;
            HuoUnionUserFetcher.onLogoutFinished(1);
        } else {
            sdk.isLogin = true;
            UserToken userToken = new UserToken();
            userToken.cp_mem_id = logincallBack.mem_id;
            userToken.cp_user_token = logincallBack.cp_user_token;
            userToken.authInfo = new UserToken.AuthInfo(logincallBack.authInfo.isAuthentication, logincallBack.authInfo.birthday,
                    logincallBack.authInfo.realname, logincallBack.authInfo.idNumber);
            HuoUnionSDK.getInstance().setSdkToken(userToken);

            HuoUnionUserFetcher.notifyGameLoginSuccess();
            //同步userToken到SDK
            String user_token = logincallBack.user_token;
            // An empty user_token leaves whatever token HuoUnionSDK already holds.
            if (!TextUtils.isEmpty(user_token)) {
                HuoUnionSDK.getInstance().setToken(user_token);
            }
        }

    }

    @Override
    public void loginError(LoginErrorMsg loginErrorMsg) {
        sdk.isShowLogin = false;
        HuoUnionUserFetcher.accountResult(-1, "登录失败", sdk.isSwitchAccount);
        LogUtils.e(PKChannelSDK.TAG, " code=" + loginErrorMsg.code + "  msg=" + loginErrorMsg.msg);
    }

}
