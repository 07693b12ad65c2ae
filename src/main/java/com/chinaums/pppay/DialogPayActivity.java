package com.chinaums.pppay;

import android.os.Bundle;


public class DialogPayActivity extends BasicActivity {
    public static final String ACTION_PAY_FAILED = "com.chinaums.pppay.action.PAY_FAILED";
    public static final String ACTION_PAY_SUCCESS = "com.chinaums.pppay.action.PAY_SUCCESS";
    public static final String ACTION_SHOW_CONTENT = "com.chinaums.pppay.action.SHOW_CONTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
    }
}
