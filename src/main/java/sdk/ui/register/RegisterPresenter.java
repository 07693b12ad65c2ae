/*
 * Checks the registration input and sends it as a request whose parameters ParamsUtil builds from
 * the game and channel ids and the entered values. Replies come back in onRequestResult and go to
 * the view's receiveRegister, except for a code request that succeeds.
 */
package sdk.ui.register;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.util.ParamsUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

/**
 * Registration by account or by phone, and the phone's verification code.
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {
    @Override
    protected void onRequestResult(String url, int code, String result, String extra) {
        // A sent code needs no answer: it is on its way to the phone.
        if (getView() == null || (url.equals("user/phone_code") && code == 0)) return;
        getView().receiveRegister(code, result);
    }

    /** Registers the account (phone empty) or the phone with its code. */
    public void register(Context context, String account, String password, String phone, String code) {
        if (!canRequest(context)) return;
        // A non-null phone selects phone registration, so account registration must pass null for
        // phone, not an empty string, which would fail the empty check below.
        boolean byPhone = phone != null;
        if (TextUtils.isEmpty(byPhone ? phone : account) || TextUtils.isEmpty(password) || (byPhone && TextUtils.isEmpty(code))) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_account_pwd_login_null")));
            return;
        }
        // Passwords must be 6 to 15 characters long: "abcde" (5) is refused, while "abcdef" (6)
        // passes.
        if (password.length() < 6 || password.length() > 15) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_regist_pwd_error")));
            return;
        }
        String data = ParamsUtil.getRegisterAndLoginParams(new String[]{SDKSettings.gameId, SDKSettings.channelId},
                byPhone ? new String[]{phone, password, code} : new String[]{account, password}, null, true);
        sendRequest(new Request(byPhone ? "user/phone_register" : "user/register", data),
                context.getString(ResourceUtil.getStringId(context, "shsdk_login_ing")));
    }

    public void getPhoneCode(Context context, String phone) {
        if (!canRequest(context)) return;
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_phone_input")));
            return;
        }
        // A code request sends only the phone, without the game and channel ids, and passes false
        // as the last flag where registration passes true.
        sendRequest(new Request("user/phone_code", ParamsUtil.getRegisterAndLoginParams(null, new String[]{phone}, null, false)),
                context.getString(ResourceUtil.getStringId(context, "shsdk_phone")));
    }
}
