/*
 * Reuses the phone binding form to unbind a phone: it commits user/unbind_phone with the value and
 * the code, keeps the code views, and shows replies through showResult.
 */
package com.dornebex.usercenter;

import android.content.Context;

/**
 * The unband_phone form: user/unbind_phone.
 */
public class UnBandPhoneDialog extends BandPhoneDialog implements UnBandPhoneView {
    public UnBandPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected String commitUrl() {
        return "user/unbind_phone";
    }

    @Override
    protected String titleName() {
        return "sh_unband_phone";
    }

    @Override
    protected boolean needsCode() {
        return true;
    }

    @Override
    public void receiveUserUnBandPhone(int actionType, String userInfo) {
        showResult(actionType, userInfo);
    }

    @Override
    public void receiveUserUnBandPhoneGetCode(int actionType, String userInfo) {
        // Code replies get the same toast as in the binding form.
        receiveUserBandPhoneGetCode(actionType, userInfo);
    }
}
