/*
 * A fixed screen: the shared plain layout with the supported-cards title and a text from
 * resources; the back button only finishes it, and no request is made.
 */
package com.chinaums.pppay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** The banks whose cards can be bound (those the payment server accepts). */
public class SupportCardActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.ppplugin_add_card_supportcard_debit);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.plain_content)).setText(R.string.pppay_support_cards);
    }
}
