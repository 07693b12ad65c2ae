/*
 * Downloads the package at the update info's URL to "update.apk" on a background thread, hashing
 * the bytes as they are written, and compares the MD5 hex with the expected value. The outcome is
 * posted to the main thread. A match first starts the package installer and then gives the
 * callback true; a failed download or a mismatch gives false with no install. apkFile is set
 * before the thread starts, so it can be read right after updateGame returns.
 */
package sdkcore.common.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dornebex.util.SHLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Forced update: downloads the game package, checks its md5 and starts its install.
 */
public class GameUpdater {
    private final Activity activity;
    private final UpdateInfo info;
    /** The downloaded package. */
    public File apkFile;

    public GameUpdater(Activity activity, UpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void updateGame(final UpdateCallback callback) {
        // The external cache is preferred; when getExternalCacheDir gives null, the internal cache
        // directory is used.
        apkFile = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "update.apk");
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    try (InputStream in = new URL(info.getUrl()).openStream(); OutputStream out = new FileOutputStream(apkFile)) {
                        byte[] buf = new byte[8192];
                        // Writing and hashing the same n bytes keeps the digest over exactly the
                        // file's contents.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            md5.update(buf, 0, n);
                        }
                    }
                    StringBuilder hex = new StringBuilder();
                    // Each digest byte becomes two lowercase hex digits, e.g. 0x0A gives "0a". The
                    // comparison ignores case, so an uppercase expected MD5 also matches.
                    for (byte b : md5.digest()) hex.append(String.format("%02x", b));
                    ok = hex.toString().equalsIgnoreCase(info.getMd5());
                } catch (Exception e) {
                    SHLog.i("update failed: " + e);
                }
                // Any exception leaves ok false, so a partly written file is reported as a
                // failure.
                final boolean result = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) install();
                        callback.callback(result);
                    }
                });
            }
        }.start();
    }

    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
