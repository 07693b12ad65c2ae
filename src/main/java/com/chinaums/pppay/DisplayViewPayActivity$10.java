package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$10
  implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$10(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Closes the popup first if it is open, then hands control back to the activity.
     */
    @Override
    public void handle() {
        if (activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
        DisplayViewPayActivity.access$12400(activity);
    }
}
