/*
 * Keeps at most one waiting dialog. show first hides any open dialog, so repeated calls never
 * stack them, and hide is harmless when nothing is shown. The dialog sits on the SDK's activity,
 * so it needs init first.
 */
package com.zenrotor.huounion.sdk.app;

import android.app.ProgressDialog;

import com.zenrotor.huounion.sdk.HuoUnionSDK;

/** The union SDK's waiting dialog. */
public class InnerSDK {
    private static final InnerSDK INSTANCE = new InnerSDK();
    private ProgressDialog dialog;

    public static InnerSDK getInstance() {
        return INSTANCE;
    }

    public void showProgressDialog() {
        hideProgressDialog();
        dialog = ProgressDialog.show(HuoUnionSDK.getInstance().getContext(), null, "请稍候…");
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
