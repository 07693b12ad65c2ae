/*
 * Callback for a downloaded bitmap; NetServiceTask calls it only with a non-null bitmap.
 */
package com.client.DownloadPicUtil;

import android.graphics.Bitmap;

public interface DownLoadPostHandler {
    void PostHandler(Bitmap bitmap);
}
