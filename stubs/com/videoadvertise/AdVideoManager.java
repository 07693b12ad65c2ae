package com.videoadvertise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the video ad SDK (an outside SDK that cannot be had here). Each ad is a plain
 * dialog naming its kind and slot: watching it to the end reports it shown, closing it reports it
 * closed, through the given callback.
 */
public class AdVideoManager {
    private static AdVideoManager manager;
    private boolean initialized;

    public static synchronized AdVideoManager defaultManager(Context context) {
        if (manager == null) manager = new AdVideoManager();
        return manager;
    }

    public void advertiseInit(Activity activity) {
        initialized = true;
    }

    public void exposeLoadRewardVideoAdA(Activity activity, String slot, AdVideoCallback callback) {
        show(activity, "video", slot, callback);
    }

    public void exposeLoadBannerExpressAd(Activity activity, String slot, AdVideoCallback callback) {
        show(activity, "banner", slot, callback);
    }

    public void exposeLoadInteractionExpressAd(Activity activity, String slot, AdVideoCallback callback) {
        show(activity, "screen", slot, callback);
    }

    private void show(Activity activity, final String kind, final String slot, final AdVideoCallback callback) {
        if (!initialized) {
            callback.onPlayFail(-1, kind + " " + slot + " not initialized");
            return;
        }
        new AlertDialog.Builder(activity).setTitle("AD " + kind).setMessage(slot).setCancelable(false)
                .setPositiveButton("watched", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPlaySuccess(0, kind + " " + slot + " shown");
                    }
                })
                .setNegativeButton("close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPlayFail(1, kind + " " + slot + " closed");
                    }
                }).show();
    }
}
