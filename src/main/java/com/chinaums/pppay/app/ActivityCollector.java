/*
 * Keeps one shared list of open activities and the application context, which addActivity sets
 * again from each activity it adds. finishAll finishes every listed activity that is not already
 * finishing, then empties the list. popActivity drops the last added entry without finishing it.
 */
package com.chinaums.pppay.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The plug-in's open screens, so that a finished flow closes them together. */
public class ActivityCollector {
    private static final ActivityCollector instance = new ActivityCollector();
    private static Context appContext;
    private final List<Activity> activities = new ArrayList<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ActivityCollector getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        init(activity);
        // A second add of the same activity is ignored, so finishAll calls finish once per
        // activity.
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void popActivity() {
        if (!activities.isEmpty()) activities.remove(activities.size() - 1);
    }

    public void finishAll() {
        // Loops over a copy, so changes to the list while activities finish do not disturb the
        // loop.
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) a.finish();
        }
        activities.clear();
    }
}
