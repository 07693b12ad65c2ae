/*
 * Builds the login request by pairing the fixed user/login path with the caller's data string.
 */
package com.dornebex.login;

import com.dornebex.base.BasePresenter;

public class LoginModelImpl implements LoginModel {
    @Override
    public BasePresenter.Request userLogin(String data) {
        return new BasePresenter.Request("user/login", data);
    }
}
