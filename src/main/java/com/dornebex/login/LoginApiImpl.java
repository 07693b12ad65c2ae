/*
 * Builds each password request by pairing a fixed server path, user/pwd_getback2 or
 * user/pwd_change, with the caller's unchanged data string.
 */
package com.dornebex.login;

import com.dornebex.base.BasePresenter;

public class LoginApiImpl implements LoginApi {
    @Override
    public BasePresenter.Request userFindPwd(String data) {
        return new BasePresenter.Request("user/pwd_getback2", data);
    }

    @Override
    public BasePresenter.Request userModifyPwd(String data) {
        return new BasePresenter.Request("user/pwd_change", data);
    }
}
