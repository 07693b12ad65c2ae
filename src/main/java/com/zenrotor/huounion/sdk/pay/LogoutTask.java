/*
 * Finishes the host Activity and then reports a finished logout with code 1; resetToken posts it,
 * so both steps run on the handler thread.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

class LogoutTask implements Runnable {
    final RKCommonJsForLlq owner;

    LogoutTask(RKCommonJsForLlq owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.context.finish();
        HuoUnionUserFetcher.onLogoutFinished(1);
    }
}
