package com.videoadvertise;

/**
 * Result of an ad of the video ad SDK (an outside SDK; see AdVideoManager's stand-in).
 */
public interface AdVideoCallback {
    void onPlaySuccess(int code, String msg);

    void onPlayFail(int code, String msg);
}
