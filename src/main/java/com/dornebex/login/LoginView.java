/*
 * Declares the callback that receives a login's result code and message.
 */
package com.dornebex.login;

import com.dornebex.base.BaseView;

public interface LoginView extends BaseView {
    void receiveUserLogin(int code, String message);
}
