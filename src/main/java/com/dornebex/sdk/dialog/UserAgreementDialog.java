package com.dornebex.sdk.dialog;

import android.content.Context;

/**
 * Shown after a refusal: agreeing goes back to the privacy dialog, refusing again leaves the game.
 */
public class UserAgreementDialog extends PrivacyDialog {
    public UserAgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected String tipName() {
        return "sh_refuse_tip";
    }
}
