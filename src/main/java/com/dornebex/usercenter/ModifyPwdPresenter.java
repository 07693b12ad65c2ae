/*
 * Checks the password-form inputs in a fixed order. It shows a toast for the first rule that fails
 * and stops there, otherwise it sends the account, old password and new password through LoginApi.
 * onResult matches the response by url and passes it to the attached ModifyPwdView.
 */
package com.dornebex.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApi;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.util.ParamsUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

/**
 * 类说明    修改密码管理器
 */
public class ModifyPwdPresenter extends BasePresenter<ModifyPwdView> {

    private LoginApi loginApi;

    public ModifyPwdPresenter() {
        loginApi = new LoginApiImpl();
    }

    @Override
    protected void onResult(String url, int actionType, String result, String method) {
        // Only the "user/pwd_change" url is forwarded, and only while a view is attached.
        if (url.equals("user/pwd_change")) {
            if (getView() != null) {
                getView().receiveUserModifyPwd(actionType, result);
            }
        }
    }
    /**
     * 修改密码请求
     * @param context 上下文对象
     * @param account 游戏账号名
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     * @param confirmPwd 确认密码
     */
    public void userModifyPwd(Context context, String account, String oldPwd, String newPwd
            , String confirmPwd) {
        // canRequest is checked before any input, so a refused request shows no validation toast.
        if (!canRequest(context)) {
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(context, context.getString(ResourceUtil
                    .getStringId(context, "shsdk_band_need_account")));
            return;
        }
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(context, context.getString(ResourceUtil
                    .getStringId(context, "shsdk_modify_pwd_old_null")));
            return;
        }
        // The length check runs before the empty check, guarded by !isEmpty, so an empty new
        // password falls through to the next toast instead. Example: 5 characters fail, 6 and 15
        // pass, 16 fail.
        if (!TextUtils.isEmpty(newPwd) && (newPwd.length() < 6 || newPwd.length() > 15)) {
            String msg = context.getString(ResourceUtil.getStringId(context, "shsdk_regist_pwd_error"));
            ToastUtil.show(context, msg);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context
                    , "shsdk_modify_pwd_new_null")));
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context
                    , "shsdk_modify_pwd_confirm_null")));
            return;
        }
        // confirmPwd is known to be non-empty here. The match is exact and case-sensitive, so
        // "Abc123" and "abc123" fail.
        if (!confirmPwd.equals(newPwd)) {
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context
                    , "shsdk_modify_pwd_confirm_err")));
            return;
        }
        // Only account, old and new password are sent; confirmPwd is checked here and not sent. No
        // id group or type group is passed, and the flag is true.
        String param = ParamsUtil.getRegisterAndLoginParams(null
                , new String[]{account, oldPwd, newPwd}
                , null,true);
        executeRequest(loginApi.userModifyPwd(param), context.getString(ResourceUtil
                .getStringId(context, "shsdk_modify_pwd_ing")));
    }
}
