/*
 * Routes a game's init, consent, login, pay, logout, exit, ad and Activity lifecycle calls to one
 * of two backends: SDKManager's own flow or the BaseSDK from ThirdSDK. SDKSettings flags, chiefly
 * isThirdLogin and isThirdPayment, choose the backend per call. Both backends report back through
 * the single sdkCallback instance, which updates shared state (initialized, roleBean, payParams),
 * forwards results to the game's callbacks and mirrors events to AdvertiseManager. initSdk must
 * run before the rest, because it stores the Activity, loads settings and creates thirdSdk and the
 * ad managers that most methods use without null checks.
 */
package com.dornebex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.NXBAdvertise.AdvertiseManager;
import com.NXBAdvertise.AdvertisePaymentInfo;
import com.dornebex.bean.AdTypeInfo;
import com.dornebex.bean.GameRoleBean;
import com.dornebex.bean.PayInfo;
import com.dornebex.floatingView.window.FloatWindowManager;
import com.dornebex.login.LoginManager;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.sdk.dialog.PrivacyDialog;
import com.dornebex.sdk.dialog.UserAgreementDialog;
import com.dornebex.usercenter.UserCenterLauncher;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.third.base.BaseSDK;
import com.third.base.SdkCallback;
import com.videoadvertise.AdVideoCallback;
import com.videoadvertise.AdVideoManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdkcore.common.file.AssetUtils;
import sdkcore.common.file.PathUtils;
import sdkcore.common.hotfix.HotFixManager;
import com.dornebex.usercenter.NoticeDialog;
import sdkcore.common.pay.PayExtParamHandler;
import sdkcore.common.system.DeviceUtils;
import sdkcore.common.update.GameUpdater;
import sdkcore.common.update.UpdateCallback;
import sdkcore.common.update.UpdateInfo;
import third.sdk.ThirdSDK;

public class SDKEntry { //理论上一个进程只有一次初始化过程,即一个静态实例
    /**
     * volatile makes the double-checked locking in getSdkInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SDKEntry sdkInstance;
    /**
     * Read by isLogined, which gates logOut, uploadUserInfo and showUserCenter; both non-third
     * logout paths clear it.
     */
    public boolean logined = false;
    private InitCallback initCallback;
    /**
     * Set only by onInitCallback. login reads it to choose between re-requesting init and starting
     * a login.
     */
    private boolean initialized = false;
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    private LogoutCallback logoutCallback;
    private ExitCallback exitCallback;
    private BaseSDK thirdSdk;
    private AdVideoCallback adVideoCallback;
    public LoginManager loginManager;
    private Activity currentActivity = null;
    /**
     * Counts init requests that login made while init was unfinished. It is capped at 3, and a
     * value above zero makes a later "thirdStartInit" init start the third-party login as well.
     */
    private int initRetries = 0;
    private AdvertiseManager advertiseManager = null;
    private AdVideoManager adVideoManager = null;
    /**
     * Replaced by each pay call and read back by onPayInitCallback, onPayFinishCallback and
     * handleResult, so it holds the most recent order only.
     */
    private HashMap<String, Object> payParams;

    /**
     * Starts as an empty bean and is replaced by uploadUserInfo; the logout and exit reports send
     * whatever is stored here.
     */
    private GameRoleBean roleBean = new GameRoleBean();
    private String roleLevel;
    private GameUpdater gameUpdater;
    private PrivacyDialog privacyDialog;
    private UserAgreementDialog userAgreementDialog;
    /**
     * Both URLs must be non-empty for the consent dialogs to appear; see shouldShowAgreement.
     */
    private String privacyUrl = "";
    private String userAgreementUrl = "";

