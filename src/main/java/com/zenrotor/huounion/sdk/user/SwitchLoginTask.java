/*
 * Marks the user as switching before anything else, closes the online log, then asks the user
 * plugin, if any, to switch accounts.
 */
package com.zenrotor.huounion.sdk.user;

/** Switches the account through the user plugin. */
class SwitchLoginTask implements Runnable {
    final HuoUnionUser user;

    SwitchLoginTask(HuoUnionUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        user.isSwitchLogin = true;
        HuoUnionUserFetcher.onlineLogClose();
        if (user.userPlugin != null) user.userPlugin.switchLogin();
    }
}
