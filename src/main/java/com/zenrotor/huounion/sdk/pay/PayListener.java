package com.zenrotor.huounion.sdk.pay;

/**
 * 支付结果回调
 */
public interface PayListener {
    /**
     * @param channel_trade_no 订单号
     * @param chargeMoney      充值金额
     * @param strMsg           返回信息
     */
    public abstract void payFail(String channel_trade_no, float chargeMoney, boolean bIsQuery,
                                 String strMsg);

    public abstract void paySuccess(String channel_trade_no, float chargeMoney);
}
