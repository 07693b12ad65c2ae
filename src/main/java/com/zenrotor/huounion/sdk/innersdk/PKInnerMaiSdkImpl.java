/*
 * Payment plugin that forwards an order to the shared PKChannelSDK and turns setup failures into
 * failed channel pay results.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.pay.HuoUnionPayFetcher;
import com.zenrotor.huounion.sdk.pay.IPay;
import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;

@NotProguard
public class PKInnerMaiSdkImpl implements IPay {
    public final static int PLUGIN_TYPE = IPay.PLUGIN_TYPE;

    @Override
    public boolean isSupportMethod(String methodName) {
        // Claims support for every method name.
        return true;
    }

    @Override
    public void pay(PayInfoWrapper payInfoWrapper, UserToken userToken) {
        // Without a context no channel call is made; the failure message asks the player to
        // restart the game.
        if(HuoUnionSDK.getInstance().getContext() == null){
            HuoUnionPayFetcher.onChannelPayResult(-1,"支付失败，关闭游戏重启试试");
            return;
        }
        // Only synchronous exceptions are reported here; the real outcome comes through
        // PKChannelSDK's payment listener.
        try {
            PKChannelSDK.getInstance().showPay(payInfoWrapper, userToken);
        } catch (Exception e){
            e.printStackTrace();
            HuoUnionPayFetcher.onChannelPayResult(-1,"支付失败");
        }

    }
}
