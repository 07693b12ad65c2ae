package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.pojo.Mem;

/** A channel login to be checked with the union server. */
class AccountSuccessTask implements Runnable {
    final Mem mem;

    AccountSuccessTask(Mem mem) {
        this.mem = mem;
    }

    @Override
    public void run() {
        HuoUnionUserFetcher.onLoginResult(1, "登录成功", mem);
    }
}
