package com.zenrotor.huounion.sdk.pay;

import android.os.Handler;
import android.os.Looper;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.domain.NetworkApi;

/**
 * The end of a pay: a plugin that finished its pay has the order checked with hu/query_order
 * (retried twice, 2 s apart); a plugin that failed tells the game at once.
 */
public class HuoUnionPayFetcher {
    public static void onChannelPaySuccess(String orderId) {
        onChannelPaySuccess(orderId, 0);
    }

    public static void onChannelPaySuccess(String orderId, long retry) {
        new Handler(Looper.getMainLooper()).postDelayed(new QueryPayResultTask(orderId, retry), retry == 0 ? 0 : 2000);
    }

    public static void onChannelPayResult(int code, String msg) {
        HuoUnionSDK.getInstance().runOnMainThread(new PayFailTask(code, msg));
    }

    static void queryPayResult(String orderId, long retry) {
        NetworkApi.getInstance().getQueryOrder(orderId)
                .enqueue(new QueryOrderCallback(orderId, HuoUnionSDK.getInstance().getGameCallback(), retry));
    }
}
