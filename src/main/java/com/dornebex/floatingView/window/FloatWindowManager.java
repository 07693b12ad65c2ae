package com.dornebex.floatingView.window;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's floating windows that are shown over the game.
 */
public class FloatWindowManager {
    private static FloatWindowManager CONTROLLER;
    private final List<View> windows = new ArrayList<View>();

    public static FloatWindowManager getCONTROLLER() {
        return CONTROLLER;
    }

    public static synchronized FloatWindowManager create() {
        if (CONTROLLER == null) CONTROLLER = new FloatWindowManager();
        return CONTROLLER;
    }

    /** Adds a window over the activity's content. */
    public void addWindow(Activity activity, View window, ViewGroup.LayoutParams params) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(window, params);
        windows.add(window);
    }

    public void removeAllWindow() {
        for (View window : windows) {
            if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        }
        windows.clear();
    }
}
