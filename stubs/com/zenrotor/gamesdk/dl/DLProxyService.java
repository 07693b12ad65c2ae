package com.zenrotor.gamesdk.dl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the service that hosts the core plug-in's services (the plug-in is outside). */
public class DLProxyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
