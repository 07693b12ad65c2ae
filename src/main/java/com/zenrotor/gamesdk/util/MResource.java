/*
 * Resolves resource names to ids in the app's own package, and getIdentifier gives 0 when nothing
 * matches.
 */
package com.zenrotor.gamesdk.util;

import android.content.Context;

public class MResource {

    /**
     * Expects a dotted form such as "R.layout.main", where the second part is the type and the
     * third is the name. Fewer than three parts throws.
     */
    public static int getIdByName(Context context, String className) {
        String[] parts = className.split("\\.");
        return context.getResources().getIdentifier(parts[2],parts[1],context.getPackageName());
    }

    public static int getIdByName(Context context, String type,String caseName) {
        return context.getResources().getIdentifier(caseName,type,context.getPackageName());
    }

}
