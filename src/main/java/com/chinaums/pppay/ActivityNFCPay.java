/*
 * Shows a plain NFC payment prompt and replaces it with a success text when an ACTION_PAY_SUCCESS
 * broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * only acts while the screen exists.
 */
package com.chinaums.pppay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


/** Paying at a POS by NFC: the phone is held to the POS; CardService tells this screen when it is paid. */
public class ActivityNFCPay extends BasicActivity {
    /**
     * A sender must use exactly this action, because it is the only one in the filter registered
     * in onCreate.
     */
    public static final String ACTION_PAY_SUCCESS = "com.chinaums.pppay.action.NFC_PAY_SUCCESS";

    /**
     * The intent's extras are ignored; any matching broadcast shows the same success text.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((TextView) findViewById(R.id.plain_content)).setText(R.string.pppay_nfc_pay_success);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_nfc);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.plain_content)).setText(R.string.pppay_nfc_prompt);
        registerReceiver(receiver, new IntentFilter(ACTION_PAY_SUCCESS));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
