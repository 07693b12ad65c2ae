/*
 * Shows this device's info and offers one button that sends a DeleteTrustDeviceAction request
 * carrying this device's id. The reply only produces a toast: the fixed removal text when errCode
 * is "0000", otherwise the server's errInfo. The screen stays open in both cases.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.DeleteTrustDeviceAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;

/** This device, trusted by the account; it can stop being trusted (the next payment checks the identity again). */
public class DevicesActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_devices);
        ((TextView) findViewById(R.id.devices_info)).setText(Common.getDeviceInfo(this));
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.devices_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteTrustDeviceAction.Request r = new DeleteTrustDeviceAction.Request();
                r.bizCode = "1";
                r.deviceId = Common.getDeviceId(DevicesActivity.this);
                // Only onSuccess is overridden, so timeouts and errors get NetCallback's own
                // handling; nothing here retries.
                NetManager.sendRequest(DevicesActivity.this, r, NetManager.TIMEOUT.SLOW, DeleteTrustDeviceAction.Response.class, new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        // The toast uses the callback's context. Any errCode other than "0000",
                        // including null, shows errInfo as it came.
                        DialogUtil.showToast(context, "0000".equals(response.errCode) ? getString(R.string.pppay_devices_removed) : response.errInfo);
                    }
                });
            }
        });
    }
}
