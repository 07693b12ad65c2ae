/*
 * Declares pay callbacks for success, failure with code and message, or error.
 */
package com.dornebex.sdk.callback;

public interface PayCallback {
    void onPaySuccess(int code, String msg);

    void onPayFailed(int code, String msg);

    void onPayError(String msg);
}
