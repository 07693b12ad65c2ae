/*
 * Builds AlertDialogs with a light system theme chosen by API level, and recolors their negative
 * and positive buttons once they are shown. Every factory goes through getThemeAlertBuilder and
 * then setupNegativeAndPositiveButtonColor, so callers get the colors without an extra call. The
 * create and confirm methods return the dialog unshown. showAppSettingDialog and showCallingDialog
 * show it at once and hold the context only weakly for their button actions.
 */
package com.zenrotor.gamesdk.util;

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
     * Same as the eight-argument create with cancelable set to true, so the back key can close the
     * dialog.
     */
    public static AlertDialog create(Context context, String title, String msg,
                                     String negativeName, DialogInterface.OnClickListener negativeListener,
                                     String positiveName, DialogInterface.OnClickListener listener) {

        return create(context, title, msg, negativeName, negativeListener, positiveName, listener, true);
    }

    public static AlertDialog create(Context context, String title, String msg,
                                     String negativeName, DialogInterface.OnClickListener negativeListener,
                                     String positiveName, DialogInterface.OnClickListener listener, boolean cancelable) {

        // Both listeners go straight to the builder, and AlertDialog dismisses after any button
        // click, so a null listener just closes the dialog.
        AlertDialog dialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(msg).setCancelable(cancelable)
                .setNegativeButton(negativeName, negativeListener)
                .setPositiveButton(positiveName, listener).create();

        setupNegativeAndPositiveButtonColor(context,dialog);

        return dialog;
    }


    public static AlertDialog createDefaultConfirm(Context context, String title, String msg,
                                                   String positiveName, DialogInterface.OnClickListener positiveListener) {
        // Cancel only dismisses, and the dialog is not cancelable, so the user has to press one of
        // the two buttons to leave it.
        return create(context, title, msg, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, positiveName, positiveListener, false);
    }

    /**
     * 对话框,有确定和取消按钮，里面装载一个View对象
     *
     * @param cancel                 取消按钮监听器
     * @param sure                   确定按钮监听器
     * @param isCancelable 对话框是否可取消
     */
    public static AlertDialog createDefaultViewConfirm(Context context, String title, View view,
                                                       DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener sure,
                                                       boolean isCancelable) {
        // The button labels are fixed. Only the listeners and the content view are supplied by the
        // caller.
        AlertDialog dialog = getThemeAlertBuilder(context).setTitle(title)
                .setView(view)
                .setCancelable(isCancelable)
                .setNegativeButton("取消", cancel)
                .setPositiveButton("确定", sure).create();

        setupNegativeAndPositiveButtonColor(context, dialog);

        return dialog;
    }

    public static AlertDialog createPositiveConfirm(Context context, String title, String msg,
                                                    int resIdPositiveName,
                                                    DialogInterface.OnClickListener positiveListener, boolean cancelable) {

        // Only a positive button is added, and its label comes from a string resource id.
        AlertDialog dialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(resIdPositiveName, positiveListener).create();

        setupNegativeAndPositiveButtonColor(context, dialog);
        return dialog;
    }

    public static AlertDialog createNegativeConfirm(Context context, String title, String msg,
                                                    int resIdNegativeName,
                                                    DialogInterface.OnClickListener negativeListener, boolean cancelable) {

        // Only a negative button is added, and its label comes from a string resource id.
        AlertDialog dialog = getThemeAlertBuilder(context).setTitle(title)
                .setMessage(msg).setCancelable(cancelable)
                .setNegativeButton(resIdNegativeName, negativeListener).create();

        setupNegativeAndPositiveButtonColor(context, dialog);
        return dialog;
    }

    public static AlertDialog createShowMsg(Context context,String title, String msg) {

        // Both buttons only dismiss, so this just shows a message. The dialog is returned
        // cancelable and not yet shown.
        return  MaterialDialogUtil.create(context,
                title,
                msg,
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }, true);
    }

    public static AlertDialog.Builder getThemeAlertBuilder(Context context) {
        // Picks a theme by the running API level: DeviceDefault light alert from 22, Material
        // light alert on 21, Holo light from 11, and the plain dialog theme below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);

        } else {
            return new AlertDialog.Builder(context, android.R.style.Theme_Dialog);

        }
    }

    public static void setupNegativeAndPositiveButtonColor(Context context, AlertDialog dialog) {
        // The buttons are looked up in the show callback, after the dialog has set up its content.
        // This replaces any show listener set earlier, and a later one would replace it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (dialogInterface == null || !(dialogInterface instanceof AlertDialog)) {
                    return;
                }

                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(btnNegative != null) {
                    // Negative text becomes dark gray and positive text becomes blue, each only
                    // when getButton returns a button.
                    btnNegative.setTextColor(Color.parseColor("#333333"));
                }

                Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if(btnPositive != null) {
                    btnPositive.setTextColor(Color.parseColor("#459CFD"));
                }
            }
        });
    }


    public static void showAppSettingDialog(Context context, String title) {
        // The weak reference lets the context be collected while the dialog is still alive. A
        // click after that does nothing.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        AlertDialog dialog = MaterialDialogUtil.getThemeAlertBuilder(context)
                .setMessage(title)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Context context = contextWeakReference.get();
                        if(context == null) {
                            return;
                        }
                        // Settings navigation is handed to SystemNavigator, and the dialog closes
                        // itself after the click.
                        SystemNavigator.appSetting(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        dialog.show();
    }

    public static void showCallingDialog(Context context, final String fullMobile) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        // The number is shown as the message and passed unchanged to SystemNavigator.dial when the
        // call button is pressed.
        AlertDialog dialog = MaterialDialogUtil.getThemeAlertBuilder(context)
                .setMessage(fullMobile)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Context context = contextWeakReference.get();
                        if(context == null) {
                            return;
                        }
                        SystemNavigator.dial(context, fullMobile);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        dialog.show();
    }
}
