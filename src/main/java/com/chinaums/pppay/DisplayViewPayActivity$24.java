package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$24
        implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$24(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Forwards the dialog choice straight to the activity with no other change.
     */
    @Override
    public void handle() {
        DisplayViewPayActivity.access$11800(activity);
    }
}
