/*
 * Sends the current role, taken from user.getRoleInfo() and not from userInfo, to the server
 * asynchronously, then hands userInfo to the user plugin if one is set; the plugin call does not
 * wait for the server's reply.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.LogServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;

/** Reports the game's role to the server (hu/user/uprole) and to the user plugin. */
class SubmitRoleEventTask implements Runnable {
    final HuoUnionUser user;
    final HuoUnionUserInfo userInfo;

    SubmitRoleEventTask(HuoUnionUser user, HuoUnionUserInfo userInfo) {
        this.user = user;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        NetworkApi.getInstance().submitRoleEvent(user.getRoleInfo()).enqueue(new LogServerCallback<HuoRoleTime>());
        if (user.userPlugin != null) user.userPlugin.submitRoleEvent(userInfo);
    }
}
