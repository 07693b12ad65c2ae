/*
 * Reports an order named by the page as failed, with bIsQuery true, the bridge's current
 * chargeMoney and a "not paid or result unknown" message.
 */
package com.zenrotor.huounion.sdk.pay;

class PayNotifyTask implements Runnable {
    final RKCommonJsForLlq owner;

    final String orderId;

    PayNotifyTask(RKCommonJsForLlq owner, String orderId) {
        this.owner = owner;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        // The switchLogin constructor never sets the listener, so in that case nothing is
        // reported.
        if (owner.iPayListener != null) {
            owner.iPayListener.payFail(orderId, owner.chargeMoney,
                    true, "未支付或支付结果未知");
        }
    }
}
