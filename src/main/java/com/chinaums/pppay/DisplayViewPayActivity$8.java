package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$8
  implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$8(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Stops the code payment: the receiver is unregistered only if present, payCode is cleared,
     * payStopped is set, and status 1019 is shown.
     */
    @Override
    public void handle() {
        if (activity.receiver != null) {
            activity.unregisterReceiver(activity.receiver);
            DisplayViewPayActivity.access$12300(activity);
        }
        DisplayViewPayActivity.payCode = "";
        DisplayViewPayActivity.access$11900(activity);
        DisplayViewPayActivity.payStopped = true;
        DisplayViewPayActivity.access$12000(activity);
        activity.showPayStatus("1019", activity.getResources().getString(R.string.pos_pay_status_1019));
    }


}
