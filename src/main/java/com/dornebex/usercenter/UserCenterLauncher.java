/*
 * Decides how the user center opens. When SDKSettings.isThirdLogin is false, it shows a native
 * alert with an info message and a single confirm button. Otherwise it hands control to the caller
 * through SdkCallback with the "openThirdUserCenter" tag.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.third.base.SdkCallback;

/**
 * 类说明     用户中心界面显示启动者
 */
public class UserCenterLauncher {

    public static void showUserCenter(Activity context, final SdkCallback callback) {

        // The callback is not called in this branch, so the caller gets no result. The return
        // stops the callback below from also running.
        if (!SDKSettings.isThirdLogin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(ResourceUtil.getStringId(context, "shsdk_usercenter_info")));
            builder.setTitle(context.getString(ResourceUtil.getStringId(context, "shsdk_usercenter")));
            builder.setPositiveButton(context.getString(ResourceUtil.getStringId(context, "shsdk_sure")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirm button only closes the alert; nothing else happens.
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        callback.onUserCenterCallback(true, "openThirdUserCenter");
    }
}
