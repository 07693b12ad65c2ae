/*
 * Adds the floating ball straight into the activity's decor view, not as a separate system window.
 * Every added view is kept in a list so removeAllWindow can detach them all. The controller is
 * created on the first showFloatBall call, and until then getController returns null. While the
 * list holds a view, further showFloatBall calls do nothing. removeAllWindow empties the list so
 * the ball can be shown again.
 */
package com.dornebex.floatingView.window;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.usercenter.FloatH5Activity;
import com.dornebex.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's floating windows over the game: the floating ball, whose tap opens the SDK's H5
 * page and whose long press opens the user centre.
 */
public class FloatWindowManager {
    private static FloatWindowManager controller;
    private final List<View> windows = new ArrayList<View>();

    public static FloatWindowManager getController() {
        return controller;
    }

    /** Shows the floating ball over the activity, once. */
    public static synchronized void showFloatBall(final Activity activity) {
        if (controller == null) controller = new FloatWindowManager();
        // The class lock means two calls cannot both pass this check and add two balls.
        if (!controller.windows.isEmpty()) return;
        ImageView ball = new ImageView(activity);
        ball.setId(ResourceUtil.getId(activity, "sh_float_ball"));
        ball.setImageResource(ResourceUtil.getDrawableId(activity, "sh_logo"));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to this activity's onActivityResult under
                // FloatH5Activity.REQUEST_CODE.
                activity.startActivityForResult(new Intent(activity, FloatH5Activity.class), FloatH5Activity.REQUEST_CODE);
            }
        });
        ball.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SDKEntry.getSdkInstance().showUserCenter(activity);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // 48 dp converted to pixels; a density of 3.0 gives 144.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(ball,
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        controller.windows.add(ball);
    }

    public void removeAllWindow() {
        for (View window : windows) {
            // Views already detached are skipped, and the list is cleared in every case.
            if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
        }
        windows.clear();
    }
}
