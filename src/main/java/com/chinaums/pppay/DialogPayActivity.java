/*
 * Shows the status of an offline POS payment and updates it from three broadcast actions. show()
 * handles both the launching intent and each broadcast. The success and failure actions set fixed
 * texts; any other intent with a "content" extra shows that text. The receiver lives from onCreate
 * to onDestroy, and both close buttons only finish.
 */
package com.chinaums.pppay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


/**
 * The offline pay at a POS, over the other screens: CardService starts it or tells it (by broadcast)
 * that the payment succeeded, failed, or what to show.
 */
public class DialogPayActivity extends BasicActivity {
    public static final String ACTION_PAY_FAILED = "com.chinaums.pppay.action.PAY_FAILED";
    public static final String ACTION_PAY_SUCCESS = "com.chinaums.pppay.action.PAY_SUCCESS";
    public static final String ACTION_SHOW_CONTENT = "com.chinaums.pppay.action.SHOW_CONTENT";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts and the starting intent go through the same show(), so they are treated
            // alike.
            show(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_pay);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.toast_dialog_view_pay_content);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.uptl_return).setOnClickListener(close);
        findViewById(R.id.dialog_pay_close).setOnClickListener(close);
        IntentFilter filter = new IntentFilter(ACTION_PAY_FAILED);
        filter.addAction(ACTION_PAY_SUCCESS);
        filter.addAction(ACTION_SHOW_CONTENT);
        registerReceiver(receiver, filter);
        // The launching intent is shown after registration. If its action is neither success nor
        // failure and it has no content extra, the layout's default text stays.
        show(getIntent());
    }

    private void show(Intent intent) {
        String action = intent.getAction();
        TextView content = findViewById(R.id.dialog_pay_content);
        if (ACTION_PAY_SUCCESS.equals(action)) {
            content.setText(R.string.pppay_nfc_pay_success);
        } else if (ACTION_PAY_FAILED.equals(action)) {
            content.setText(R.string.pppay_nfc_pay_failed);
        } else if (intent.hasExtra("content")) {
            content.setText(intent.getStringExtra("content"));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
