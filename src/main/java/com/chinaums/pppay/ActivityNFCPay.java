package com.chinaums.pppay;

import android.os.Bundle;


public class ActivityNFCPay extends BasicActivity {
    public static final String ACTION_PAY_SUCCESS = "com.chinaums.pppay.action.NFC_PAY_SUCCESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
    }
}
