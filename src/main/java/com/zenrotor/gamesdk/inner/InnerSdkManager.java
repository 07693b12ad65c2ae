/*
 * Acts as the one shared object that the game calls into: it passes requests on to ZenroTorCore
 * and routes results back to the game's listeners. Start-up runs initSdk, then an optional storage
 * and phone permission request, then loadSdk, which loads through ZenroTorDL on a pool thread and
 * calls ZenroTorCore.init. Success or failure comes back through onInitSuccess or onInitError, and
 * only success sets isInit, which showLogin and setScreenOrientation check. Most listener and core
 * calls are posted to mainHandler so they run on the main looper. The same handler drives an
 * update dialog from download messages and wakes a waiting thread when the user agrees to
 * download.
 */
package com.zenrotor.gamesdk.inner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.bun.miitmdid.core.JLibrary;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.gamesdk.model.TapLoginCallback;
import com.zenrotor.gamesdk.util.DialogSDKUpdateUtil;
import com.zenrotor.gamesdk.util.DialogUtil;
import com.zenrotor.gamesdk.util.InstallOpenBugFix;
import com.zenrotor.gamesdk.util.Logger;
import com.zenrotor.gamesdk.util.PermissionUtils;
import com.zenrotor.huounion.sdk.util.PhoneInfoMap;
import com.zenrotor.gamesdk.util.ThreadPoolUtil;
import com.google.gson.Gson;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.List;
import java.util.Map;

public class InnerSdkManager {

    /**
     * Static, so it belongs to the class rather than to the current Activity; once a load has
     * succeeded, later loadSdk calls skip the background load and go straight to
     * ZenroTorCore.init.
     */
    private static boolean isLoadOK;

    /**
     * The Activity passed to initSdk, and null until then; showFloatView and removeFloatView test
     * it before touching ZenroTorCore, and getAppContext needs initSdk to have run first.
     */
    private Activity context;
    private OnInitSdkListener onInitSdkListener;
    private OnLoginListener onLoginListener;
    private OnPaymentListener paymentListener;
    private SubmitRoleInfoCallBack submitRoleInfoCallBack;
    private OnLogoutListener onLogoutListener;
    /**
     * Kept so it can be applied right after a fresh load in loadSdk, even when set before
     * initialisation finishes.
     */
    private boolean screenOrientation;
    /**
     * Set true only in onInitSuccess and false in onInitError; while it is false, showLogin shows
     * a toast instead of the login UI.
     */
    private boolean isInit = false;
    /**
     * Start position for the float view, stored by setFloatInitXY and handed to the core in
     * onInitSuccess.
     */
    private int floatInitX;
    private int floatInitY;
    //--------下载--begin

    public static final int SDK_UPDATE = 1001;
    /**
     * Together with SDK_UPDATE above, these are the Message.what codes mainHandler handles:
     * SDK_UPDATE carries a waiting Thread in obj, SDK_DOWN_PROGRESS and SDK_DOWN_ALL_SIZE carry
     * sizes in arg1, and SDK_DOWN_UPDATE_DESC carries the dialog text in obj.
     */
    public static final int SDK_DOWN_PROGRESS = 1002;
    public static final int SDK_DOWN_SUCCESS = 1003;
    public static final int SDK_DOWN_FAIL = 1004;
    public static final int SDK_DOWN_ALL_SIZE = 1005;
    public static final int SDK_DOWN_UPDATE_DESC = 1006;

    /**
     * Public flag set true when the user taps download in the update dialog, just before the
     * waiting thread is notified; nothing in this class sets it back to false.
     */
    public boolean toDown = false;
    /**
     * Total size from SDK_DOWN_ALL_SIZE; its ratio with the running sum in lengths gives the
     * percentage shown in the update dialog.
     */
    private int allNeedUpdateSize = 0;
    private int lengths = 0;
    /**
     * Text from SDK_DOWN_UPDATE_DESC shown by the update dialog; the dialog gets whatever value
     * was last received, or null if none arrived before SDK_UPDATE.
     */
    private String desc;

    //--------下载--end

    private String TapClientId = "";

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private InnerSdkManager() {
    }

    /**
     * The instance is built when this holder class is first initialised, which the JVM does at
     * most once, even when getInstance is first called from several threads at the same time.
     */
    public static class SingletonHolder {
        public final static InnerSdkManager instance = new InnerSdkManager();
    }

