package com.third.base;

/**
 * Results of the aggregated core and of the third-party SDK, handed back to SDKEntry.
 */
public interface SdkCallback {
    void onLoginCallback(boolean success, String msg);

    void onInitCallback(boolean success, String msg);

    void onLogOutCallback(boolean success, String msg);

    void onPayInitCallback(boolean success, String msg);

    void onExitGameCallback(boolean success, String msg);

    void onUploadInfoCallback(boolean success, String msg);

    void onPayFinishCallback(boolean success, String msg);

    void onUserCenterCallback(boolean success, String msg);

    void onPayExtParamCallback(boolean success, Object obj, String msg);
}
