package com.zenrotor.huounion.sdk.pay;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/** Opens the page's link ({"url":...} or the link itself) in the browser. */
class OutWebTask implements Runnable {
    final RKCommonJsForLlq llq;
    final String info;

    OutWebTask(RKCommonJsForLlq llq, String info) {
        this.llq = llq;
        this.info = info;
    }

    @Override
    public void run() {
        String url = info;
        try {
            url = new JSONObject(info).optString("url", info);
        } catch (Exception e) {
            // The link itself.
        }
        llq.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
