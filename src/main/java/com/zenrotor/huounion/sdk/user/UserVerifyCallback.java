/*
 * Keeps the channel member id of one login check for its answer: a success hands that id and the
 * returned User to HuoUnionUserFetcher, and a failure reaches HuoUnionUserFetcher after the base
 * class has handled it.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.BaseServerCallback;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.domain.pojo.User;

/** The union server's answer to a channel account (hu/user/login). */
class UserVerifyCallback extends BaseServerCallback<User> {
    private final String sdkMemId;

    UserVerifyCallback(String sdkMemId) {
        this.sdkMemId = sdkMemId;
    }

    @Override
    public void onSuccess(User user, String msg) {
        HuoUnionUserFetcher.onUserVerifySuccess(sdkMemId, user);
    }

    @Override
    public void onError(Result<User> result, String msg) {
        super.onError(result, msg);
        HuoUnionUserFetcher.onUserVerifyError(result);
    }
}
