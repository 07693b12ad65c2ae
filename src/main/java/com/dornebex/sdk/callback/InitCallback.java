/*
 * Declares callbacks for an init error, success or failure, with messages.
 */
package com.dornebex.sdk.callback;

public interface InitCallback {
    void onInitError(String msg);

    void onInitSuccess(int code, String msg);

    void onInitFailed(int code, String msg);
}
