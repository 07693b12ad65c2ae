package com.zenrotor.huounion.sdk.storage;

import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.local.preference.AppPreference;

/** What the union SDK keeps on the device: the privacy agreement ("" until agreed). */
public class SdkStorage {
    private static final SdkStorage INSTANCE = new SdkStorage();

    public static SdkStorage getInstance() {
        return INSTANCE;
    }

    public String getPrivacyAgreement() {
        return new AppPreference(AppContextHelper.getContext()).getPrefAgreePrivacyPolicy();
    }

    public void setPrivacyAgreement(String value) {
        new AppPreference(AppContextHelper.getContext()).setPrefAgreePrivacyPolicy(value);
    }
}
