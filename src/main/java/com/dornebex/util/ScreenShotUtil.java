package com.dornebex.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ScreenShotUtil {
    /** Saves a picture of the dialog to the gallery; false when it could not be saved. */
    public static boolean shotByDialog(Context context, Dialog dialog) {
        try {
            View view = dialog.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "account", null) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
