/*
 * Declares two callbacks without arguments for a logout's failure or success.
 */
package com.dornebex.sdk.callback;

public interface LogoutCallback {
    void onLogoutFailed();

    void onLogoutSuccess();
}
