package com.chinaums.pppay.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinaums.pppay.R;

/** A loading dialog that closes itself after the given time, or when the screen goes. */
public class LoadingTask {
    private final Context context;
    private final long timeoutMs;

    public LoadingTask(Context context, Object unused, long timeoutMs) {
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    public void show() {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.connect_internet));
        dialog.setCancelable(true);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) dialog.dismiss();
        }, timeoutMs);
    }
}
