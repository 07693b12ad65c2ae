/*
 * Keeps at most one progress dialog: showDialog dismisses any current one before showing a new
 * one, and dismissDialog clears the reference.
 */
package com.zenrotor.gamesdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The one waiting dialog of the channel SDK. */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = ProgressDialog.show(context, null, msg);
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
