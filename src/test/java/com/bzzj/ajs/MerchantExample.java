/*
 * Plays a merchant app that passes its launch extras to the payment plug-in as the order. It sends
 * them either through the quick-pay service's AIDL interface or by starting the entry activity for
 * a result, and writes whatever comes back into its single TextView.
 */
package com.bzzj.ajs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.TextView;

import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.quickpay.service.IUmsQuickPayResultListener;
import com.chinaums.pppay.quickpay.service.IUmsQuickPayService;
import com.chinaums.pppay.quickpay.service.QuickPayService;

/**
 * The README's merchant app: it binds QuickPayService and pays the order in its extras with payOrder,
 * then shows the Bundle that comes back (with scan=1, scanCodePay). With direct=1 it starts WelcomeActivity
 * itself and shows the activity's result.
 */
public class MerchantExample extends Activity {
    /**
     * The only view, shared by the service callback and onActivityResult; it starts as "paying…".
     */
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new TextView(this);
        result.setText("paying…");
        setContentView(result);
        // Without extras an empty Bundle is used, so both flags read null and the order goes to
        // payOrder.
        final Bundle order = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if ("1".equals(order.getString("direct"))) {
            // Request code 1; onActivityResult shows any result without checking the code.
            startActivityForResult(new Intent(this, WelcomeActivity.class).putExtras(order), 1);
            return;
        }
        bindService(new Intent(this, QuickPayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // asInterface turns the binder into a callable proxy; the listener Stub is the
                    // callback the service answers on.
                    IUmsQuickPayService service = IUmsQuickPayService.Stub.asInterface(binder);
                    IUmsQuickPayResultListener listener = new IUmsQuickPayResultListener.Stub() {
                        @Override
                        public void umsServiceResult(Bundle bundle) {
                            // An AIDL callback can arrive on a binder thread, so the text is set
                            // on the UI thread.
                            runOnUiThread(() -> result.setText("umsServiceResult " + bundle));
                        }
                    };
                    if ("1".equals(order.getString("scan"))) service.scanCodePay(order, listener);
                    else service.payOrder(order, listener);
                } catch (RemoteException e) {
                    result.setText(e.toString());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Extras are shown as null when the activity returned no data Intent.
        result.setText("onActivityResult " + resultCode + " " + (data == null ? null : data.getExtras()));
    }
}
