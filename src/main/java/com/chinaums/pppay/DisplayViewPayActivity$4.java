package com.chinaums.pppay;

import android.widget.PopupWindow;

final class DisplayViewPayActivity$4 implements PopupWindow.OnDismissListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$4(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Restores full background opacity once this popup closes.
     */
    public void onDismiss() {
        activity.setBackgroundAlpha(1.0F);
    }
}
