package com.chinaums.pppay;

import android.widget.PopupWindow;

final class DisplayViewPayActivity$2 implements PopupWindow.OnDismissListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$2(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Restores full background opacity whenever the popup closes.
     */
    public void onDismiss() {
        activity.setBackgroundAlpha(1.0F);
    }
}
