/*
 * Looks up resource ids by name at runtime in the calling context's own package, and shows local
 * image files in an ImageView.
 */
package com.zenrotor.huounion.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

public class MResource {
    public static final String DRAWABLE = "drawable";
    public static final String LAYOUT = "layout";
    public static final String ID = "id";

    // fullName 形如 "R.layout.name"
    public static int getIdByName(Context context, String fullName){
        // Uses the second and third dot-separated parts as type and name, so "R.layout.main" looks
        // up layout "main". Fewer than three parts throws, and an unknown name gives 0.
        String[] name = fullName.split("\\.");
        return context.getResources().getIdentifier(name[2], name[1], context.getPackageName());
    }
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }

    public static void loadImgFromSDCard(ImageView imageView, String path) {
        // Does nothing for a null view, an empty path or a missing file. Exceptions from
        // setImageURI are printed, not thrown.
        if (null != imageView && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    imageView.setImageURI(Uri.fromFile(file));
                } catch (Exception ex) {
                    System.err.print(ex.getMessage());
                }
            }
        }
    }
}
