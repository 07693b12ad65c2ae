/*
 * Callback that receives a WeChat response together with the context it arrived in.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXPayResultListener {

    void onResponse(Context context, BaseResp baseResp);
}
