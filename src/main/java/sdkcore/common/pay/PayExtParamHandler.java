/*
 * A main-looper handler: for a message with what 1, it reads the "url" entry of the message's map
 * and opens it in a viewing activity from the SDK's current activity. Every other message is
 * dropped.
 */
package sdkcore.common.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.SHLog;

import java.util.HashMap;

/**
 * Opens the pay URL that a pay backend hands back (message what 1, a map holding "url").
 */
public class PayExtParamHandler extends Handler {
    public PayExtParamHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) return;
        // String.valueOf turns a missing "url" entry into the text "null", which is then parsed as
        // the URI.
        String url = String.valueOf(((HashMap<String, Object>) msg.obj).get("url"));
        SHLog.i("pay ext url: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDKEntry.getSdkInstance().getCurrentActivity().startActivity(intent);
    }
}
