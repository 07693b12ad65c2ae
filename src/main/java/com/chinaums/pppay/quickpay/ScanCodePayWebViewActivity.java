package com.chinaums.pppay.quickpay;

import android.content.Intent;
import android.os.Bundle;

import com.chinaums.pppay.BasicActivity;

/** The scan-code pay's entry from QuickPayService: it hands the order ("extra_args") to ScanCodePayActivity. */
public class ScanCodePayWebViewActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ScanCodePayActivity.class);
        intent.putExtra("extra_args", getIntent().getBundleExtra("extra_args"));
        startActivity(intent);
        finish();
    }
}
