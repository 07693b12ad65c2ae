/*
 * Builds a solid rounded-rectangle drawable. The radius is in pixels, and Color.parseColor throws
 * IllegalArgumentException for a colour string it cannot parse.
 */
package com.dornebex.util.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {
    /** A rounded button background in the given colour (#RRGGBB). */
    public static Drawable generateButtonshare(int radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
