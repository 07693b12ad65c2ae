/*
 * Sends the given member's real-name result to the server asynchronously; LogServerCallback gets
 * the reply, and nothing here waits for it.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.LogServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;

/** Reports the account's real-name result (hu/user/real). */
class RealNameResultTask implements Runnable {
    final Mem mem;

    RealNameResultTask(Mem mem) {
        this.mem = mem;
    }

    @Override
    public void run() {
        NetworkApi.getInstance().realName(mem).enqueue(new LogServerCallback<Object>());
    }
}
