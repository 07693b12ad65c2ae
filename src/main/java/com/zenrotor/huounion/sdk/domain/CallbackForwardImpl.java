/*
 * Wraps the game's IHuoUnionSDKCallback and relays every SDK event to it, so the game always
 * receives each call on the main thread. Each handler logs the event and posts the call through
 * HuoUnionSDK.runOnMainThread, capturing its arguments as final locals for the posted Runnable.
 * When the wrapped callback is null, a handler does nothing beyond logging. Init is handled
 * differently: it may first open a notice page, and it is forwarded at most once, guarded by
 * isNotifyGameInited.
 */
package com.zenrotor.huounion.sdk.domain;

import android.text.TextUtils;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.ReflectUtils;

/**
 * 回调接口转发，游戏回调均切换到主线程执行
 */

public class CallbackForwardImpl implements IHuoUnionSDKCallback {

    private final IHuoUnionSDKCallback gameSdkCallback;
    /**
     * Set to true just before the first init result is posted; while it stays false, every
     * onInitResult call tries the notice page again.
     */
    private boolean isNotifyGameInited = false;

    public CallbackForwardImpl(IHuoUnionSDKCallback gameSdkCallback) {
        this.gameSdkCallback = gameSdkCallback;
    }

    @Override
    public void onExitGameResult(final int code) {
        LogUtils.i("callback onExitGameResult code=" + code);
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.onExitGameResult(code);
                }
            });
        }
    }

    @Override
    public void onInitResult(final int code, final String msg) {
        LogUtils.i("callback onInitResult code=" + code + " msg=" + msg + " isNotifyGameInited=" + isNotifyGameInited);
        // Once an init result has been forwarded, later calls are ignored entirely, including the
        // notice page, so the game never receives init twice.
        if (!isNotifyGameInited) {

            // The notice page opens only when HuoUnionAppFetcher.notice_url is non-empty, and it
            // opens before the game hears the init result.
            if (!TextUtils.isEmpty(HuoUnionAppFetcher.notice_url)) {
                try {
                    // The activity is looked up by class name and its start method is invoked
                    // through reflection with the application context, a title, the notice URL and
                    // further fixed arguments; any exception is printed and swallowed, so the init
                    // result is still forwarded.
                    ReflectUtils.reflect("com.zenrotor.huounion.sdk.ui.RKLlqActivity")
                            .method("start", AppContextHelper.application(), "公告", HuoUnionAppFetcher.notice_url, 3, 1, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no game callback the flag stays false, so a later onInitResult would open the
            // notice again.
            if (gameSdkCallback != null) {
                isNotifyGameInited = true;
                HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        gameSdkCallback.onInitResult(code, msg);
                    }
                });
            }
        }
    }

    @Override
    public void onLoginFail(final int code, final String msg) {
        LogUtils.i("callback onLoginFail code=" + code + " msg=" + msg);
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.onLoginFail(code, msg);
                }
            });
        }

    }

    @Override
    public void onLoginSuccess(final UserToken userToken) {
        LogUtils.i("callback onLoginSuccess");
        // The token's text goes only to this LogUtils.d line; the info line above carries no
        // token.
        LogUtils.d("callback onLoginSuccess UserToken=" + userToken);
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.onLoginSuccess(userToken);
                }
            });
        }
    }

    @Override
    public void onLogoutFinished(final int type) {
        LogUtils.i("callback onLogoutFinished type=" + type);
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.onLogoutFinished(type);
                }
            });
        }
    }

    @Override
    public void onPayFail(final int code, final String msg) {
        LogUtils.i("callback onPayFail code=" + code + " msg=" + msg);
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.onPayFail(code, msg);
                }
            });
        }
    }

    @Override
    public void onPaySuccess() {
        LogUtils.i("callback onPaySuccess");
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.onPaySuccess();
                }
            });
        }
    }

    @Override
    public void submitRoleEventResult(final int code, final String msg) {
        LogUtils.i("callback submitRoleEventResult code=" + code + " msg=" + msg);
        if (gameSdkCallback != null) {
            HuoUnionSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    gameSdkCallback.submitRoleEventResult(code, msg);
                }
            });
        }
    }
}
