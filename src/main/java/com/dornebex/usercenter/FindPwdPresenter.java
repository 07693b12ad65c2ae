/*
 * Checks the find-password inputs, picks "mail" or "phone" from the contact text, builds the
 * request parameters with ParamsUtil, and sends them through LoginApi. The response comes back in
 * onResult and is passed to the attached FindPwdView.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApi;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.util.ParamsUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

/**
 * 类说明   找回密码管理器
 */
public class FindPwdPresenter extends BasePresenter<FindPwdView> {

    private LoginApi loginApi;

    public FindPwdPresenter() {
        loginApi = new LoginApiImpl();
    }

    @Override
    protected void onResult(String url, int actionType, String result, String method) {
        // Only the "user/pwd_getback2" url is forwarded. The getView null check covers a view that
        // detached before the response arrived.
        if (url.equals("user/pwd_getback2")) {
            if (getView() != null) {
                getView().receiveUserFindPwd(actionType, result);
            }
        }
    }
    /**
     * 找回密码请求
     * @param context 上下文对象
     * @param accountName 游戏账号名
     * @param bandinfo 绑定邮箱/手机号
     */
    public void userFindPwd(Context context, String accountName, String bandinfo) {
        // canRequest runs before the input checks, so when it refuses, no input toast is shown.
        if (!canRequest(context)) {
            return;
        }

        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.show(context, context.getString(ResourceUtil
                    .getStringId(context, "shsdk_band_need_account")));
            return;
        }
        // Rejects both null and "", the same as the TextUtils check used for the account.
        if (bandinfo==null||bandinfo.equals("")) {
            ToastUtil.show(context, context.getString(ResourceUtil
                    .getStringId(context, "shsdk_input_mailorphone")));
            return;
        }
        String type="phone";
        if (bandinfo.contains("@")) {
            type="mail";
        }
        // Passes three groups in order: game and channel ids, then account and contact, then type.
        // The last flag is false here, while ModifyPwdPresenter passes true.
        String param = ParamsUtil.getRegisterAndLoginParams(
                new String[]{SDKSettings.gameId, SDKSettings.channelId},
                new String[]{accountName, bandinfo},
                new String[]{type},false);
        String message = context.getString(ResourceUtil.getStringId(context, "shsdk_find_pwd_ing"));
        executeRequest(loginApi.userFindPwd(param), message);
    }
}
