/*
 * Declares login callbacks: success with a LoginResult, failure with message, or error.
 */
package com.dornebex.sdk.callback;

import com.dornebex.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult result);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
