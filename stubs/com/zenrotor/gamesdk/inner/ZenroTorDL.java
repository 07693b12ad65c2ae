package com.zenrotor.gamesdk.inner;

import android.os.Message;

import com.zenrotor.gamesdk.model.SdkPluginInfo;
import com.zenrotor.gamesdk.util.HttpUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the loader of the downloadable core plug-in (outside, not to be had here). The
 * stand-in core is built in; the loader still asks the channel server (channel/core on the union
 * server) whether a newer plug-in is offered, and if so asks the user through the host's update
 * dialog and downloads it with HttpUtils, reporting its size and progress to InnerSdkManager.
 */
public class ZenroTorDL {
    private static final ZenroTorDL INSTANCE = new ZenroTorDL();

    public static ZenroTorDL getInstance() {
        return INSTANCE;
    }

    /** Runs on a worker thread; false when an offered update could not be downloaded. */
    public boolean load() {
        InnerSdkManager manager = InnerSdkManager.getInstance();
        JSONObject offer;
        try {
            offer = ZenroTorCore.fetch(manager.getActivity(), "channel/core");
        } catch (Exception e) {
            return true;
        }
        String url = offer.optString("url");
        if (url.isEmpty()) return true;
        manager.mainHandler.obtainMessage(InnerSdkManager.SDK_DOWN_UPDATE_DESC, offer.optString("desc")).sendToTarget();
        Thread loader = Thread.currentThread();
        synchronized (loader) {
            manager.mainHandler.obtainMessage(InnerSdkManager.SDK_UPDATE, loader).sendToTarget();
            while (!manager.toDown) {
                try {
                    loader.wait();
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        Map<String, SdkPluginInfo> parts = new HashMap<String, SdkPluginInfo>();
        parts.put("core", new SdkPluginInfo(url));
        Message size = manager.mainHandler.obtainMessage(InnerSdkManager.SDK_DOWN_ALL_SIZE);
        size.arg1 = HttpUtils.getTotalSize(parts);
        size.sendToTarget();
        boolean ok = HttpUtils.downloadFile(url, new File(manager.getAppContext().getFilesDir(), "zenrotor/core.dex").getPath());
        manager.mainHandler.sendEmptyMessage(ok ? InnerSdkManager.SDK_DOWN_SUCCESS : InnerSdkManager.SDK_DOWN_FAIL);
        return ok;
    }
}
