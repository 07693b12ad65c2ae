/*
 * Reuses the phone binding form for e-mail: it commits user/bind_email with only the entered
 * value, hides the code field and button, and shows the reply through showResult.
 */
package com.dornebex.usercenter;

import android.content.Context;

/**
 * The band_email form: user/bind_email.
 */
public class BandEmailDialog extends BandPhoneDialog implements BandEmailView {
    public BandEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected String commitUrl() {
        return "user/bind_email";
    }

    @Override
    protected String titleName() {
        return "sh_band_email";
    }

    @Override
    protected boolean needsCode() {
        return false;
    }

    @Override
    public void receiveUserBandEmail(int actionType, String userInfo) {
        showResult(actionType, userInfo);
    }
}
