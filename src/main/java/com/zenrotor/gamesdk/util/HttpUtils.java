/*
 * Downloads a URL into a local file, sending a progress message to the SDK's main handler for
 * every chunk written. It also sums the content lengths that servers report for each plugin URL in
 * a map. downloadFile and getTotalSize share no state, and each opens its own plain GET connection
 * with a 10 second connect timeout.
 */
package com.zenrotor.gamesdk.util;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.model.SdkPluginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    /**
     * Always returns an empty string and makes no request.
     */
    public static String postHttp() {
        return "";
    }


    /**
     * Returns true only when the server answers 200 and the whole body is copied. A failed file
     * creation, any other status or any exception is logged and gives false.
     */
    public static boolean downloadFile(String url, String path) {

        File file = new File(path);
        // The target file must exist or be creatable before any network work starts, so a bad path
        // fails without opening a connection.
        if (!FileUtils.createOrExistsFile(path)) {
            Logger.e("下载失败，新文件创建失败：" + file.getAbsolutePath());
            return false;
        }

        // This is a template message: each chunk sends a fresh copy, because one Message instance
        // cannot be queued twice.
        Message msg = Message.obtain();
        msg.what = InnerSdkManager.SDK_DOWN_PROGRESS;

        boolean b = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(10000);
            conn.connect();

            int code = conn.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // The copy runs in 1024-byte chunks. A 2500-byte body sends three messages with
                // arg1 of 1024, 1024 and 452, so a receiver can add up arg1 to get the bytes
                // written.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                    Message message = new Message();
                    message.copyFrom(msg);
                    message.arg1 = len;
                    InnerSdkManager.getInstance().mainHandler.sendMessage(message);
                }
                b = true;
            } else {
                Logger.e("下载失败，状态码是：" + conn.getResponseCode());
                b = false;
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger.e("下载失败，原因是：" + e.toString());
        } finally {
            CloseUtils.closeIO(inputStream, outputStream);
        }
        return b;
    }

    /**
     * Entries with an empty or non-HTTP(S) URL are skipped, and so are requests that throw. A null
     * or empty map gives 0.
     */
    public static int getTotalSize(Map<String, SdkPluginInfo> infoMap) {
        int total = 0;
        HttpURLConnection conn;

        if (infoMap != null && infoMap.size() > 0) {
            for (String key : infoMap.keySet()) {
                SdkPluginInfo info = infoMap.get(key);

                try {
                    if (TextUtils.isEmpty(info.getUrl()) || !(URLUtil.isHttpsUrl(info.getUrl()) || URLUtil.isHttpUrl(info.getUrl())))
                        continue;

                    conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                    conn.setDoInput(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    // A reply without a length (-1) adds nothing.
                    total += Math.max(conn.getContentLength(), 0);
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return total;
    }
}
