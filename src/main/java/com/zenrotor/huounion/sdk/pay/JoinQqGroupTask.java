/*
 * Defers joining a QQ group by key to the handler thread; the true or false result of joinQQGroup
 * is discarded.
 */
package com.zenrotor.huounion.sdk.pay;

class JoinQqGroupTask implements Runnable {

    final String key;

    final RKCommonJsForLlq owner;

    JoinQqGroupTask(RKCommonJsForLlq owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        owner.joinQQGroup(key);
    }
}
