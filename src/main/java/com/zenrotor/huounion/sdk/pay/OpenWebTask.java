/*
 * Holds the options read from an openWeb JSON call and, when run, opens the URL in RKLlqActivity
 * from the host Activity.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.ui.RKLlqActivity;

class OpenWebTask implements Runnable {

    final RKCommonJsForLlq owner;

    final String url;

    final int orientationType;

    final int payType;

    final String h5OrderId;

    final int resumeClose;

    OpenWebTask(RKCommonJsForLlq owner, String url, int orientationType, int payType,
                String h5OrderId, int resumeClose) {
        this.owner = owner;
        this.url = url;
        this.orientationType = orientationType;
        this.payType = payType;
        this.h5OrderId = h5OrderId;
        this.resumeClose = resumeClose;
    }


    @Override
    public void run() {
        // The second argument is null and the fixed 2 and true are passed for every page opened
        // this way; payType comes from the JSON "type" field.
        RKLlqActivity.start(owner.context, null, url, orientationType, payType, 2,
                true, h5OrderId, resumeClose);
    }
}
