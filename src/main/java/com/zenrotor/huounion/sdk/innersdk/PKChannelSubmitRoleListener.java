/*
 * Turns the channel SDK's role-submission callback into HuoUnion role event results, using code 1
 * for success and -1 for failure, with the channel's message passed through.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;
import com.zenrotor.huounion.sdk.util.LogUtils;

class PKChannelSubmitRoleListener implements SubmitRoleInfoCallBack {

    final PKChannelSDK sdk;

    PKChannelSubmitRoleListener(PKChannelSDK sdk) {
        this.sdk = sdk;
    }

    // 数据提交失败
    @Override
    public void submitFail(String msg) {
        LogUtils.d("submit role", msg);
        HuoUnionUserFetcher.onSubmitRoleEventResult(-1, msg);
    }

    // 数据提交成功
    @Override
    public void submitSuccess() {
        LogUtils.d("submit role", "提交成功");
        // The success message is fixed text, since the channel callback carries none.
        HuoUnionUserFetcher.onSubmitRoleEventResult(1, "提交成功");
    }
}
