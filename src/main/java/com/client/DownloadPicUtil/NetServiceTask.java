package com.client.DownloadPicUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image and hands the bitmap to the handler, on the thread that runs it.
 */
public class NetServiceTask implements Runnable {
    private final String url;
    private final DownLoadPostHandler handler;

    public NetServiceTask(String url, DownLoadPostHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) handler.PostHandler(bitmap);
        } catch (Exception e) {
            Log.i("SHLog", "download " + url + " failed: " + e);
        }
    }
}
