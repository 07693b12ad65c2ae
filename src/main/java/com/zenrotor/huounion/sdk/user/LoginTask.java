/*
 * Logs a login start event before calling the plugin. Without a user plugin, the login fails at
 * once as -1 and no event is sent.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.event.EventMannager;

/** Starts the user plugin's login. */
class LoginTask implements Runnable {
    final HuoUnionUser user;

    LoginTask(HuoUnionUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        if (user.userPlugin != null) {
            EventMannager.getInstance().startEvent(EventMannager.EVENT_LOGIN, null);
            user.userPlugin.login();
        } else {
            HuoUnionUserFetcher.accountResult(-1, "登录失败", false);
        }
    }
}
