/*
 * Builds the result text only from the launching intent's extras. orderState "1" fills the paid
 * text with the converted amount, the bank name and the order id. Any other state, including a
 * missing extra, fills the failure text with respInfo.
 */
package com.chinaums.pppay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.util.Common;

/** A pay code's order that a POS paid ("1") or that failed ("2"), as the status reply gave it. */
public class ActivityPayResult extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_pay_result);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return only finishes this screen; nothing is sent back to the caller.
                finish();
            }
        });
        ((TextView) findViewById(R.id.plain_content)).setText("1".equals(getIntent().getStringExtra("orderState"))
                ? getString(R.string.pppay_paid, Common.moneyTran(getIntent().getStringExtra("orderAmt"), 1),
                getIntent().getStringExtra("bankName"), getIntent().getStringExtra("orderId"))
                : getString(R.string.pppay_pay_failed, getIntent().getStringExtra("respInfo")));
    }
}
