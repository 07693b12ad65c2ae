package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.pojo.OrderInfo;
import com.zenrotor.huounion.sdk.plugin.PluginManager;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.ReflectUtils;

/**
 * A pay: the order goes to hu/preorder (PayOrderTask); the server's answer chooses the pay plugin
 * (check 1: the cashier page, else the channel) that then pays it.
 */
public class HuoUnionPay {
    private IPay payPlugin;
    private PayInfo payInfo;

    public void pay(PayInfo payInfo) {
        this.payInfo = payInfo;
        payPlugin = (IPay) PluginManager.getInstance().getPlugin(IPay.PLUGIN_TYPE);
        HuoUnionSDK.getInstance().runOnMainThread(new PayOrderTask(this, new Order(payInfo)));
    }

    void useInnerPlugin() {
        payPlugin = plugin("com.zenrotor.huounion.sdk.innersdk.RKInnerMaiImpl");
    }

    void useInnerPlugin2() {
        payPlugin = plugin("com.zenrotor.huounion.sdk.innersdk.PKInnerMaiSdkImpl");
    }

    private static IPay plugin(String name) {
        return (IPay) ReflectUtils.reflect(name).newInstance().get();
    }

    void channelPay(Order order, OrderInfo orderInfo) {
        LogUtils.i("channelPay order " + orderInfo.getOrderId());
        payPlugin.pay(new PayInfoWrapper(payInfo, orderInfo), HuoUnionSDK.getInstance().getSdkToken());
    }
}
