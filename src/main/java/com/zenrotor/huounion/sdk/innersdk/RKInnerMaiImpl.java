/*
 * Payment plugin that defers every payment to the main thread.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;

@NotProguard
public class RKInnerMaiImpl implements IPay {

    public final static int PLUGIN_TYPE = IPay.PLUGIN_TYPE;

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }


    @Override
    public void pay(PayInfoWrapper payInfoWrapper, UserToken userToken) {
        // Returns at once; RKMaiPayStarter, given this instance and the order wrapper, runs later
        // on the main thread, so pay itself yields no result.
        HuoUnionSDK.getInstance().runOnMainThread(new RKMaiPayStarter(this,payInfoWrapper));
    }
}
