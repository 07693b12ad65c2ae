package com.chinaums.pppay.quickpay;

import android.os.Bundle;

import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.R;

public class ScanCodePayWebViewActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
    }
}
