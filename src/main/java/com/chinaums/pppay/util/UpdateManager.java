package com.chinaums.pppay.util;

import android.content.Context;
import android.os.Handler;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

/** Asks the payment server for the plug-in's latest version; with none newer, the caller goes on (what 1000). */
public class UpdateManager {
    /** This plug-in's version. */
    public static final int VERSION_CODE = 1;
    private final Context context;
    private final Handler handler;

    public static class VersionRequest extends BaseRequest {
        public String versionCode = String.valueOf(VERSION_CODE);

        public VersionRequest() {
            msgType = "GetPluginVersion";
        }
    }

    public static class VersionResponse extends BaseResponse {
        public String versionCode, downloadUrl;
    }

    public UpdateManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void checkVersionUpdate() {
        NetManager.sendRequest(context, new VersionRequest(), NetManager.TIMEOUT.SLOW, VersionResponse.class, false, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                VersionResponse r = (VersionResponse) response;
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
}
