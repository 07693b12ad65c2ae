/*
 * Hands the launching intent to the WeChat SDK, using an API object built with the payment
 * plug-in's app id, so the SDK can call onReq or onResp on this activity. The activity then
 * finishes at once and shows nothing of its own.
 */
package com.bzzj.ajs.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Where the WeChat app answers this app: a mini program's pay result goes to the payment plug-in. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, UnifyPayPlugin.getInstance(this).getAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only mini-program launch replies go to the plug-in's listener, with this activity as
        // context; any other response type is dropped.
        if (resp instanceof WXLaunchMiniProgram.Resp) UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
    }
}
