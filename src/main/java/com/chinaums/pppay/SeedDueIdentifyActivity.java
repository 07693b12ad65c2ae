package com.chinaums.pppay;

import android.os.Bundle;
import android.widget.TextView;

/** The pay code's card stored on the phone is too old for an offline pay: it is renewed online. */
public class SeedDueIdentifyActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_nfc);
        findViewById(R.id.uptl_return).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.plain_content)).setText(R.string.seed_due_pos_error_info);
    }
}
