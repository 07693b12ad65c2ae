/*
 * Does nothing when no user plugin has been chosen yet.
 */
package com.zenrotor.huounion.sdk.user;

/** Opens the user plugin's account centre. */
class AccountCenterTask implements Runnable {
    final HuoUnionUser user;

    AccountCenterTask(HuoUnionUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        if (user.userPlugin != null) user.userPlugin.showAccountCenter();
    }
}
