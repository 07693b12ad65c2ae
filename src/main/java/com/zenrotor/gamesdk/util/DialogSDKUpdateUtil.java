/*
 * Runs the update prompt. showDialog asks with a single non-cancelable download button, whose
 * click creates the progress dialog before calling the listener. setProgress and dismissDialog
 * then act on that shared static dialog.
 */
package com.zenrotor.gamesdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The core update: asks to download, then shows the progress. */
public class DialogSDKUpdateUtil {
    public interface OnDownListener {
        void down();
    }

    private static ProgressDialog progress;

    public static void showDialog(final Context context, String desc, final OnDownListener listener) {
        new AlertDialog.Builder(context).setTitle("更新").setMessage(desc).setCancelable(false)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Created before listener.down(), so progress reported by the download
                        // finds a dialog to update.
                        progress = new ProgressDialog(context);
                        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        // Max is 100, so setProgress expects a percentage: 40 fills 40%.
                        progress.setMax(100);
                        progress.setCancelable(false);
                        progress.show();
                        listener.down();
                    }
                }).show();
    }

    public static void setProgress(int percent) {
        // Does nothing before the button is pressed or after dismissDialog.
        if (progress != null) progress.setProgress(percent);
    }

    public static void dismissDialog() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }
}
