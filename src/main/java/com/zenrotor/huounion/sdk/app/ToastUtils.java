/*
 * Posts to the main looper, so callers off the UI thread can show toasts; it uses the application
 * context.
 */
package com.zenrotor.huounion.sdk.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    /** Shows the message; callable from any thread. */
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
