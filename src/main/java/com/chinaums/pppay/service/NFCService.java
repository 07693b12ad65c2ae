/*
 * Unbound service whose onCreate schedules a Timer task with an empty body, first run immediately
 * and then every 5000 ms. onDestroy cancels the Timer, which ends its background thread.
 */
package com.chinaums.pppay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class NFCService extends Service {
    private Timer timer;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public final void run() {
            }// end of run method
        }, 0L, 5000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
