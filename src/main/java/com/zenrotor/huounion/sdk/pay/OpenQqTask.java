/*
 * Opens a QQ chat with the given number from the handler thread, and falls back to a toast when
 * the link cannot be opened.
 */
package com.zenrotor.huounion.sdk.pay;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class OpenQqTask implements Runnable {
    final RKCommonJsForLlq owner;

    final String qq;

    OpenQqTask(RKCommonJsForLlq owner, String qq) {
        this.owner = owner;
        this.qq = qq;
    }

    @Override
    public void run() {

        try {
            // The number is appended without escaping, so it must already be valid inside a URI.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            // Any failure to start the chat, such as no activity handling this scheme, ends here
            // with the toast.
            Toast.makeText(owner.context, "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }
}
