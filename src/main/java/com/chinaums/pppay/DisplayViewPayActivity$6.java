package com.chinaums.pppay;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

final class DisplayViewPayActivity$6 implements View.OnClickListener {
    final PopupWindow window;
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$6(DisplayViewPayActivity pppay, PopupWindow popupWindow) {
        activity = pppay;
        window = popupWindow;
    }

    /**
     * Closes the popup before opening the payment settings screen; no extras are passed.
     */
    public void onClick(View view) {
        window.dismiss();
        Intent intent = new Intent(activity, com.chinaums.pppay.PaySettingActivity.class);
        activity.startActivity(intent);
    }
}