    /**
     * Callback interface
     */
    private SdkCallback sdkCallback = new SdkCallback() {
        // On success without third login, msg must be JSON holding uid and token. If either key is
        // missing or the JSON is malformed, the exception is only printed and neither
        // loginCallback method runs. With third login, the raw msg goes to SDKManager.thirdLogin
        // unparsed, but only when a login callback has been stored.
        @Override
        public void onLoginCallback(boolean success, String msg){
            SHLog.i("onLoginCallback==success:" + success + (success ? "" : "===msg==" + msg));
            if (success) {
                if (!SDKSettings.isThirdLogin){
                    LoginResult info = new LoginResult();
                    try {
                        //登录结果为Json格式数据
                        JSONObject jsonObj = new JSONObject(msg);
                        String uid = jsonObj.getString("uid");
                        String token = jsonObj.getString("token");
                        info.setUid(uid);
                        info.setToken(token);
                        // LoginManager is told about the login before the game's callback fires.
                        if (loginManager != null) loginManager.onLogin();
                        if (loginCallback != null){
                            Log.i("SHTest","{\"action\":\"登录成功\"}");
                            loginCallback.onLoginSuccess(0, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    if(loginCallback!=null){
                        SDKManager.getSdkInstance().thirdLogin(msg,loginCallback);
                    }
                }
            }else{
                loginCallback.onLoginFailed(0,msg);
            }
        }

        // A success whose msg is "thirdStartInit" only hands off to the third SDK's init and
        // returns, so the remaining setup waits for a later success callback with a different msg.
        // Any other success finishes init: login info, permissions, forced update, the success
        // callback, ad info, hotfix and the notice dialog, in that order.
        @Override
        public void onInitCallback(boolean success, String msg) {
            SHLog.i("onInitCallback===success==" + success + "===msg==" + msg);
            if (success) {
                initialized = true;
                if(msg=="thirdStartInit"){
                    thirdSdk.SDKInit(currentActivity, sdkCallback, initCallback);
                    // initRetries above zero means the game already called login before init
                    // finished, so the pending login is started now with the callback stored by
                    // that call.
                    if(initRetries>0) thirdSdk.SDKLogin(currentActivity, sdkCallback, null);
                    return;
                }else{
                    SDKManager.getSdkInstance().requestCopyGetLoginInfo(currentActivity);
                }
                if (!SDKSettings.isThirdLogin)
                    DeviceUtils.requestPermission(currentActivity,perArray);
                // With forced update on, the updater starts before init success is reported, and
                // login returns immediately while the flag is set.
                if(SDKSettings.isForceUpdate){
                    UpdateInfo info = new UpdateInfo();
                    info.setMd5(SDKSettings.md5);
                    info.setUrl(SDKSettings.url);
                    gameUpdater = new GameUpdater(currentActivity, info);
                    // 游戏强制更新
                    gameUpdater.updateGame(new UpdateCallback() {
                        @Override
                        public void callback(boolean result) {
                            if (!result) {
                                // A failed or refused update ends the whole process rather than
                                // letting the game continue on the old build.
                                System.exit(0);
                            }
                        }
                    });
                }
                initCallback.onInitSuccess(0, currentActivity.getString(ResourceUtil.getStringId(currentActivity, "shsdk_init_success")));
                SDKManager.getSdkInstance().requestGetADInfo(currentActivity);
                HotFixManager.getInstance(currentActivity).hotFixRequest();
                Log.e("SHLog",SDKSettings.lb_title+" "+SDKSettings.lb_content);
                // The notice is skipped only when both title and content are empty. For example,
                // title "" with content "x" still shows the dialog.
                if(!(SDKSettings.lb_title.isEmpty() && SDKSettings.lb_content.isEmpty())) {
                    Log.e("SHLog","LbContentView");
                    NoticeDialog toast = new NoticeDialog(currentActivity);
                    toast.show();
                }
            } else {
                // Leaving the flag false lets the next login call retry init, up to the retry cap.
                initialized = false;
                initCallback.onInitFailed(-100, currentActivity.getString(ResourceUtil.getStringId(currentActivity, "shsdk_init_fail")));
            }
        }

        // On success the stored role is marked with type "5" and reported to AdvertiseManager
        // before the game's logout callback runs. logoutCallback is assigned only by
        // setSDKLogoutListener, so that must be called first.
        @Override
        public void onLogOutCallback(boolean success, String msg) {
            SHLog.i("onLogOutCallback==success:" + success + "===msg==" + msg);
            if(success){
                roleBean.setType("5");
                advertiseManager.setUpdateLevel(currentActivity, roleBean);
                logoutCallback.onLogoutSuccess();
            }else{
                logoutCallback.onLogoutFailed();
            }
        }


        // Runs after SDKManager.requestInitPay and uses the payParams built by the latest pay
        // call. The actual pay step is posted to the UI thread. On the third-party path the map
        // also gets the "tl" and "tp" flags, so the third SDK sees both routing settings. A failed
        // init reports code -1.
        @Override
        public void onPayInitCallback(boolean success, String msg) {
            SHLog.i("onPayInitCallback==success:" + success + "===msg==" + msg);
            if(success){
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!SDKSettings.isThirdPayment){
                            SDKManager.getSdkInstance().sdkPay(currentActivity, payParams);
                        }else{
                            payParams.put("tl",SDKSettings.isThirdLogin);
                            payParams.put("tp",SDKSettings.isThirdPayment);
                            thirdSdk.SDKPay(currentActivity,payParams,sdkCallback);
                        }
                    }
                });
            }else{
                payCallback.onPayFailed(-1,msg);
            }
        }

