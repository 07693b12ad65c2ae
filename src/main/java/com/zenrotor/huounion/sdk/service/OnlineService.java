package com.zenrotor.huounion.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenrotor.huounion.sdk.domain.LogServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;

/** Started every heart_time seconds while the account is logged in: one heartbeat (hu/heartbeat). */
public class OnlineService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkApi.getInstance().onlineLog().enqueue(new LogServerCallback<Object>());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