    public static InnerSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化插件
     */
    public void initSdk(Activity context, OnInitSdkListener initSdkListener, boolean needPermission) {
        // Stored first because loadSdk, the dialogs, the Tap setup and the permission flow all
        // read it.
        this.context = context;
        this.onInitSdkListener = initSdkListener;
        InstallOpenBugFix.bugFix(context.getApplication());
        Logger.init(context.getApplication());
        // A failure in JLibrary.InitEntry is only printed, so start-up carries on without it.
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化手机信息数据
        PhoneInfoMap.getInstance().getPhoneInfo();
        // Both branches end in loadSdk; with the permission request, it runs after the user
        // answers, whether the answer is granted or denied.
        if (needPermission) {
            applyPermission();
        } else {
            loadSdk();
        }
    }

    /**
     * Pending main-thread posts are cleared first so queued listener calls do not run during
     * teardown; the float view is removed and the core recycled before System.exit(0) ends the
     * process, so no code after this call runs.
     */
    @NotProguard
    public void recycle() {
        mainHandler.removeCallbacksAndMessages(null);
        removeFloatView();
        ZenroTorCore.getInstance().recycle();
        System.exit(0);
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public Activity getActivity() {
        return context;
    }

    /**
     * A plugin that has already loaded is reused: with isLoadOK true, the core is initialised
     * again at once on the calling thread, without the progress dialog.
     */
    public void loadSdk() {
        if (isLoadOK) {
            ZenroTorCore.getInstance().init(getInstance().getActivity());
        } else {
            // Otherwise the load runs off the main thread; onPreExecute shows a progress dialog,
            // and onPostExecute, back on the main thread, initialises the core and applies the
            // stored orientation.
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // The result goes into the static flag so a later loadSdk call can skip this
                    // step.
                    isLoadOK = ZenroTorDL.getInstance().load();
                    return isLoadOK;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    if (aBoolean) {
                        // An exception from init or setScreenOrientation is reported the same way
                        // as a failed load, through onInitError, which also dismisses the progress
                        // dialog.
                        try {
                            ZenroTorCore.getInstance().init(getInstance().getActivity());
                            ZenroTorCore.getInstance().setScreenOrientation(screenOrientation);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onInitError("-1", "插件加载失败,请重新打开应用");
                        }
                    } else {
                        onInitError("-1", "插件加载失败,请重新打开应用");
                    }
                }

                @Override
                protected void onPreExecute() {
                    DialogUtil.showDialog(context, "初始化中，请稍后");
                }
            };

            // Runs on ThreadPoolUtil's executor instead of AsyncTask's default serial executor.
            task.executeOnExecutor(ThreadPoolUtil.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Replaces any earlier listener; while it is null, loginSuccess and loginError drop results
     * instead of queuing them.
     */
    public void addLoginListener(OnLoginListener loginListener) {
        this.onLoginListener = loginListener;
    }

    public void addLogoutListener(OnLogoutListener logoutListener) {
        this.onLogoutListener = logoutListener;
    }

    public OnInitSdkListener getOnInitSdkListener() {
        return onInitSdkListener;
    }

    /**
     * Reads the TapTap client id from a private preferences file with the same name; it is called
     * only from onInitSuccess, so showLogin sees a stored id only after that.
     */
    private void getTapClientID() {
        // With no stored value the id becomes an empty string.
        SharedPreferences sp = context.getSharedPreferences("TapClientId", Context.MODE_PRIVATE);
        TapClientId = sp.getString("TapClientId", "");
    }

    /**
     * Sets up TapLoginHelper with the stored client id and registers a result callback; showLogin
     * calls it on every call while the id is non-empty, so setup and registration are repeated
     * each time.
     */
    private void initTapLogin() {
        // 用于初始化 TapTap 登录所需的上下文
        TapLoginHelper.init(context.getApplicationContext(), TapClientId);
        TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken token) {
                Log.d("LBJ", "TapTap authorization succeed");
                // On success, the token and the current profile are wrapped in a TapLoginCallback
                // and handed to ZenroTorCore.loginTap as Gson JSON; cancel and error are only
                // logged.
                Profile profile = TapLoginHelper.getCurrentProfile();
                TapLoginCallback tapLoginCallback = new TapLoginCallback();
                tapLoginCallback.setAccessToken(token);
                tapLoginCallback.setProfile(profile); // 用户资料

                Gson gson = new Gson();
                ZenroTorCore.getInstance().loginTap(gson.toJson(tapLoginCallback));
            }

            @Override
            public void onLoginCancel() {
                Log.d("LBJ", "TapTap authorization cancelled");
            }

            @Override
            public void onLoginError(AccountGlobalError accountGlobalError) {
                Log.d("LBJ", "TapTap authorization failed. cause: " + accountGlobalError.getMessage());
            }
        });
    }

    /**
     * Sets up the anti-addiction UI kit with payment and online-time limits turned on, using the
     * same client id as Tap login.
     */
    private void initTapOauth() {
        AntiAddictionFunctionConfig config = new AntiAddictionFunctionConfig.Builder()
            .enablePaymentLimit(true)
            .enableOnLineTimeLimit(true)
            .build();

        AntiAddictionUIKit.init(context, TapClientId, config, new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> data) {
                if (data != null) {
                    Log.d("LBJ", data.toString());
                    Log.d("LBJ", String.valueOf(code));
                }
                // Each known code only logs a message; any other code does nothing beyond the data
                // log above.
                switch (code) {
                    case 1000:
                        Log.d("LBJ", "防沉迷的登出");
                        break;
                    case 500:
                        Log.d("LBJ", "防沉迷登陆成功");
                        break;
                    case 1001:
                        Log.d("LBJ", "防沉迷实名认证过程中点击了切换账号按钮");
                        break;
                    case 9002:
                        Log.d("LBJ", "防沉迷实名认证过程中点击了关闭实名窗");
                        break;
                    case 1095:
                        Log.d("LBJ", "防沉迷未成年允许游戏弹窗");
                        break;
                    case 1030:
                        Log.d("LBJ", "防沉迷未成年玩家无法进行游戏");
                        break;
                }
            }
        });
    }

    /**
     * 登陆初始化
     */
    public void showLogin(final boolean isShowQuickLogin) {
        // Tap login is set up only when a client id was read at init success; an empty id skips
        // it, and the core login below still runs.
        if (!TextUtils.isEmpty(TapClientId)) {
            initTapLogin();
        }

        // Before init succeeds, or after an init error, the user gets a toast instead of the login
        // UI.
        if (isInit) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    ZenroTorCore.getInstance().showLogin(context, isShowQuickLogin);
                }
            });
        } else {
            Toast.makeText(getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化失败
     */
    public void onInitError(final String errorCode, final String msg) {
        // Can be called from any thread; posting makes the dialog dismissal and the listener run
        // on the main thread. Clearing isInit makes showLogin refuse. onInitSdkListener must have
        // been set by initSdk.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                isInit = false;
                onInitSdkListener.initError(errorCode, msg);
            }
        });
    }

    /**
     * 初始化成功
     */
    public void onInitSuccess(final String errorCode, final String msg) {
        // The client id is read before isInit becomes true and before the listener fires, so a
        // showLogin call made from inside initSuccess already sees it; the float position from
        // setFloatInitXY reaches the core at this point.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                getTapClientID();
                isInit = true;
                ZenroTorCore.getInstance().setFloatInitXY(floatInitX, floatInitY);
                onInitSdkListener.initSuccess(errorCode, msg);
            }
        });
    }

    public void openUcenter() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ZenroTorCore.getInstance().openUcenter();
            }
        });
    }

    /**
     * 登录成功
     *
     * @param logincallBack 登录用户基本信息
     */
    public void loginSuccess(final LogincallBack logincallBack) {
        // With no login listener, the result is dropped rather than kept for a later listener.
        if (onLoginListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    onLoginListener.loginSuccess(logincallBack);
                }
            });
        }
    }

    /**
     * 登录失败
     *
     * @param errorCode 错误编码
     * @param msg       失败原因
     */
    public void loginError(final int errorCode, final String msg) {
        if (onLoginListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    // Wraps the code and message in a LoginErrorMsg for the listener.
                    onLoginListener.loginError(new LoginErrorMsg(errorCode, msg));
                }
            });
        }
    }

