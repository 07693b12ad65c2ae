package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$11
        implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$11(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Does nothing; this dialog choice leaves all state unchanged.
     */
    @Override
    public void handle() {

    }
}
