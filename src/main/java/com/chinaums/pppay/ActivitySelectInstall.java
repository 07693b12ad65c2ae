/*
 * Sets up the shared plain layout and lets the title bar's return button finish the screen; no
 * title or content text is set here, so the layout's defaults show.
 */
package com.chinaums.pppay;

import android.os.Bundle;
import android.view.View;

/** The wallet medium that SelectBankCardActivity cannot pay with directly (bank 9902). */
public class ActivitySelectInstall extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
