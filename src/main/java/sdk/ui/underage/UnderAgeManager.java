/*
 * Posts the user id to user/age and reads a limit flag from the reply's data object. Each
 * getInstance call makes a new manager tied to the given activity, which supplies the tip text and
 * shows the toast.
 */
package sdk.ui.underage;

import android.app.Activity;

import com.dornebex.sdk.SDKManager;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

import org.json.JSONObject;

/**
 * Asks the SDK server whether the account is under age and limited, and tells the user so.
 */
public class UnderAgeManager {
    private final Activity activity;

    private UnderAgeManager(Activity activity) {
        this.activity = activity;
    }

    public static UnderAgeManager getInstance(Activity activity) {
        return new UnderAgeManager(activity);
    }

    public void requestShowUnderAgeView(String uid, final UnderAgeCallback callback, final boolean show) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKManager.post("user/age", params, new SDKManager.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONObject data = reply == null ? null : reply.optJSONObject("data");
                // A missing reply, missing data or a missing flag all count as not limited, so in
                // those cases the callback gets false.
                boolean limit = data != null && data.optBoolean("limit");
                if (limit && show) {
                    ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "sh_under_age_tip")));
                }
                // The callback is told in every case; show only decides whether the toast appears.
                callback.isLoginLimit(limit);
            }
        });
    }
}
