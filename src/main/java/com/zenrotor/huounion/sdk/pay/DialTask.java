/*
 * Carries a phone number from the web page and, when run, opens the system dialer for it through
 * RKCommonJsForLlq.callDial.
 */
package com.zenrotor.huounion.sdk.pay;

class DialTask implements Runnable {

    final RKCommonJsForLlq owner;

    final String phone;

    DialTask(RKCommonJsForLlq owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void run() {
        RKCommonJsForLlq.callDial(owner.context, phone);
    }
}
