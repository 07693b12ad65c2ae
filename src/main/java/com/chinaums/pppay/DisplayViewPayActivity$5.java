package com.chinaums.pppay;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

final class DisplayViewPayActivity$5 implements View.OnClickListener {
    final DisplayViewPayActivity activity;
    final PopupWindow window;

    DisplayViewPayActivity$5(DisplayViewPayActivity pppay, PopupWindow popupWindow) {
        activity = pppay;
        window = popupWindow;
    }

    /**
     * Closes the popup before opening the help screen with help code 103.
     */
    public void onClick(View view) {
        window.dismiss();
        Intent intent = new Intent(activity, com.chinaums.pppay.HelpActivity.class);
        intent.putExtra("helpCode", 103);
        activity.startActivity(intent);
    }
}