        // Only success acts; a failed exit is logged and the game's exit callback is not called.
        @Override
        public void onExitGameCallback(boolean success, String msg) {
            Log.e("SHLog", msg);
            if(success){
                advertiseManager.exitGame(currentActivity, roleBean);
                exitCallback.onExit(success);
            }
        }

        // A success tagged "requestUploadUserInfo" reports the stored role's level to
        // AdvertiseManager. On failure the message is passed to the third SDK's upload, so the
        // third SDK receives it as its input.
        @Override
        public void onUploadInfoCallback(boolean success, String msg) {
            SHLog.i("onUploadInfoCallback==success:" + success + "===msg==" + msg);
            if(success){
                if(msg=="requestUploadUserInfo") advertiseManager.setUpdateLevel(currentActivity, roleBean);
            }else{
                thirdSdk.SDKUploadInfo(currentActivity, sdkCallback, msg);
            }
        }

        // pay_money is read back from the latest payParams and truncated, so "6.99" reports 6. The
        // game callback runs first, and AdvertiseManager gets the finish report for both outcomes.
        @Override
        public void onPayFinishCallback(boolean success, String msg) {
            SHLog.i("onPayFinishCallback==success:" + success + "===msg==" + msg);
            AdvertisePaymentInfo paymentFinish = new AdvertisePaymentInfo();
            paymentFinish.amount = (int) Double.parseDouble((String) payParams.get("pay_money"));
            paymentFinish.contentId = "1";
            if(success){
                paymentFinish.success = true;
                payCallback.onPaySuccess(0,msg);
            }else{
                paymentFinish.success = false;
                payCallback.onPayFailed(-1,msg);
            }
            advertiseManager.paymentFinish(currentActivity,paymentFinish);
        }

        // Only a success tagged "openThirdUserCenter" opens the third SDK's user center;
        // everything else is just logged.
        @Override
        public void onUserCenterCallback(boolean success, String msg) {
            SHLog.i("onUserCenterCallback==success:" + success + "===msg==" + msg);
            if(success && msg=="openThirdUserCenter"){
                thirdSdk.SDKUserCenter(currentActivity, sdkCallback, null);
            }
        }

