/*
 * Closes the online log, then asks the user plugin to log out; with no plugin set, only the log is
 * closed.
 */
package com.zenrotor.huounion.sdk.user;

/** Logs out through the user plugin. */
class LogoutTask implements Runnable {
    final HuoUnionUser user;

    LogoutTask(HuoUnionUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        HuoUnionUserFetcher.onlineLogClose();
        if (user.userPlugin != null) user.userPlugin.logout();
    }
}
