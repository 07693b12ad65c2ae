/*
 * Defers a payment-result query for one order to whichever thread runs it, passing its retry count
 * unchanged to HuoUnionPayFetcher.queryPayResult.
 */
package com.zenrotor.huounion.sdk.pay;

final class QueryPayResultTask implements Runnable {

    private final String orderId;

    private final long retryCount;

    QueryPayResultTask(String orderId, long retryCount) {
        this.orderId = orderId;
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        HuoUnionPayFetcher.queryPayResult(orderId, retryCount);
    }
}
