/*
 * Payment service that can be bound two ways, chosen by Common.isPPPluginSDK: over AIDL through
 * mBinder, or in-process through LocalBinder. Both payOrder paths tag the argument Bundle with
 * functioncode 1000 and start WelcomeActivity, and both scanCodePay paths use 1001 and start
 * ScanCodePayWebViewActivity. The caller's listener is kept in a field. When a result later
 * arrives through startService with a pay_result extra, onStartCommand passes it to whichever
 * listener matches the mode. Only one listener is kept, so a new request replaces the one from an
 * earlier request.
 */
package com.chinaums.pppay.quickpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.quickpay.ScanCodePayWebViewActivity;
import com.chinaums.pppay.util.Common;

public class QuickPayService extends Service {
    public static final String EXTRA_PAY_RESULT = "pay_result";
    /**
     * Remote callback, set by the AIDL path and used only when isPPPluginSDK is false.
     */
    private IUmsQuickPayResultListener mResultListener;
    /**
     * In-process callback, set by the public payOrder and scanCodePay and used only when
     * isPPPluginSDK is true.
     */
    private UmsQuickPayResultListener mLocalResultListener;
    private LocalBinder mLocalBinder = new LocalBinder();
    private UnbindCallback unbindCallback;

    private final IUmsQuickPayService.Stub mBinder = new IUmsQuickPayService.Stub() {
        @Override
        public void payOrder(Bundle arguments, IUmsQuickPayResultListener listener)
                throws RemoteException {
            if (arguments != null) {
                arguments.putInt("functioncode", 1000);
                startQuickPayActivity(arguments);
            }

            // The listener is stored even when arguments is null, in which case no activity starts
            // but a later result would still reach this listener.
            mResultListener = listener;
        }

        @Override
        public void scanCodePay(Bundle arguments, IUmsQuickPayResultListener listener)
                throws RemoteException {
            if (arguments != null) {
                arguments.putInt("functioncode", 1001);
                startScanCodePayActivity(arguments);
            }

            mResultListener = listener;
        }

    };

    /**
     * The listener is chosen by the same isPPPluginSDK flag as onBind, so a result reaches only
     * the listener of the mode that was bound. A RemoteException from a remote listener is caught
     * and dropped.
     */
    private void callResultListener(Bundle bundle) {
        if (Common.isPPPluginSDK) {
            if (mLocalResultListener != null) {
                mLocalResultListener.umsServiceResult(bundle);
            }
        } else {
            if (mResultListener != null) {
                try {
                    mResultListener.umsServiceResult(bundle);
                } catch (RemoteException e) {
                }
            }
        }
    }

    private void startQuickPayActivity(Bundle arguments) {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("extra_args", arguments);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void startScanCodePayActivity(Bundle arguments) {
        Intent intent = new Intent(this, ScanCodePayWebViewActivity.class);
        intent.putExtra("extra_args", arguments);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Plugin mode returns the in-process LocalBinder, which gives callers direct access to
        // this service; otherwise the AIDL stub is returned for cross-process clients.
        if (Common.isPPPluginSDK) {
            return mLocalBinder;
        } else {
            return mBinder;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ActivityCollector.init(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start intent without the pay_result extra is a no-op here, so the service can be
            // started plain without firing any callback.
            Bundle res = intent.getBundleExtra(EXTRA_PAY_RESULT);
            if (res != null) {
                callResultListener(res);
            }
        }
        // START_NOT_STICKY keeps a killed service from being restarted with a null intent, which
        // would have no result to deliver anyway.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (unbindCallback != null) {
            unbindCallback.onUnbind();
        }

        return super.onUnbind(intent);
    }

    // for local binder
    public void payOrder(Bundle arguments, UmsQuickPayResultListener localResultListener)
            throws RemoteException {
        if (arguments != null) {
            arguments.putInt("functioncode", 1000);
            startQuickPayActivity(arguments);
        }

        mLocalResultListener = localResultListener;
    }

    // for local binder
    public void scanCodePay(Bundle arguments, UmsQuickPayResultListener localResultListener)
            throws RemoteException {
        if (arguments != null) {
            arguments.putInt("functioncode", 1001);
            startScanCodePayActivity(arguments);
        }

        mLocalResultListener = localResultListener;
    }

    /**
     * Binder returned only in plugin mode. getService gives the in-process caller this instance so
     * it can call payOrder and scanCodePay directly.
     */
    public class LocalBinder extends Binder {
        public QuickPayService getService() {
            return QuickPayService.this;
        }

        public void setUnbindListener(UnbindCallback callback) {
            setUnbindCallback(callback);
        }
    }

    public void setUnbindCallback(UnbindCallback callback) {
        this.unbindCallback = callback;
    }

    public interface UnbindCallback {
        public void onUnbind();
    }
}