//------------------------------下载----------------------------

    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper, so the size fields and the dialog are only touched from
            // that thread.
            switch (msg.what) {
                case SDK_DOWN_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    break;
                case SDK_DOWN_PROGRESS:
                    // Progress adds up: arg1 is one chunk, added to the sum so far. With a total
                    // of 2000, chunks of 500 and then 300 show 25% and then 40%.
                    lengths += msg.arg1;
                    DialogSDKUpdateUtil.setProgress((int) (lengths * 100.0f / allNeedUpdateSize));
                    break;
                case SDK_DOWN_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(context, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    break;
                case SDK_DOWN_ALL_SIZE:
                    // A new total resets the running sum, so each new download starts from 0%.
                    allNeedUpdateSize = msg.arg1;
                    lengths = 0;
                    Logger.e("down", "all size:" + allNeedUpdateSize);
                    break;
                case SDK_DOWN_UPDATE_DESC:
                    desc = (String) msg.obj;
                    break;
                case SDK_UPDATE:
                    final Thread thread = (Thread) msg.obj;
                    DialogSDKUpdateUtil.showDialog(context, desc, new DialogSDKUpdateUtil.OnDownListener() {
                        @Override
                        public void down() {
                            toDown = true;
                            synchronized (thread) {
                                thread.notify();
                            }

                        }
                    });


                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 在主线程中运行
     */
    @NotProguard
    public void runMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later turn of the
        // looper; posts run in the order they were made.
        mainHandler.post(runnable);
    }

    /*
     * 退出
     */
    public void exitGame() {

        // Runs on the calling thread, unlike logout and switchAccount, which are posted.
        ZenroTorCore.getInstance().exitGame();

    }

    /**
     * 登出
     */
    public void logout() {
        // Removes the float view before asking the core to log out.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ZenroTorCore.getInstance().removeFloatView();
                ZenroTorCore.getInstance().logout();
            }
        });
    }

    /**
     * 登出成功
     */
    public void logoutSuccess(final int code, final String content, final String orderNo) {
        // The float view is removed only when a logout listener is set, because both steps sit
        // inside the same check.
        if (onLogoutListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    ZenroTorCore.getInstance().removeFloatView();
                    onLogoutListener.logoutSuccess(code, content, orderNo);
                }
            });
        }
    }

    /**
     * 登出失败
     *
     * @param errorCode 错误编码
     */
    public void logoutError(final int errorCode, final String msg1, final String msg2) {
        if (onLogoutListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    ZenroTorCore.getInstance().removeFloatView();
                    onLogoutListener.logoutError(errorCode, msg1, msg2);
                }
            });
        }
    }

    /**
     * Removes the float view and then asks the core to switch accounts, on the main thread.
     */
    public void switchAccount() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ZenroTorCore.getInstance().removeFloatView();
                ZenroTorCore.getInstance().switchAccount();
            }
        });
    }

    /**
     * 支付
     */
    public void showPay(final CustomPayParam customPayParam, final OnPaymentListener paymentListener) {
        // The listener is replaced before the request is posted, so the results of any earlier
        // payment still pending go to this new listener; the pay parameters reach the core as Gson
        // JSON.
        this.paymentListener = paymentListener;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ZenroTorCore.getInstance().showPay(context, gson.toJson(customPayParam));
            }
        });

    }

    /**
     * 支付成功
     */
    public void paymentSuccess(final String orderNo, final float price) {
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the order number and price straight into a PaymentCallbackInfo.
                    paymentListener.paymentSuccess(new PaymentCallbackInfo(orderNo, price));
                }
            });
        }
    }

    /**
     * 支付失败
     */
    public void paymentError(final int errCode, final String errMsg, final float price) {
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.paymentError(new PaymentErrorMsg(errCode, errMsg, price));
                }
            });
        }
    }

    /**
     * 提交用户信息
     */
    public void setRole(final RoleInfo roleInfo, final SubmitRoleInfoCallBack submitRoleInfoCallBack) {
        // As with payment, the callback is replaced first, and the role reaches the core as Gson
        // JSON.
        this.submitRoleInfoCallBack = submitRoleInfoCallBack;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ZenroTorCore.getInstance().setRole(gson.toJson(roleInfo));
            }
        });
    }

    public void submitSuccess() {
        if (submitRoleInfoCallBack != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    submitRoleInfoCallBack.submitSuccess();
                }
            });
        }
    }

    public void submitFail(final String msg) {
        if (submitRoleInfoCallBack != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    submitRoleInfoCallBack.submitFail(msg);
                }
            });
        }
    }

    /**
     * Always stored for the next loadSdk, but forwarded to the core now only once initialisation
     * has succeeded.
     */
    public void setScreenOrientation(boolean screenOrientation) {
        this.screenOrientation = screenOrientation;
        if (isInit) {
            ZenroTorCore.getInstance().setScreenOrientation(screenOrientation);
        }
    }

    /**
     * Only stored here; the values reach the core in onInitSuccess, so a call made after that has
     * no effect until the next success.
     */
    public void setFloatInitXY(int x, int y) {
        floatInitX = x;
        floatInitY = y;
    }

    /**
     * 添加悬浮窗口
     */
    public void showFloatView() {
        // Does nothing until initSdk has stored an Activity.
        if (context != null) {
            ZenroTorCore.getInstance().showFloatView();
        }
    }

    public void removeFloatView() {
        if (context != null) {
            ZenroTorCore.getInstance().removeFloatView();
        }
    }

    /**
     * 申请权限
     */
    private void applyPermission() {
        // Asks for the storage and phone permission groups; a grant and a refusal both go on to
        // loadSdk, so a refusal only changes what is logged.
        Logger.e("start applyPermission");
        PermissionUtils.permission(Manifest.permission_group.STORAGE, Manifest.permission_group.PHONE).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Logger.d("onGranted:" + permissionsGranted.toString());
                loadSdk();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                if (!permissionsDeniedForever.isEmpty()) {
                    Logger.d("权限被永远拒绝！");
                }
                Logger.d("权限拒绝！");
                loadSdk();
            }
        }).theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                // Makes the permission request activity full screen.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }).request();
    }

}
