/*
 * Receives the channel SDK's init outcome and forwards it once to HuoUnionAppFetcher.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;

/**
 * 初始化监听
 */

class SdkInitListener implements OnInitSdkListener {
    /**
     * Shares the isCallBack flag with PKChannelSDK.
     */
    final PKChannelSDK sdk;

    SdkInitListener(PKChannelSDK handleUser) {
        this.sdk = handleUser;
    }

    @Override
    public void initError(String code, String msg) {
        LogUtils.e(PKChannelSDK.TAG, "initSdk=" + msg);
        LogUtils.d(PKChannelSDK.TAG, "isCallBack=" + sdk.isCallBack);
        // Only the first of initError or initSuccess is forwarded; any later callback only logs,
        // since the flag is set and never cleared here.
        if (!sdk.isCallBack) {
            sdk.isCallBack = true;
            HuoUnionAppFetcher.onResult(-1, "初始化失败");
        }
    }

    @Override
    public void initSuccess(String code, String msg) {
        LogUtils.e(PKChannelSDK.TAG, "initSdk=" + msg);
        LogUtils.d(PKChannelSDK.TAG, "isCallBack=" + sdk.isCallBack);
        if (!sdk.isCallBack) {
            sdk.isCallBack = true;
            HuoUnionAppFetcher.onResult(1, "初始化成功");
        }
    }
}
