package com.chinaums.pppay;

import android.view.View;

final class DisplayViewPayActivity$3 implements View.OnClickListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$3(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Dismisses the popup only when it is showing; otherwise nothing happens.
     */
    public void onClick(View view) {
        if (activity.popupWindow.isShowing())
            activity.popupWindow.dismiss();
    }
}