        // obj must be a HashMap<String, Object> or the cast throws. The url in msg is added to
        // that same map, which is posted with what = 1 to a new PayExtParamHandler.
        @Override
        public void onPayExtParamCallback(boolean success, Object obj, String msg) {
            SHLog.i("onUploadInfoCallback==success:" + success + "===obj==" + obj + "===url==" + msg);
            Message message = new Message();
            message.what = 1;
            HashMap<String, Object> data = (HashMap<String, Object>) obj;
            data.put("url",msg);
            message.obj = data;
            PayExtParamHandler extParamHandler = new PayExtParamHandler();
            extParamHandler.sendMessage(message);
        }
    };

    /**
     * Private so instances come only from getSdkInstance.
     */
    private SDKEntry() {
    }
    
    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static SDKEntry getSdkInstance() {
        if (null == sdkInstance) {
            synchronized (SDKEntry.class) {
                if (null == sdkInstance) {
                    sdkInstance = new SDKEntry();
                }
            }
        }
        return sdkInstance;
    }

    /**
     * 动态权限设置
     */
    private String[] perArray = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * SDK初始化
     * */
    public void initSdk(Activity activity, InitCallback initCallback, boolean debug) {
        // Both URLs come from rhParam.cnf; if either key yields an empty string, no consent dialog
        // is shown.
        privacyUrl = Utils.getParamCnfValuebyKey(activity, "rhParam.cnf", "PRIVACY_URL");
        userAgreementUrl = Utils.getParamCnfValuebyKey(activity, "rhParam.cnf", "USER_AGREEMENT_URL");
        // Stored before shouldShowAgreement and the dialogs run, because they read preferences and
        // build views from this Activity.
        this.currentActivity = activity;

        this.thirdSdk = ThirdSDK.getInstance();

        //添加设置信息
        SDKSettings.isDebug = debug;
        // Loads settings before anything below or any callback reads the SDKSettings flags.
        SDKSettings.initSetting(activity);
        this.initCallback = initCallback;

        DeviceUtils.closeAndroidPDialog();

        // The ad managers are created here, and later methods such as sdkOnResume, sdkOnPause, pay
        // and the callbacks use advertiseManager without a null check.
        advertiseManager = AdvertiseManager.defaultManager(activity);
        advertiseManager.advertiseInit(activity);
        advertiseManager.active(activity);

        adVideoManager = AdVideoManager.defaultManager(activity);
        adVideoManager.advertiseInit(activity);

        // Core init is held back until the user confirms the privacy dialog; otherwise it starts
        // at once.
        if (shouldShowAgreement()) {
            showPrivacyDialog();
        } else {
            initSdkCore();
        }
    }

    /**
     * Hands the third SDK's extra info to SDKManager before requesting init; the result arrives in
     * sdkCallback.onInitCallback.
     */
    private void initSdkCore() {
        SDKManager.getSdkInstance().setSdkExtra(thirdSdk.getSDKextraInfo(currentActivity));
        SDKManager.getSdkInstance().requestInit(currentActivity);
    }

    /**
     * Stored under "agreed" in the private "rhsdk" preferences; apply() writes asynchronously.
     */
    private void saveAgreed(boolean agreed) {
        SharedPreferences preferences = currentActivity.getApplicationContext().getSharedPreferences("rhsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("agreed", agreed);
        editor.apply();
    }

    /**
     * Returns true only when consent is not yet stored and both URLs are set. For example, agreed
     * false with a privacy URL set but an empty agreement URL returns false, and init proceeds
     * directly.
     */
    private boolean shouldShowAgreement() {
        SharedPreferences preferences = currentActivity.getApplicationContext().getSharedPreferences("rhsdk", Context.MODE_PRIVATE);
        return !preferences.getBoolean("agreed", false) && !privacyUrl.equals("") && !userAgreementUrl.equals("");
    }

    private void showPrivacyDialog() {
        // These two guards stop a second dialog from stacking on top of one already showing.
        if (privacyDialog != null && privacyDialog.isShowing()) return;
        if (userAgreementDialog != null && userAgreementDialog.isShowing()) return;

        privacyDialog = new PrivacyDialog(currentActivity);
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.show();

        // The URLs are assigned after show(), so the dialog must read them after it is displayed,
        // for example on link clicks.
        privacyDialog.agreementUrl = userAgreementUrl;
        privacyDialog.privacyUrl = privacyUrl;
        // Confirming is the only path in these dialogs that starts core init, and it also persists
        // consent so later launches skip the dialog.
        privacyDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                saveAgreed(true);
                initSdkCore();
            }
        });
        // Refusing does not start init; it opens the second dialog instead.
        privacyDialog.setRefuseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuseDialog();
                privacyDialog.dismiss();
            }
        });
    }

    /**
     * The second dialog either returns to the privacy dialog or, on refuse, ends the process.
     */
    private void showRefuseDialog() {
        userAgreementDialog = new UserAgreementDialog(currentActivity);
        userAgreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userAgreementDialog.show();

        userAgreementDialog.agreementUrl = userAgreementUrl;
        userAgreementDialog.privacyUrl = privacyUrl;
        userAgreementDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It is dismissed first so the isShowing guard in showPrivacyDialog does not block
                // reopening the privacy dialog.
                userAgreementDialog.dismiss();
                showPrivacyDialog();
            }
        });
        userAgreementDialog.setRefuseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
    }

    /**
     * SDK登录
     * */
    public void login(final Activity activity, LoginCallback loginCallback) {
        // While a forced update is pending, login does nothing and calls no callback.
        if(SDKSettings.isForceUpdate) return;
        this.loginCallback = loginCallback;
        // The third SDK's extra info is refreshed on every login, not only at init.
        SDKManager.getSdkInstance().setSdkExtra(thirdSdk.getSDKextraInfo(activity));
        if (!initialized) {
            // Login calls made before init finishes each re-request init. With initRetries at 0, 1
            // and 2, three requests go out and the count reaches 3, after which further calls only
            // show the failure toast.
            if (initRetries >= 3) {
                ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_fail")));
                return;
            }
            SDKManager.getSdkInstance().requestInit(activity);
            initRetries++;
        } else {
            // Aggregated login goes through SDKManager; third login goes straight to the third SDK
            // with sdkCallback as its listener.
            if (!SDKSettings.isThirdLogin){
                SHLog.i("聚合登录");
                SDKManager.getSdkInstance().sdkLogin(activity);
            }else{
                SHLog.i("第三方登录");
                thirdSdk.SDKLogin(activity, sdkCallback, null);
            }
        }
    }

    /**
     * Returns null until login has been called.
     */
    public LoginCallback getLoginCall(){
        return this.loginCallback;
    }

    public void logAction(Activity activity, String action) {
        // Passes null params; the overload below sends caller-supplied JSON.
        SDKManager.getSdkInstance().requestActionLog(activity, action, null);
    }

    public void logAction(Activity activity, String action, JSONObject params) {
        SDKManager.getSdkInstance().requestActionLog(activity, action, params);
    }

    /**
     * SDK支付
     * @param pInfo 支付信息
     * @param payCallback 支付回调
     * */
    public void pay(PayInfo pInfo, final PayCallback payCallback,final  Activity activity) {
        SHLog.i("thirdSdk pay start");
        // Stored before the uid check so the immediate failure can be reported through it.
        this.payCallback = payCallback;
        // A missing or empty uid fails immediately with code 0, and nothing is sent.
        if(TextUtils.isEmpty(pInfo.getUid())){
            this.payCallback.onPayFailed(0,"uid为空");
            return;
        }
        payParams = new HashMap<String, Object>();
        // The shared sdkCallback travels inside the map, so code that receives payParams can
        // report through it.
        payParams.put("SdkCallback", sdkCallback);
        payParams.put("uid", pInfo.getUid());
        payParams.put("role_id", pInfo.getRole_id());
        payParams.put("role_name", pInfo.getRole_name());
        payParams.put("role_level", pInfo.getRole_level());
        payParams.put("server_id", pInfo.getServer_id());
        payParams.put("server_name", pInfo.getServer_name());
        payParams.put("game_no", pInfo.getGame_no());
        payParams.put("pay_money", pInfo.getPay_money());
        payParams.put("order_desc", pInfo.getOrder_desc());
        payParams.put("order_name", pInfo.getOrder_name());
        payParams.put("product_name", pInfo.getProduct_name());
        payParams.put("ext", pInfo.getExt());
        // Only starts payment init; the order proceeds in onPayInitCallback when that result
        // arrives.
        SDKManager.getSdkInstance().requestInitPay(payParams,activity);
        AdvertisePaymentInfo callPayment = new AdvertisePaymentInfo();
        // pay_money is parsed as a double and truncated, as in the pay-finish reports.
        callPayment.amount = (int) Double.parseDouble((String) payParams.get("pay_money"));
        callPayment.name = (String) payParams.get("product_name");
        // The ad report is sent right after the init request, without waiting for the payment
        // outcome. A pay_money that is not numeric makes the parse above throw.
        callPayment.success = true;
        advertiseManager.callPayment(activity, callPayment);
    }

    /**
     * SDK退出(即登出)
     */
    public void logOut() {
        // isLogined shows a "need login" toast when this returns early.
        if(!isLogined()) return;
        if (!SDKSettings.isThirdLogin){
            // If loginManager is null, nothing happens and no logout callback is called.
            if (loginManager != null) {
                if(FloatWindowManager.getController()!=null)
                    FloatWindowManager.getController().removeAllWindow();
                loginManager.logOut();
                // logoutCallback is assigned only by setSDKLogoutListener, so it must have been
                // called before logOut.
                logoutCallback.onLogoutSuccess();
                logined = false;
            }
        }else{
            // The third SDK reports the outcome through sdkCallback.onLogOutCallback.
            thirdSdk.SDKLogout();
        }
    }

    /**
     * SDK退出游戏
     * */
    public void exitGame(final Activity activity,final ExitCallback exitCallback) {
        SHLog.i("thirdSdk exitGame");
        Log.i("SHTest","{\"action\":\"退出游戏\"}");
        // Kept for sdkCallback.onExitGameCallback, which calls it only on success.
        this.exitCallback = exitCallback;
        if(!SDKSettings.isThirdLogin){
            SDKManager.getSdkInstance().exitGame(activity, exitCallback, sdkCallback);
        }else{
            thirdSdk.SDKExit(activity, sdkCallback, null);
        }
    }
    
    /**
     * Besides storing the listener, on the non-third path this logs the user out immediately and
     * reports success if loginManager exists. On the third path it registers sdkCallback with the
     * third SDK.
     */
    public void setSDKLogoutListener(final Activity activity, final LogoutCallback listener) {
        SHLog.i("thirdSdk logOut");
        Log.i("SHTest","{\"action\":\"注册登出回调\"}");
        this.logoutCallback = listener;
    	if (!SDKSettings.isThirdLogin){
            if (loginManager != null) {
                if(FloatWindowManager.getController()!=null)
                    FloatWindowManager.getController().removeAllWindow();
                loginManager.logOut();
                listener.onLogoutSuccess();
                logined = false;
            }
        }else{
            thirdSdk.setSDKLogoutListener(activity, sdkCallback, null);
        }
    }

    /**
     * 悬浮窗封装-游戏生命周期管理
     */
    public void sdkOnCreate(Activity mActivity){
        Log.i("SHTest","{\"lifecycle\":\"OnCreate\"}");
        // thirdSdk is null until initSdk runs, so these lifecycle hooks skip forwarding rather
        // than fail when called earlier.
        if(thirdSdk!=null) {
            SHLog.i("thirdSdk onCreate");
            thirdSdk.onCreate(mActivity);
        }
    }

    public void sdkOnRestart(Activity mActivity){
        Log.i("SHTest","{\"lifecycle\":\"OnRestart\"}");
        if(thirdSdk!=null) {
            SHLog.i("thirdSdk onRestart");
            thirdSdk.onRestart(mActivity);
        }
    }

    public void sdkOnStart(Activity mActivity){
        Log.i("SHTest","{\"lifecycle\":\"OnStart\"}");
        if(thirdSdk!=null) {
            SHLog.i("thirdSdk OnStart");
            thirdSdk.onStart(mActivity);
        }
    }

    public void sdkOnResume(Activity mActivity){
        SHLog.i("sdkOnResume");
        Log.i("SHTest","{\"lifecycle\":\"OnResume\"}");
        // Unlike onCreate, onRestart and onStart, this hook has no null checks and needs initSdk
        // to have run.
        advertiseManager.onResume(mActivity);
        SHLog.i("thirdSdk OnResume");
        thirdSdk.onResume(mActivity);
    }

    public void sdkOnPause(Activity mActivity){
        // Ad pause is forwarded on both paths; the third SDK is paused only under third login.
        advertiseManager.onPause(mActivity);
        SHLog.i("sdkOnPause");
        Log.i("SHTest","{\"lifecycle\":\"OnPause\"}");
        if (SDKSettings.isThirdLogin) {
            SHLog.i("thirdSdk OnPause");
            thirdSdk.onPause(mActivity);
        }
    }

    public void sdkOnStop(Activity activity){
        Log.i("SHTest","{\"lifecycle\":\"OnStop\"}");
        // Stop and destroy go to LoginManager on the aggregated path and to the third SDK
        // otherwise.
        if(!SDKSettings.isThirdLogin){
            if (loginManager != null) {
                loginManager.onStop();
            }
        }else{
            SHLog.i("thirdSdk OnStop");
            thirdSdk.onStop(activity);
        }
    }

    public void sdkOnDestroy(Activity activity){
        Log.i("SHTest","{\"lifecycle\":\"OnDestroy\"}");
        if(!SDKSettings.isThirdLogin){
            if (loginManager != null) {
                loginManager.onDestroy();
            }
        }else{
            SHLog.i("thirdSdk OnDestroy");
            thirdSdk.onDestroy(activity);
        }
    }

    public void sdkDispatchTouchEvent(MotionEvent ev){
        if(!SDKSettings.isThirdLogin){
            if(loginManager!=null)
                loginManager.dispatchTouchEvent(ev);
        }else{
            SHLog.i("thirdSdk OnDestroy");
            thirdSdk.dispatchTouchEvent(ev);
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data){
        if(!SDKSettings.isThirdLogin){
            if(loginManager!=null)
                loginManager.handleActivityResult(requestCode, resultCode, data);
        }else{
            thirdSdk.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 1 is the payment result, once pay() has filled payParams. Result 1 is
        // success and 2 is closed. Any other code calls no payCallback but still reports
        // paymentFinish.
        if (requestCode == 1 && payParams != null){
            AdvertisePaymentInfo advertisePaymentInfo = new AdvertisePaymentInfo();
            advertisePaymentInfo.amount = (int) Double.parseDouble((String) payParams.get("pay_money"));
            advertisePaymentInfo.contentId = "1";
            advertisePaymentInfo.name = (String) payParams.get("product_name");
            // 1: 支付成功, 2: 支付关闭
            switch (resultCode){
                case 1:
                    advertisePaymentInfo.success = true;
                    payCallback.onPaySuccess(1, "pay--success");
                    SHLog.i("pay--success");
                    break;
                case 2:
                    SHLog.i("pay--close");
                    advertisePaymentInfo.success = false;
                    payCallback.onPayFailed(1,"pay--close");
                    break;
                default:
                    break;
            }
            // Always follows the switch, so an unknown result code still sends a report, with
            // success left at its default.
            advertiseManager.paymentFinish(currentActivity, advertisePaymentInfo);
        }
    }

    public void openShop(final Activity activity,final GameRoleBean roleBean) {
        // This overwrites the shared roleLevel field, also written by uploadUserInfo. The roleBean
        // parameter shadows the field and is not stored, and no login check is made.
        roleLevel = roleBean.getLevel();
        String roleId = roleBean.getRoleid();
        String roleName = roleBean.getRolename();
        String serverId = roleBean.getServer_id();
        String serverName = roleBean.getServer_name();
        String hasGold = roleBean.getHasGold();
        String vipLevel = roleBean.getVip();
        String createTime = roleBean.getRoleCreateTime();
        String ext = roleBean.getExt();
        String type = roleBean.getType();
        String sword = roleBean.getSword();
        HashMap<String, Object> roleParam = new HashMap<String, Object>();
        roleParam.put("type", type);
        roleParam.put("roleId", roleId);
        roleParam.put("roleName", roleName);
        roleParam.put("roleLevel", roleLevel);
        roleParam.put("serverId", serverId);
        roleParam.put("serverName", serverName);
        roleParam.put("hasGold", hasGold);
        roleParam.put("vipLevel", vipLevel);
        roleParam.put("createTime", createTime);
        roleParam.put("sword", sword);
        roleParam.put("ext", ext);
        SHLog.i(roleParam.toString());
        // The camelCase keys above are what the third SDK's shop receives.
        thirdSdk.SDKOpenShop(activity, roleParam);
    }

    public boolean isLogined() {
        if(logined) return true;
        // Returning false also shows a toast on the stored Activity, so callers do not show their
        // own.
        ToastUtil.show(currentActivity, currentActivity.getString(ResourceUtil.getStringId(currentActivity, "shsdk_need_login")));
        return false;
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        if(thirdSdk!=null){
            SHLog.i("thirdSdk OnNewIntent");
            thirdSdk.onNewIntent(activity,intent);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(thirdSdk!=null){
            SHLog.i("thirdSdk onRequestPermissionsResult");
            // An empty result array is not forwarded to the third SDK.
            if(grantResults.length==0) return;
            thirdSdk.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig){
        if(thirdSdk!=null){
            SHLog.i("thirdSdk onConfigurationChanged");
            thirdSdk.onConfigurationChanged(newConfig);
        }
    }

    public SdkCallback getCallBack() {
        return sdkCallback;
    }
    public Activity getCurrentActivity() {
        return currentActivity;
    }
    public GameRoleBean getGameRoleBean() {
        return roleBean;
    }
    public AdVideoCallback getAdVideoCallback() {
        // Returns the callback from the latest playAd call, or null before any.
        return adVideoCallback;
    }
    /**
     *  AdTypeInfo: the first non-empty ad id is loaded
     *  Video: reward video ad id
     *  Banner: banner express ad id
     *  Insert: interaction express ad id
     */
    public void playAd(Activity activity,AdTypeInfo adTypeInfo,AdVideoCallback callback) {
        // The callback is stored even when all three ids are empty and no ad loads. For example,
        // video "" with banner "b1" and insert "i1" loads the banner.
        this.adVideoCallback = callback;
        if (!TextUtils.isEmpty(adTypeInfo.getVideo())) {
            adVideoManager = AdVideoManager.defaultManager(activity);
            adVideoManager.exposeLoadRewardVideoAdA(activity,adTypeInfo.getVideo(),callback);
        }else if (!TextUtils.isEmpty(adTypeInfo.getBanner())){
            adVideoManager = AdVideoManager.defaultManager(activity);
            adVideoManager.exposeLoadBannerExpressAd(activity,adTypeInfo.getBanner(),callback);
        }else if (!TextUtils.isEmpty(adTypeInfo.getInsert())){
            adVideoManager = AdVideoManager.defaultManager(activity);
            adVideoManager.exposeLoadInteractionExpressAd(activity,adTypeInfo.getInsert(),callback);
        }
    }
    
    public void uploadUserInfo(Activity activity, final GameRoleBean gameRoleBean) {
        SHLog.i("uploadUserInfo"+ gameRoleBean.toString());
        // The login check comes before roleBean is replaced, so a rejected call leaves the stored
        // role unchanged.
        if(!isLogined()) return;
        roleLevel = gameRoleBean.getLevel();
        String roleId = gameRoleBean.getRoleid();
        String roleName = gameRoleBean.getRolename();
        String serverId = gameRoleBean.getServer_id();
        String serverName = gameRoleBean.getServer_name();
        String hasGold = gameRoleBean.getHasGold();
        String vipLevel = gameRoleBean.getVip();
        String createTime = gameRoleBean.getRoleCreateTime();
        String ext = gameRoleBean.getExt();
        String type = gameRoleBean.getType();
        String sword = gameRoleBean.getSword();
        // Later logout, exit and upload reports use this bean; the upload result arrives in
        // onUploadInfoCallback.
        this.roleBean = gameRoleBean;
        SDKManager.getSdkInstance().uploadUserInfo(activity,type,roleId,roleName,roleLevel,serverId,serverName,hasGold,vipLevel,createTime,sword,ext);
    }

    public void showCustomerService(Activity activity) {
        // Forwarded straight to the third SDK on both login paths, with no login check.
        thirdSdk.showCustomerService(activity);
    }

    /**
     * SDK账号管理
     * */
    public void showUserCenter(Activity activity) {
        SHLog.i("thirdSdk showUserCenter");
        if(!isLogined()) return;
        // The user center gets sdkCallback, so its events return through onUserCenterCallback.
        UserCenterLauncher.showUserCenter(activity, sdkCallback);
    }

    public String getGameLogoPath(Context context){
        // Both getters resolve fixed asset-relative names through PathUtils; the setters below
        // copy the same assets to des and return the copy's boolean result.
        return PathUtils.getGameDwPath(context,"shansu/SSQuickPackLogo.png");
    }

    public String getGameLoadingPath(Context context){
        return PathUtils.getGameDwPath(context,"shansu/SSQuickPackLoading.png");
    }

    public boolean setGameLogoPath(Context context,String des){
        return AssetUtils.copyAssetDirToFiles(context,"shansu/SSQuickPackLogo.png",des);
    }

    public boolean setGameLoadingPath(Context context,String des){
        return AssetUtils.copyAssetDirToFiles(context,"shansu/SSQuickPackLoading.png",des);
    }

}
