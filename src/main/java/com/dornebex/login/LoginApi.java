/*
 * Declares the password find and change requests, each built from one data string.
 */
package com.dornebex.login;

import com.dornebex.base.BasePresenter;

public interface LoginApi {
    BasePresenter.Request userFindPwd(String data);

    BasePresenter.Request userModifyPwd(String data);
}
