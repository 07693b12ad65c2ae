/*
 * Turns resource names into ids at run time: each getter fixes the resource type and shares one
 * lookup in the context's own package.
 */
package com.dornebex.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getStringId(Context context, String name) {
        return getIdByName(context, "string", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, so callers receive 0
     * rather than an error.
     */
    private static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
