/*
 * Reuses the phone binding form to unbind an e-mail: it commits user/unbind_email with only the
 * entered value, hides the code views, and shows the reply through showResult.
 */
package com.dornebex.usercenter;

import android.content.Context;

/**
 * The unband_email form: user/unbind_email.
 */
public class UnBandEmailDialog extends BandPhoneDialog implements UnBandEmailView {
    public UnBandEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected String commitUrl() {
        return "user/unbind_email";
    }

    @Override
    protected String titleName() {
        return "sh_unband_email";
    }

    @Override
    protected boolean needsCode() {
        return false;
    }

    @Override
    public void receiveUserUnBandEmail(int actionType, String userInfo) {
        showResult(actionType, userInfo);
    }
}
