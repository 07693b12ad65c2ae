package com.chinaums.pppay.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinaums.pppay.R;

/**
 * Runs a task in the background behind a loading dialog, which closes when the task is done or
 * after the given time. With no task nothing is on its way, and no dialog covers the screen.
 */
public class LoadingTask {
    private final Context context;
    private final Runnable task;
    private final long timeoutMs;

    public LoadingTask(Context context, Runnable task, long timeoutMs) {
        this.context = context;
        this.task = task;
        this.timeoutMs = timeoutMs;
    }

    public void show() {
        if (task == null) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.connect_internet));
        dialog.setCancelable(true);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) dialog.dismiss();
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.post(close);
            }
        }).start();
        handler.postDelayed(close, timeoutMs);
    }
}
