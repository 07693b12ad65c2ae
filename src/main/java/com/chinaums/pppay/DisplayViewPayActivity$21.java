package com.chinaums.pppay;

import android.content.Intent;
import android.view.View;

final class DisplayViewPayActivity$21 implements View.OnClickListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$21(DisplayViewPayActivity pppay) {
        activity = pppay;
    }

    /**
     * Flips the checkbox; on older versions that is all the click does.
     */
    public void onClick(View view) {
        if (activity.nfcCheckBox.isChecked()) {
            activity.nfcCheckBox.setChecked(false);
        } else {
            activity.nfcCheckBox.setChecked(true);
        }
        // the NFC settings screen action exists from API 16
        if (activity.sdkVersion >= 16) {
            Intent intent = new Intent("android.settings.NFC_SETTINGS");
            activity.startActivity(intent);
        }
    }
}
