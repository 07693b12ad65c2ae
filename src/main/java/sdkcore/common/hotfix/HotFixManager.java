/*
 * Posts the game id and version to the SDK server's "sdk/hotfix" path and only logs the patch URL
 * from the reply, or "none". The singleton is created once and ignores its context; nothing here
 * downloads or applies a patch.
 */
package sdkcore.common.hotfix;

import android.content.Context;

import com.dornebex.sdk.SDKManager;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

import org.json.JSONObject;

/**
 * Asks the SDK server for a hot fix of this game version.
 */
public class HotFixManager {
    private static HotFixManager instance;

    public static synchronized HotFixManager getInstance(Context context) {
        if (instance == null) instance = new HotFixManager();
        return instance;
    }

    public void hotFixRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("gameId", SDKSettings.gameId).put("version", SDKSettings.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKManager.post("sdk/hotfix", params, new SDKManager.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                // A null reply, a reply without a "data" object, or data without "patch_url" all
                // end as an empty URL, which logs as "none".
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                String patchUrl = data == null ? "" : data.optString("patch_url");
                SHLog.i("hotfix: " + (patchUrl.isEmpty() ? "none" : patchUrl));
            }
        });
    }
}
