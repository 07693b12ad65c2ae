/*
 * Declares the login request, built from one data string.
 */
package com.dornebex.login;

import com.dornebex.base.BasePresenter;

public interface LoginModel {
    BasePresenter.Request userLogin(String data);
}
