package com.chinaums.pppay;

import android.view.View;
import android.widget.PopupWindow;

final class DisplayViewPayActivity$7 implements View.OnClickListener {
    final DisplayViewPayActivity activity;
    final PopupWindow window;

    DisplayViewPayActivity$7(DisplayViewPayActivity pppay, PopupWindow popupWindow) {
        activity = pppay;
        window = popupWindow;
    }

    /**
     * Only closes the popup; the activity itself is left unchanged.
     */
    public void onClick(View view) {
        window.dismiss();
    }
}
