/*
 * Keeps one process-wide binding to QuickPayService and the LocalBinder it returns, so payment
 * code can call the service once the asynchronous bind completes. bindQuickPayService creates the
 * ServiceConnection, and its callbacks set or clear mUmsQuickPayService. An order stored in
 * pendingOrder before the connection arrives is run once from onServiceConnected.
 * unbindQuickPayService drops the connection, so the next bind starts a fresh one.
 */
package com.chinaums.pppay.unify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.chinaums.pppay.quickpay.service.QuickPayService;

public class ServiceManager {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ServiceManager instance;

    public static synchronized ServiceManager getInstance() {
        if(instance == null){
            instance = new ServiceManager();
        }
        return instance;
    }

    /**
     * Non-null from the start of a bind until unbindQuickPayService or the service's unbind
     * callback runs; bindQuickPayService uses it to avoid binding twice.
     */
    private ServiceConnection mConnection;

    public QuickPayService.LocalBinder mUmsQuickPayService;
    /** An order waiting for the binding. */
    Runnable pendingOrder;

    /**
     * Binding is asynchronous: mUmsQuickPayService stays null until onServiceConnected runs, so
     * callers must check it before use. A binding that is held or on its way is not made again.
     */
    public void bindQuickPayService(Context context) {
        if (mConnection != null) {
            return;
        }
        Intent intent = new Intent(context, QuickPayService.class);
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast expects the service to return its LocalBinder; any other binder type
                // throws ClassCastException here.
                mUmsQuickPayService = (QuickPayService.LocalBinder) service;
                mUmsQuickPayService.setUnbindListener(new QuickPayService.UnbindCallback() {
                    @Override
                    public void onUnbind() {
                        mUmsQuickPayService = null;
                        mConnection = null;
                    }
                });
                if (pendingOrder != null) {
                    // The field is cleared before the order runs, so the order runs only once and
                    // may itself store a new pendingOrder.
                    Runnable order = pendingOrder;
                    pendingOrder = null;
                    order.run();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is cleared. mConnection stays set, so bindQuickPayService keeps
                // returning early while the system may reconnect through this same connection.
                mUmsQuickPayService = null;
            }
        };
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindQuickPayService(Context context) {
        if (mConnection != null) {
            context.unbindService(mConnection);
            mConnection = null;
        }
    }
}
