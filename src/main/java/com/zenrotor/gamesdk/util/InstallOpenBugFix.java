/*
 * Registers lifecycle callbacks, once per process, that close any newly created activity started
 * by the launcher intent while it is not the root of its task.
 */
package com.zenrotor.gamesdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the installer, a launcher activity can be started a second time over the running
 * game; that second copy closes itself.
 */
public class InstallOpenBugFix {
    private static boolean fixed;

    public static void bugFix(Application application) {
        // The flag makes repeated calls register only one set of callbacks.
        if (fixed) return;
        fixed = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                // All three must hold, which singles out a second launcher start that is not its
                // task's root; the first launch is the root and is kept.
                if (!activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(intent.getAction())) {
                    activity.finish();
                }
            }

            // The other lifecycle events need no handling.
            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
