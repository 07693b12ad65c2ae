/*
 * Asks the payment server through NetManager for the plug-in's version and compares the reply with
 * VERSION_CODE (1). The handler variant shows a toast when the reply names a newer version. It
 * then sends message 1000 on success, error or timeout alike. The DownloadManager variant enqueues
 * the APK when the reply names a newer version and a URL. It then registers a one-shot receiver on
 * the application context for that download's completion, which calls done(). Every other outcome
 * calls done() at once, and done() broadcasts DOWNLOAD_RESULT to this package.
 */
package com.chinaums.pppay.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

/**
 * Asks the payment server for the plug-in's latest version. With a handler: the caller goes on (what
 * 1000). With a DownloadManager: a newer version is downloaded; "com.chinaums.pppay.download.result"
 * is broadcast when it is done, or at once when there is none.
 */
public class UpdateManager {
    /** This plug-in's version. */
    public static final int VERSION_CODE = 1;
    private final Context context;
    private final Handler handler;

    public static class VersionRequest extends BaseRequest {
        /**
         * Built from VERSION_CODE on each new request, so it is sent as the string "1".
         */
        public String versionCode = String.valueOf(VERSION_CODE);

        public VersionRequest() {
            msgType = "GetPluginVersion";
        }
    }

    public static class VersionResponse extends BaseResponse {
        public String versionCode, downloadUrl;
    }

    /**
     * Action of the completion broadcast, limited to this app's package by setPackage in done().
     */
    public static final String DOWNLOAD_RESULT = "com.chinaums.pppay.download.result";

    public UpdateManager(Context context) {
        this(context, null);
    }

    public UpdateManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void checkVersionUpdate() {
        // Each of the three callbacks ends in message 1000, so the handler hears once per check
        // whatever happens. The one-argument constructor leaves handler null, so this variant
        // needs the two-argument constructor.
        NetManager.sendRequest(context, new VersionRequest(), NetManager.TIMEOUT.SLOW, VersionResponse.class, false, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                VersionResponse r = (VersionResponse) response;
                // The toast needs errCode "0000" and a decimal versionCode above VERSION_CODE. For
                // example "2" > 1 shows it, while "1" shows nothing.
                if ("0000".equals(r.errCode) && !Common.isNullOrEmpty(r.versionCode)
                        && Integer.parseInt(r.versionCode) > VERSION_CODE) {
                    DialogUtil.showToast(context, "发现新版本");
                }
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onTimeout(Context context) {
                handler.sendEmptyMessage(1000);
            }
        });
    }

    public void checkVersionUpdate(final DownloadManager downloads) {
        NetManager.sendRequest(context, new VersionRequest(), NetManager.TIMEOUT.SLOW, VersionResponse.class, false, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                VersionResponse r = (VersionResponse) response;
                // errCode is not looked at here. A versionCode of "1" (1 ≤ 1), or no versionCode,
                // or no URL leaves nothing to download, so the result is broadcast at once.
                if (Common.isNullOrEmpty(r.versionCode) || Integer.parseInt(r.versionCode) <= VERSION_CODE || Common.isNullOrEmpty(r.downloadUrl)) {
                    done();
                    return;
                }
                // The id lets the receiver pick this download out of every completion broadcast.
                // The file lands in the app's external files directory as pppay-<versionCode>.apk,
                // for example pppay-2.apk.
                final long id = downloads.enqueue(new DownloadManager.Request(Uri.parse(r.downloadUrl))
                        .setDestinationInExternalFilesDir(context, null, "pppay-" + r.versionCode + ".apk"));
                BroadcastReceiver complete = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // Other downloads' completions are ignored; -1 is the value used when the
                        // extra is missing.
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                            // Unregistering on the first match makes the receiver fire once.
                            // done() follows without looking at the download's status.
                            c.getApplicationContext().unregisterReceiver(this);
                            done();
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Registered on the application context, the same one it is unregistered from, so
                // it does not depend on the calling activity.
                context.getApplicationContext().registerReceiver(complete, filter);
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                done();
            }

            @Override
            public void onTimeout(Context context) {
                done();
            }
        });
    }

    private void done() {
        // setPackage keeps the broadcast inside this app.
        context.sendBroadcast(new Intent(DOWNLOAD_RESULT).setPackage(context.getPackageName()));
    }
}
