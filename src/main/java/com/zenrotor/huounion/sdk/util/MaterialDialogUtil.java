/*
 * Builds AlertDialogs with a theme picked by API level and fixed button text colors, plus two
 * prompts that lead to dialing a number or opening app settings. Every builder goes through
 * getThemeAlertBuilder and then setupNegativeAndPositiveButtonColor. The create methods return
 * dialogs unshown, so the caller decides when to show them. showCallingDialog and
 * showAppSettingDialog show their own, keep the context only weakly in the click handler, and act
 * at once when the context is not an Activity.
 */
package com.zenrotor.huounion.sdk.util;

import android.app.Activity;

import com.zenrotor.gamesdk.util.SystemNavigator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

public class MaterialDialogUtil {
    /**
     * Single positive button with a text label. A null listener still closes the dialog on tap, as
     * AlertDialog buttons do by default.
     */
    public static AlertDialog createPositiveConfirm(Context context, String title, String message, String positiveButton, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveButton, positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * Same as the String version, but the label comes from a string resource id.
     */
    public static AlertDialog createPositiveConfirm(Context context, String title, String message, int positiveButtonRes, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveButtonRes, positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);

        return alertDialog;
    }

    /**
     * Single negative button with a resource label. The color hook still runs and simply finds no
     * positive button.
     */
    public static AlertDialog createNegativeConfirm(Context context, String title, String message, int negativeButtonRes, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeButtonRes, negativeListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * Shortcut that always makes the two-button dialog cancelable.
     */
    public static AlertDialog create(Context context, String title, String message, String negativeButton, DialogInterface.OnClickListener negativeListener, String positiveButton, DialogInterface.OnClickListener positiveListener) {
        return create(context, title, message, negativeButton, negativeListener, positiveButton, positiveListener, true);
    }

    /**
     * Core two-button builder that the convenience methods below reuse, each passing its own
     * labels, listeners and cancelable flag.
     */
    public static AlertDialog create(Context context, String title, String message, String negativeButton, DialogInterface.OnClickListener negativeListener, String positiveButton, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        AlertDialog alertDialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(negativeButton, negativeListener)
                .setPositiveButton(positiveButton, positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * Colors are applied on show because getButton returns null until the dialog has been shown
     * and its buttons exist. This replaces any OnShowListener set earlier, and a listener set
     * later drops the coloring.
     */
    public static void setupNegativeAndPositiveButtonColor(Context context, AlertDialog alertDialog) {
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A missing button stays null and is skipped, so one-button dialogs work too.
                if (null != dialog && dialog instanceof AlertDialog) {
                    AlertDialog mAlertDialog = (AlertDialog) dialog;
                    Button negativeButton = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if(null != negativeButton){
                        negativeButton.setTextColor(Color.parseColor("#333333"));
                    }
                    Button positiveButton = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if(null != positiveButton){
                        positiveButton.setTextColor(Color.parseColor("#459CFD"));
                    }
                }
            }
        });
    }

    /**
     * Both buttons only dismiss, so this acts as a plain message box that back press can also
     * close.
     */
    public static AlertDialog createShowMsg(Context context, String title, String message) {
        return create(context, title, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Not cancelable: the user must tap a button. The built-in cancel button only dismisses, and
     * the caller's listener handles the positive choice.
     */
    public static AlertDialog createDefaultConfirm(Context context, String title, String message, String positiveButton, DialogInterface.OnClickListener positiveListener) {
        return create(context, title, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, positiveButton, positiveListener, false);
    }

    /**
     * Puts a custom view where the message would be, with fixed cancel and confirm labels and
     * caller-supplied listeners for both.
     */
    public static AlertDialog createDefaultViewConfirm(Context context,String title, View messageView, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener, boolean cancelable){
        AlertDialog alertDialog = getThemeAlertBuilder(context).setTitle(title)
                .setView(messageView)
                .setCancelable(cancelable)
                .setNegativeButton("取消", negativeListener)
                .setPositiveButton("确定", positiveListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, alertDialog);
        return alertDialog;
    }

    /**
     * API 22 and up gets the device-default light alert theme, 21 Material light, Honeycomb
     * through 20 Holo light, and anything lower the base dialog theme.
     */
    public static AlertDialog.Builder getThemeAlertBuilder(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            return new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        }
    }

    public static void showCallingDialog(Context context, final String mobile) {
        if (context instanceof Activity) {
            // Only the click handler holds the context weakly; if it has been collected, the tap
            // does nothing.
            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
            AlertDialog dialog = MaterialDialogUtil.getThemeAlertBuilder(context)
                    .setMessage(mobile)
                    .setPositiveButton("呼叫", (dialog1, which) -> {
                        // The dialog closes itself after this tap, as AlertDialog buttons do by
                        // default, so no dismiss call appears here.
                        Context superContext;
                        if ((superContext = contextWeakReference.get()) != null) {
                            SystemNavigator.dial(superContext, mobile);
                        }
                    })
                    .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                    .create();
            MaterialDialogUtil.setupNegativeAndPositiveButtonColor(context,dialog);
            // An Activity that is already finishing gets no dialog and no dial action.
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            // No prompt for a non-Activity context: SystemNavigator.dial runs at once.
            SystemNavigator.dial(context, mobile);
        }
    }

    /**
     * Same flow as showCallingDialog, except that confirming, or a non-Activity context, opens app
     * settings through SystemNavigator instead of dialing.
     */
    public static void showAppSettingDialog(Context context, String configInfo) {
        if (context instanceof Activity) {
            WeakReference<Context> contextWeakReference = new WeakReference<>(context);
            AlertDialog dialog = MaterialDialogUtil.getThemeAlertBuilder(context)
                    .setMessage(configInfo)
                    .setPositiveButton("去设置", (dialog1, which) -> {
                        Context superContext;
                        if ((superContext = contextWeakReference.get()) != null) {
                            SystemNavigator.appSetting(superContext);
                        }
                    })
                    .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                    .create();
            MaterialDialogUtil.setupNegativeAndPositiveButtonColor(context,dialog);
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            SystemNavigator.appSetting(context);
        }
    }
}
