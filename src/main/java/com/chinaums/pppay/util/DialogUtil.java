/*
 * Shows short toasts, keeps at most one loading dialog in a static field, and passes two-button
 * confirm dialogs on to Common.
 */
package com.chinaums.pppay.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** Toasts, the one loading dialog and confirm dialogs. */
public class DialogUtil {
    /**
     * Style codes for showLoading: only the first keeps the window's default dim, and the others
     * set the dim to zero.
     */
    public static final int dialogLoadingRotationStyleCode = 1;
    public static final int dialogLoadingTransparentRotationStyleCode = 2;
    public static final int dialogLoadingTransparentRotationBottonStyleCode = 3;
    private static ProgressDialog loading;

    public static void showToast(Context context, String msg) {
        // Null or empty text shows nothing.
        if (msg != null && msg.length() > 0) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showLoading(Context context, int strRes, boolean cancelable, int styleCode) {
        // Any earlier dialog is dismissed first, so a second call replaces it rather than
        // stacking.
        cancelLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(context.getString(strRes));
        loading.setCancelable(cancelable);
        if (styleCode != dialogLoadingRotationStyleCode) loading.getWindow().setDimAmount(0f);
        loading.show();
    }

    public static void cancelLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (RuntimeException e) {
                // its screen has gone already
            }
            // The field is cleared even when dismiss threw, so the next showLoading starts fresh.
            loading = null;
        }
    }

    /** The right button is the positive one; a null left text leaves it out. */
    public static void showConfirmDialog(Context context, String title, String msg, int gravity, String leftText,
                                         String rightText, View.OnClickListener left, View.OnClickListener right) {
        // The right text and listener are passed before the left ones, the reverse of this
        // method's own parameter order.
        Common.showTwoButtonsWithTitleDialog(context, title, msg, rightText, leftText, 0, 0, gravity, 0, false, right, left);
    }
}
