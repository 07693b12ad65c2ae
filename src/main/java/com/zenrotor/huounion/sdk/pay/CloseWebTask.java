/*
 * Closes the web page's host Activity when run, after logging the request; closeWeb in
 * RKCommonJsForLlq posts it to the bridge's handler.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.util.LogUtils;

class CloseWebTask implements Runnable {

    final RKCommonJsForLlq owner;

    CloseWebTask(RKCommonJsForLlq owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LogUtils.d("closeWeb");
        owner.context.finish();
    }
}
