/*
 * Runs the start of a payment session. onCreate reads the caller's payment parameters from the
 * intent, resets shared static state and prompts when offline. onResume then starts an update
 * check and a server timestamp request; in modes other than 2 and 5 a location check runs first. A
 * timestamp leads to the token login, and handleTokenLogin routes the user by the login's status
 * code through navigateTo, which holds any request made before the ready message that arrives 2000
 * ms after creation. Outcomes go back as a bundle sent to QuickPayService in modes 2 and 5, and as
 * this activity's setResult data in other modes.
 */
package com.chinaums.pppay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.app.UserSession;
import com.chinaums.pppay.config.Environment;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.data.ObjectStore;
import com.chinaums.pppay.data.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.SettingsControlInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetTimeStampAction;
import com.chinaums.pppay.net.action.TokenLoginAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.UpdateManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Writes static fields inherited from BasicActivity (payMode, tempDefaultPayInfo,
 * quickPayCardList, cardListCache and others) that the screens it starts then read.
 */
public class WelcomeActivity  extends  BasicActivity {
    /**
     * Payment parameters are static so the static helpers below and other screens can read them
     * without an instance. onCreate resets the fields from merchantId through requestMode on every
     * launch, so values from an earlier session are cleared.
     */
    public static String merchantId="";
    public static String agentMerchantId= "";
    public static String merchantUserId="";
    public static String merOrderId="";
    public static String mobile="";
    public static String amount="";
    public static String notifyUrl="";
    public static String sign = "";
    public static String signType="";
    public static String specifiedPaymentMedium = "";
    public static String specifiedAdditionMode ="";
    /**
     * Holds the caller's "mode" only on the plain-extras path, where payMode is forced to "1". A
     * requestMode of "1" later selects the DisplayViewPayActivity route, and the value is also
     * written into appendField.
     */
    public static String requestMode = "";
    /**
     * Set only on the "extra_args" path and forwarded to DialogQuickPayActivity. onCreate does not
     * reset it.
     */
    public static String timeOut;
    /**
     * One-shot flag read by consumeIgnoreCallbacks. While it is set, the next network callback
     * (success, error or timeout) is dropped and the flag is cleared.
     */
    public static boolean ignoreCallbacks;
    /**
     * Set when the token login succeeds. onResume checks it so that coming back to this activity
     * does not start the timestamp and login again.
     */
    protected boolean requestFinished = false;

    /**
     * On the plain-extras path orderId copies merOrderId. It is sent with the login request only
     * in mode 5.
     */
    public static String orderId;
    public static String extraValue;
    /**
     * Action shared by sendResultBroadcast, the receiver registered in onCreate, and the result
     * intents built in finishCancelled and onKeyDown.
     */
    public static String payResultAction = "qmfPayResult";
    /**
     * When true, onCreate lets the caller's "isProductEnv" boolean choose between the PRODUCT and
     * TEST environments. If that extra is absent, the current environment is kept.
     */
    private boolean envSwitchEnabled=false;
    /**
     * Keys of the result bundle sent to QuickPayService in modes 2 and 5. onKeyDown writes the
     * same literal keys directly.
     */
    private String resultStatusKey="resultStatus";
    private String resultInfoKey="resultInfo";
    /**
     * Holds the bundle the parameters came from, or null when the intent carried none.
     * startTokenLogin ends the payment with params_empty_prompt when it is null.
     */
    private Bundle extraArgs;
    /**
     * Set just before the network dialog opens system settings. The next onResume then rechecks
     * connectivity instead of taking the normal start path.
     */
    private boolean networkSettingsOpened=false;

    /**
     * Timer and task for the 60 s auto-continue of the save-info prompt. cancelTimers stops both,
     * and a cancelled Timer cannot be scheduled again, so each use creates a new pair.
     */
    TimerTask timeoutTask;
    Timer timeoutTimer;
    Dialog confirmDialog;
    /**
     * activityReady turns true when readyMessage is handled. Until then navigateTo stores its
     * target and sets navigationPending so that the handler can replay it.
     */
    private boolean activityReady=false,navigationPending=false;
    /**
     * The what-code of the delayed message that marks the activity ready, sent readyDelay (2000
     * ms) after onCreate.
     */
    private final int readyMessage=1111;
    private final long shortDelay=150,readyDelay=2000;
    private Class<?> pendingClass;//navigation target cached until the activity is ready
    private String pendingPageFrom,pendingStatusCode;//navigation values cached until the activity is ready

    private boolean pageShown=false;
    /**
     * Guard that keeps requestTimeStamp to at most one request per activity instance.
     */
    boolean timeStampRequested=false;

    /**
     * Handler on the main thread. A message with what 1000 starts the timestamp request.
     * readyMessage marks the activity ready and replays any navigation stored while it was not.
     * checkAppUpdate passes this same handler to UpdateManager.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The value 1000 has no named constant. It starts the timestamp request, which returns
            // at once if a request was already sent.
            int what = message.what;
            if (what == 1000) {
                requestTimeStamp();
            } else if (what == readyMessage) {
                activityReady = true;
                if (navigationPending) {
                    // Cleared before the replay. The replayed navigateTo now sees activityReady
                    // and starts the target instead of caching it again.
                    navigationPending = false;
                    resumePendingNavigation(WelcomeActivity.this);
                }
            }
        }
    };

    /**
     * Starts QuickPayService with the bundle under "pay_result" and then closes this activity. It
     * is used in modes 2 and 5, and for a rejected "extra_args" bundle.
     */
    private void sendPayResult(Bundle bundle) {
        Intent i = new Intent(this, QuickPayService.class);
        i.putExtra("pay_result", bundle);
        startService(i);
        this.finish();

    }

    /**
     * Chooses the splash layout or the transparent empty one, clears static state from any earlier
     * session and schedules the ready message. It then reads parameters from one of two intent
     * shapes: a strictly checked "extra_args" bundle, or the plain extras, read leniently. If the
     * parameters are accepted it stores them and prompts when offline; the receiver is registered
     * in every case. The network requests start in onResume.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Common.isShowSplash){
            setContentView(R.layout.activity_welcome);
        }else{
            setTheme(R.style.myTransparent);
            setContentView(R.layout.activity_welcome_empty);
        }
        // Drops card lists cached by a previous session so that later screens cannot show old
        // cards.
        BasicActivity.quickPayCardList = null;
        BasicActivity.cardListCache = null;
        activityReady = false;//navigation waits for the delayed ready message
        navigationPending = false;//do not have pending navigation
        pageShown = true;
        // After 2000 ms the handler sets activityReady. Navigation requested before then is cached
        // and replayed at that point.
        uiHandler.sendEmptyMessageDelayed(readyMessage,readyDelay);
        merchantId = "";
        agentMerchantId="";
        merchantUserId = "";
        merOrderId = "";
        mobile = "";
        amount = "";
        notifyUrl = "";
        sign = "";
        specifiedPaymentMedium="";
        specifiedAdditionMode="";
        requestMode="";
        signType = "";
        extraArgs = null;
        // Default mode. The "extra_args" bundle's "mode" overwrites it; on the plain-extras path
        // it stays "1".
        payMode = "1";
        Common.refreshUserBasicInfo(new UserInfo());
        ScanCodePayActivity.loading = false;
        ScanCodePayActivity.isScanCodePay = false;

        // A bundle under "extra_args" selects the strict path. Without one, the intent's plain
        // extras are used.
        Bundle extras = this.getIntent().getBundleExtra("extra_args");
        //ok代表参数是否符合标准
        boolean ok = true;
        if (extras != null) {
            // Any functioncode other than 1000 fails the check below. A bundle without the key
            // counts as 1000.
            int functionCode = extras.getInt("functioncode", 1000);
            Bundle errorBundle = new Bundle();

            String extrastr = Common.printBundle(extras);

            // Rejects the bundle in three cases. Any of merchantId, merchantUserId, mobile,
            // merOrderId, amount, mode or notifyUrl is missing. Any of these except notifyUrl is
            // empty. Or sign is empty or absent (getString gives null, which isEmpty treats as
            // empty). notifyUrl may be present but empty.
            if (functionCode != 1000 || !extras.containsKey("merchantId") || !extras.containsKey("merchantUserId") || !extras.containsKey("mobile")
                    || !extras.containsKey("merOrderId") || !extras.containsKey("amount") || !extras.containsKey("mode")
                    || !extras.containsKey("notifyUrl")||TextUtils.isEmpty(extras.getString("merchantId")) || TextUtils.isEmpty(extras.getString("merchantUserId")) || TextUtils.isEmpty(extras.getString("merOrderId"))
                    ||  TextUtils.isEmpty(extras.getString("mobile")) ||TextUtils.isEmpty(extras.getString("amount")) ||TextUtils.isEmpty(extras.getString("mode")) ||TextUtils.isEmpty(extras.getString("sign"))) {
                ok = false;
                errorBundle.putString(resultStatusKey, "fail");
                errorBundle.putString(resultInfoKey, getResources().getString(R.string.param_fault) + extrastr);
                // The failure bundle carries the parameter-error text followed by a printout of
                // the received bundle, and the activity finishes. ok stays false, so nothing below
                // stores parameters or checks the network, but the receiver is still registered at
                // the end of onCreate.
                sendPayResult(errorBundle);
            }
            if (ok) {
                extraArgs = extras;
                merchantId = extraArgs.getString("merchantId");
                // Optional keys fall back to empty strings, so later isEmpty and isNullOrEmpty
                // checks treat them as absent.
                agentMerchantId = extraArgs.containsKey("agentMerchantId") ? extraArgs.getString("agentMerchantId") : "";
                merchantUserId = extraArgs.getString("merchantUserId");
                merOrderId = extraArgs.getString("merOrderId");
                mobile = extraArgs.getString("mobile");
                amount = extraArgs.getString("amount");
                // This "mode" becomes payMode. payMode decides the shape of the login request, the
                // routing, and whether results go to QuickPayService ("2", "5") or through
                // setResult.
                payMode = extraArgs.getString("mode","1");

                sign = extraArgs.getString("sign");
                signType = extraArgs.containsKey("signType") ? extraArgs.getString("signType") : "";
                notifyUrl = extraArgs.getString("notifyUrl");
                specifiedPaymentMedium = extraArgs.containsKey("specifiedPaymentMedium") ? extraArgs.getString("specifiedPaymentMedium") : "";
                // Both paths read this extra under the key spelled "specifiedAddtionMode".
                specifiedAdditionMode = extraArgs.containsKey("specifiedAddtionMode") ? extraArgs.getString("specifiedAddtionMode") : "";
                timeOut = extraArgs.containsKey("timeOut") ? extraArgs.getString("timeOut") : "";
                orderId = extraArgs.containsKey("orderId") ? extraArgs.getString("orderId") : "";
            }
        } else {
            // Lenient path: every key is optional and defaults to an empty string. Nothing is
            // rejected here; startTokenLogin's checks catch missing values later.
            extraArgs = getIntent().getExtras();
            if (extraArgs != null) {
                merOrderId = (extraArgs.containsKey("merOrderId") ? extraArgs.getString("merOrderId") : "");
                // On this path the caller's "mode" goes to requestMode, while payMode stays "1".
                requestMode = (extraArgs.containsKey("mode") ? extraArgs.getString("mode") : "");
                payMode = "1";
                mobile = (extraArgs.containsKey("mobile") ? extraArgs.getString("mobile") : "");
                merchantId = (extraArgs.containsKey("merchantId") ? extraArgs.getString("merchantId") : "");
                merchantUserId = (extraArgs.containsKey("merchantUserId") ? extraArgs.getString("merchantUserId") : "");
                sign = (extraArgs.containsKey("sign") ? extraArgs.getString("sign") : "");
                signType = extraArgs.containsKey("signType") ? extraArgs.getString("signType") : "";
                notifyUrl = (extraArgs.containsKey("notifyUrl") ? extraArgs.getString("notifyUrl") : "");

                specifiedPaymentMedium = extraArgs.containsKey("specifiedPaymentMedium") ? extraArgs.getString("specifiedPaymentMedium") : "";
                specifiedAdditionMode = extraArgs.containsKey("specifiedAddtionMode") ? extraArgs.getString("specifiedAddtionMode") : "";
                // bindCardOnly is read only on this path. When it is true, successful login
                // statuses route to AddCardActivity with pageFrom "bindCard" instead of to
                // payment.
                bindCardOnly=extraArgs.containsKey("bindCard")?extraArgs.getBoolean("bindCard"):false;

                orderId = extraArgs.containsKey("merOrderId") ? extraArgs.getString("merOrderId") : "";
            }
        }
        // ok is true here when the bundle passed its checks or when the plain-extras path ran,
        // even if extraArgs is null.
        if (ok) {
            // Replaces any previously saved parameters with this launch's bundle.
            PayParams.clear();
            PayParams.save(extraArgs);
            if(envSwitchEnabled){
                Common.currentEnvironment=extraArgs.getBoolean("isProductEnv",Common.currentEnvironment.equals(Environment.PRODUCT))?Environment.PRODUCT:Environment.TEST;
            }
            // Being offline at launch only shows a prompt. The timestamp and login requests start
            // from onResume, not here.
            if (!Common.isNetworkConnected(this.getApplicationContext(), false)) {
                if(payMode.equals("2")||payMode.equals("5")){
                    String content = getResources().getString(R.string.ppplugin_no_network_prompt);
                    showNetworkDialog(content);
                }else{
                    String noNetworkCacheInfo= FreePasswordStore.getFreePasswordInfo(WelcomeActivity.this);
                    // Cached free-password info that contains both "cardNum" and "usrsysid" leads
                    // to the disconnected-network text after a 1000 ms delay. Otherwise the
                    // first-visit text is shown at once.
                    if(!TextUtils.isEmpty(noNetworkCacheInfo)&&noNetworkCacheInfo.contains("cardNum")&&noNetworkCacheInfo.contains("usrsysid")){
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                String content = getResources().getString(R.string.title_dialog_disconnect_network);
                                showNetworkDialog(content);

                            }
                        }, 1000);
                    }else{
                        String content = getResources().getString(R.string.ppplugin_firstvisit_no_network_prompt);
                        showNetworkDialog(content);
                    }
                }

            }
        }
        // Listens for payResultAction, so that results sent through sendResultBroadcast become
        // this activity's result through handleReceivedResult.
        IntentFilter filter = new IntentFilter();
        filter.addAction(payResultAction);
        // Only this app's own broadcasts reach the receiver where the platform can keep others out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.resultReceiver, filter);
        }
    }

    /**
     * Fills the default card for the next screen. Modes 2 and 5 set quickPayDefaultPayInfo
     * whatever bindFirstCard is. Other modes set tempDefaultPayInfo only when bindFirstCard is
     * true, so passing false there changes nothing. A null or empty default card is passed on as
     * "0".
     */
    final void prepareDefaultPayInfo(UserInfo userInfo, ArrayList<SeedItemInfo> cardList, String defaultPayCard, Boolean bindFirstCard) {
        if (payMode.equals("2")||payMode.equals("5")) {
            if (Common.isNullOrEmpty(defaultPayCard)) {
                quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(WelcomeActivity.this, userInfo, cardList, "0");
            } else {
                quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(WelcomeActivity.this, userInfo, cardList, defaultPayCard);
            }
        } else {
            if (bindFirstCard) {
                if(Common.isNullOrEmpty(defaultPayCard)){
                    tempDefaultPayInfo = Common.getTempDefaultPayInfo(WelcomeActivity.this, userInfo, cardList, "0");
                }else{
                    tempDefaultPayInfo = Common.getTempDefaultPayInfo(WelcomeActivity.this, userInfo, cardList, defaultPayCard);
                }
            }
        }
    }

    /**
     * Saves the logged-in user, caches the card list, computes tempDefaultPayInfo from the
     * server's default card and goes to SelectBankCardActivity; in payMode "1" navigateTo turns
     * that into DialogInputPwdActivity. Without both a user and a card list it ends with error
     * 2000 instead.
     */
    private void navigateAfterLogin(TokenLoginAction.ResponseToken token) {
        final ArrayList<SeedItemInfo> cardList = token.paymentMediaDetail;
        if(token.userInfo!=null&&cardList!=null){
            UserSession.saveUserInfo(token.userInfo,token.userInfo.loginName);
            Common.refreshUserBasicInfo(token.userInfo);
            String defaultCard=token.defaultPayCard;
            bindFirstCard = true;
            cardListCache = cardList;
            tempDefaultPayInfo = Common.getTempDefaultPayInfo(WelcomeActivity.this, token.userInfo, cardList, defaultCard);
            navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
        }else{
            // With empty info, finishWithError uses its default text for the mode: param_fault in
            // modes 2 and 5, server_exception otherwise.
            finishWithError("2000","");
            this.finish();
        }
    }

    /**
     * page navigation, deferred until the activity is ready
     */
    final void navigateTo(Class<?> cls, String pageFrom, String arg) {
        if(isFinishing()){//the payment was left (back) while the login was on its way
            return;
        }
        // Before the ready message only the latest request survives, because each call overwrites
        // the three pending fields.
        if(!activityReady){
            pendingClass=cls;
            pendingPageFrom=pageFrom;
            pendingStatusCode=arg;
            navigationPending=true;
            return;
        }
        // From here on the activity is ready, and the target is started at once.
        Intent inte = new Intent(WelcomeActivity.this,cls);
        // AddCardActivity and SelectBankCardActivity get pageFrom here, and SetPasswordActivity
        // gets it below. Other targets only receive statusCode and the three identity extras.
        if (cls.equals(AddCardActivity.class) || cls.equals(SelectBankCardActivity.class)) {
            inte.putExtra("pageFrom", pageFrom);
            // In payMode "1", SelectBankCardActivity is replaced by the password dialog, filled
            // from tempDefaultPayInfo, so that field must already be set (by prepareDefaultPayInfo
            // with true, or by navigateAfterLogin). The early return skips the identity extras and
            // leaves this activity open.
            if (BasicActivity.payMode.equals("1") && cls.equals(SelectBankCardActivity.class)) {
                Intent intent = new Intent(this, DialogInputPwdActivity.class);
                intent.putExtra("pageFrom", WelcomeActivity.class.getSimpleName());
                intent.putExtra("accBalance", UserBasicInfo.ACCOUNTBALANCE);
                intent.putExtra("paymentMedium", BasicActivity.tempDefaultPayInfo.paymentMedium);
                intent.putExtra("cardNum", BasicActivity.tempDefaultPayInfo.cardNum);
                intent.putExtra("mobile", BasicActivity.tempDefaultPayInfo.mobile);
                intent.putExtra("bankName", BasicActivity.tempDefaultPayInfo.bankName);
                intent.putExtra("bankCode", BasicActivity.tempDefaultPayInfo.bankCode);
                intent.putExtra("cardType", BasicActivity.tempDefaultPayInfo.cardType);
                startActivity(intent);
                return;
            }
        }

        if (cls.equals(SetPasswordActivity.class)) {
            inte.putExtra("pageFrom", pageFrom);
        }
        // An empty statusCode is not sent, so targets reached with "" get no statusCode extra.
        if (!TextUtils.isEmpty(arg)) {
            inte.putExtra("statusCode", arg);
        }
        // Every target started here gets mobile, merchantId and merchantUserId. The payMode "1"
        // password dialog above gets card details instead.
        inte.putExtra("mobile", mobile);
        inte.putExtra("merchantId", merchantId);
        inte.putExtra("merchantUserId", merchantUserId);
        startActivity(inte);
        if(!payMode.equals("1")){//mode 1 keeps WelcomeActivity open, other modes finish it
            finish();
        }
    }

    /**
     * Two-button prompt. The first button opens system settings and marks the trip for onResume;
     * the second finishes every collected activity, which ends the payment.
     */
    private void showNetworkDialog(String content){
        Common.showTwoButtonsDialog(this,content,getResources().getString(R.string.ppplugin_gotoset_network_prompt), getResources().getString(R.string.ppplugin_notdeal_network_prompt), 17, 60, false,new HandleDialogData() {
            @Override
            public void handle() {
                try{
                    Intent intent=null;
                    // GINGERBREAD_MR1 is API 10, so API 11 and later use the generic settings
                    // action. Older devices open the wireless settings screen through an explicit
                    // component.
                    if(android.os.Build.VERSION.SDK_INT> android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    }else{
                        intent = new Intent();
                        ComponentName component =new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    // Set before startActivity, so the flag is already in place when this activity
                    // resumes.
                    networkSettingsOpened=true;
                    startActivity(intent);
                } catch(Exception e) {

                }
            }
        }, new HandleDialogData() {
            @Override
            public void handle() {
                ActivityCollector.getInstance().finishAll();
            }
        });
    }

    /**
     * Lets other screens end the payment. The broadcast carries errCode and errInfo to the
     * receiver this activity registered, and then every collected activity is finished. It is sent
     * through the application context, so no activity instance is needed.
     */
    public static void sendResultBroadcast(String errCode,String errInfo){
        Intent errBroadCast = new Intent(payResultAction);
        errBroadCast.putExtra("errCode",errCode);
        errBroadCast.putExtra("errInfo",errInfo);
        ActivityCollector.getAppContext().sendBroadcast(errBroadCast);
        ActivityCollector.getInstance().finishAll();
    }

    /**
     * Ends the payment with an error. code and info are used only when both are non-empty.
     * Otherwise modes 2 and 5 report "fail" with param_fault, and other modes report errCode
     * "2000" with server_exception. Example: ("1003", text) in mode 1 returns errCode 1003;
     * ("2000", null) in mode 2 returns resultStatus "fail".
     */
    final void finishWithError(String code, String info) {
        if (payMode.equals("2")||payMode.equals("5")) {
            Bundle bun = new Bundle();
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(info)) {
                bun.putString(resultStatusKey, code);
                bun.putString(resultInfoKey, info);
            } else {
                bun.putString(resultStatusKey, "fail");
                bun.putString(resultInfoKey, getResources().getString(R.string.param_fault));
            }
            // Finishes the other collected screens before the result goes to QuickPayService.
            ActivityCollector.getInstance().finishAll();
            sendPayResult(bun);
        } else {
            Intent data = new Intent();
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(info)) {
                data.putExtra("errCode", code);
                data.putExtra("errInfo", info);
            } else {
                data.putExtra("errCode", "2000");
                data.putExtra("errInfo", getResources().getString(R.string.server_exception));
            }
            // RESULT_OK is used for errors too. The outcome is carried in errCode and errInfo.
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }

    /**
     * Test-and-clear of ignoreCallbacks: it returns true at most once for each time the flag is
     * set. Example: with the flag true, the first call returns true and clears it, and the second
     * call returns false.
     */
    final static boolean consumeIgnoreCallbacks(){
        if(ignoreCallbacks){
            ignoreCallbacks=false;
            return true;
        }else{
            return false;
        }
    }

    /**
     * Skips whichever of the task and timer is null, so onDestroy can call it before any timer
     * exists. Calling it again after the timers are cancelled has no further effect.
     */
    final void cancelTimers(){
        if(timeoutTask!=null){
            timeoutTask.cancel();
        }
        if(timeoutTimer!=null){
            timeoutTimer.cancel();
        }
    }

    /**
     * Passes errCode and errInfo from any payResultAction broadcast to handleReceivedResult.
     * sendResultBroadcast always sets both extras.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(payResultAction)) {
                String errCode = intent.getExtras().getString("errCode");
                String errInfo = intent.getExtras().getString("errInfo");
                handleReceivedResult(WelcomeActivity.this,errCode, errInfo);
            }
        }
    };

    /**
     * Routes the user by statusCode after a login whose errCode was "0000". "0000" leads to card
     * selection, quick pay or the pay-code screen; "0001" and "0003" to identity verification;
     * "0002", "0004" and "0005" to AddCardActivity; "0007" to password setup. "0008" shows the
     * server message and ends the payment, and other codes end it with a status error.
     * bindCardOnly sends "0000", "0001", "0003" and "0007" to add a card instead.
     */
    private static void handleTokenLogin(WelcomeActivity inst, final TokenLoginAction.ResponseToken response) {
        // The user may have left while the login was in flight. A finishing activity gets no
        // routing.
        if(inst.isFinishing()){
            return;
        }
        String statusCode=null;
        UserInfo userInfo=null;
        ArrayList<SeedItemInfo> cardList=null;
        String defaultPayCard=null;
        String passwordLessAmt=null;
        String couponHexNo=null;
        boolean isSupportOffline=false;
        // A null response leaves every value null, so no status branch below runs and nothing
        // happens.
        if(response!=null){
            statusCode=response.statusCode;
            userInfo=response.userInfo;
            cardList=response.paymentMediaDetail;
            defaultPayCard=response.defaultPayCard;
            passwordLessAmt = response.passwordLessAmt;
            couponHexNo=response.couponHexNo;
            // true unless settings exist and unSuportOffline is exactly "1".
            isSupportOffline = response.settings == null || !"1".equals(response.settings.unSuportOffline);
        }
        if(statusCode!=null){
            if (statusCode.equals("0000")) {
                // Status "0000" needs both a user and a card list. Without them the payment ends
                // with error 2000 and the empty_response text.
                if(userInfo!=null&&cardList!=null){
                    // The balance is computed from the card list before the user is saved, so the
                    // stored user carries it.
                    userInfo.acctBalance=Common.getAcctBalanceFromCardList(cardList);
                    UserSession.saveUserInfo(userInfo,userInfo.loginName);
                    Common.refreshUserBasicInfo(userInfo);
                    // bindCardOnly overrides payment routing: the user only adds a card.
                    if(bindCardOnly){
                        inst.navigateTo(AddCardActivity.class, "bindCard", statusCode);
                    }else{
                        // accountNo stored from an earlier login. The per-account values below are
                        // saved only when it matches the account that just logged in.
                        String loginName=Common.getUniqueUserInfo(inst,"accountNo");
                        // Only a non-empty passwordLessAmt for the same account is kept and
                        // persisted.
                        if(!TextUtils.isEmpty(passwordLessAmt))
                            if(loginName.equals(userInfo.accountNo)){
                            BasicActivity.passwordLessAmt = passwordLessAmt;
                            FreePasswordStore.savePasswordLessAmt(inst,BasicActivity.passwordLessAmt);
                            }

                        // The coupon number is saved under the same rule: non-empty, and the same
                        // account.
                        if(!TextUtils.isEmpty(couponHexNo)&&loginName.equals(userInfo.accountNo)){
                            FreePasswordStore.saveCouponHexNo(inst.getApplicationContext(),couponHexNo);
                        }
                        // A real default card (not "-1") plus at least one displayable card lead
                        // to payment. Otherwise the else branch further down sends the user to
                        // bind a first card.
                        if(!"-1".equals(defaultPayCard)&&Common.isHaveDisplayCard(cardList)){
                            // Modes 2 and 5 keep the list in quickPayCardList and set
                            // quickPayDefaultPayInfo.
                            if (payMode.equals("2")||payMode.equals("5")) {
                                quickPayCardList=cardList;
                                inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, false);
                                // With one card or none, the user is sent to add a card. With two
                                // or more, the quick-pay dialog is started with the order details.
                                if (cardList.size() <= 1) {
                                    String additionMode = specifiedAdditionMode;
                                    if (additionMode != null) {
                                        additionMode.equals("NAN");
                                    }
                                    inst.navigateTo(AddCardActivity.class, "bindFirstCard", statusCode);
                                } else {
                                    // The bundle copies the static order values, and orderId is
                                    // added only in mode 5. Unlike navigateTo, this start does not
                                    // wait for the ready message; NEW_TASK is set and this
                                    // activity finishes right after.
                                    Intent intent = new Intent(inst, DialogQuickPayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("amount", amount);
                                    bundle.putString("merchantId", merchantId);
                                    bundle.putString("merOrderId", merOrderId);
                                    bundle.putString("merchantUserId", merchantUserId);
                                    bundle.putString("notifyUrl", notifyUrl);
                                    bundle.putString("sign", sign);
                                    bundle.putString("timeOut", timeOut);
                                    if (payMode.equals("5")) {
                                        bundle.putString("orderId", orderId);
                                    }
                                    intent.putExtra("extra_args", bundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    inst.startActivity(intent);
                                    inst.finish();
                                }
                            }else{
                                // Outside modes 2 and 5, a card list that calls for binding, or
                                // one with no displayable card, goes to AddCardActivity as a
                                // first-card binding.
                                if(cardList!=null&&Common.isShouldBindCardFromCardList(cardList)||!Common.isHaveDisplayCard(cardList)){
                                    //不展示可用的卡做绑卡处理
                                    bindFirstCard = true;
                                    cardListCache = cardList;
                                    inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, true);
                                    inst.navigateTo(AddCardActivity.class, "bindFirstCard", statusCode);
                                }else{
                                    // requestMode "1" goes straight to DisplayViewPayActivity with
                                    // the sn, token and orderId from the login. bindFirstCard is
                                    // true without HCE; with HCE it is true only if no card was
                                    // bound before.
                                    if (requestMode.equals("1")) {
                                        if (!Common.isSupportHCE(inst.getApplicationContext())) {
                                            bindFirstCard = true;
                                        } else {
                                            bindFirstCard = !FreePasswordStore.hasBoundCard(inst.getApplication());
                                        }
                                        if (response.userInfo != null) {
                                            UserSession.saveUserInfo(response.userInfo,response.userInfo.loginName);
                                            Common.refreshUserBasicInfo(response.userInfo);
                                        }
                                        // An empty default card falls back to "0" when
                                        // tempDefaultPayInfo is chosen; its cardNum is passed to
                                        // the pay screen below.
                                        if(Common.isNullOrEmpty(response.defaultPayCard))
                                            tempDefaultPayInfo = Common.getTempDefaultPayInfo(inst, response.userInfo, response.paymentMediaDetail, "0");
                                        else
                                            tempDefaultPayInfo = Common.getTempDefaultPayInfo(inst, response.userInfo, response.paymentMediaDetail, response.defaultPayCard);
                                        cardListCache = response.paymentMediaDetail;
                                        // Without sn, token and orderId the pay screen is not
                                        // started: a toast reports incomplete parameters and the
                                        // activity finishes without setting a result.
                                        if (TextUtils.isEmpty(response.sn) || TextUtils.isEmpty(response.token) || TextUtils.isEmpty(response.orderId)) {
                                            Toast.makeText(inst, "参数不完整", Toast.LENGTH_LONG).show();
                                            inst.finish();
                                            return;
                                        }
                                        // Saves the card list and default card first. This start
                                        // bypasses navigateTo, so it ignores the ready delay and
                                        // leaves this activity open.
                                        Common.saveUpdateBindSeedCardInfo(inst, response.paymentMediaDetail, response.defaultPayCard);
                                        Intent intent = new Intent(inst, DisplayViewPayActivity.class);
                                        intent.putExtra("pageFrom", WelcomeActivity.class.getSimpleName());
                                        intent.putExtra("isUseParamCode", true);
                                        intent.putExtra("cardNum", tempDefaultPayInfo.cardNum);
                                        intent.putExtra("paySn", response.sn);
                                        intent.putExtra("payToken", response.token);
                                        intent.putExtra("payOrderId", response.orderId);
                                        intent.putExtra("payTokenInvalidTime", response.invalidTime);
                                        intent.putExtra("passwordLessAmt",response.passwordLessAmt);
                                        intent.putExtra("merchantUserId", merchantUserId);
                                        inst.startActivity(intent);
                                    } else {//go to payment select card. 支付选择卡.
                                        // If the device holds bound cards for the same account,
                                        // the save prompt is skipped and card selection follows
                                        // directly.
                                        ArrayList<UserPayItemInfo> bindCardCache = Common.getAllBindCardInfo(inst.getApplicationContext());
                                        if (loginName.equals(userInfo.accountNo) && bindCardCache.size() != 0) {
                                            cardListCache = cardList;
                                            inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, true);
                                            inst.navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                        } else {
                                            // Without HCE support, or with offline payment turned
                                            // off in settings, card selection follows directly.
                                            // Otherwise the user is asked whether to save their
                                            // information.
                                            if (!Common.isSupportHCE(inst.getApplicationContext()) || !isSupportOffline) {
                                                cardListCache = cardList;
                                                inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, true);
                                                inst.navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                            } else {
                                                if (response != null) {
                                                    // Confirm: merchant types "1" and "6" save the card
                                                    // and coupon data locally and go to card selection;
                                                    // other types clear the session and go to identity
                                                    // verification with status "0000". Cancel: mark a
                                                    // first-card binding and go to card selection
                                                    // without saving anything.
                                                    Common.showTwoButtonsDialog(inst, inst.getResources().getString(R.string.ppplugin_save_userinfo_prompt), inst.getResources().getString(R.string.confirm), inst.getResources().getString(R.string.cancel), inst.getResources().getColor(R.color.bg_red),inst.getResources().getColor(R.color.color_blue_light_3295E8), 17, 30, false, new HandleDialogData() {

                                                        @Override
                                                        public void handle() {
                                                            //save user information.
                                                            if (!Common.isNullOrEmpty(BasicActivity.merchantType) && ("1".equals(BasicActivity.merchantType) || "6".equals(BasicActivity.merchantType))) {
                                                                Common.saveBindSeedCardInfo(inst, response.userInfo, response.paymentMediaDetail, response.defaultPayCard);
                                                                Common.saveNfcCouponInfo(inst, response.couponHexNo);
                                                                inst.prepareDefaultPayInfo(response.userInfo, response.paymentMediaDetail, response.defaultPayCard, true);
                                                                inst.navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                                            } else {
                                                                inst.getApplicationContext();
                                                                UserSession.clear();
                                                                inst.navigateTo(IdentityVerifyActivity.class, WelcomeActivity.class.getSimpleName(), "0000");
                                                            }
                                                        }
                                                    }, new HandleDialogData() {

                                                        @Override
                                                        public void handle() {
                                                            bindFirstCard = true;
                                                            cardListCache=response.paymentMediaDetail;
                                                            inst.prepareDefaultPayInfo(response.userInfo, response.paymentMediaDetail, response.defaultPayCard, true);
                                                            inst.navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            // No usable default card. Modes 2 and 5 go to AddCardActivity without
                            // touching bindFirstCard. Other modes set it first, so that
                            // prepareDefaultPayInfo fills tempDefaultPayInfo.
                            if (payMode.equals("2")||payMode.equals("5")) {
                                quickPayCardList=cardList;
                                inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, false);
                                inst.navigateTo(AddCardActivity.class, "bindFirstCard", statusCode);
                            }else{
                                bindFirstCard = true;
                                cardListCache = cardList;
                                inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, true);
                                inst.navigateTo(AddCardActivity.class, "bindFirstCard", statusCode);
                            }
                        }
                    }
                }else{
                    inst.finishWithError("2000",inst.getResources().getString(R.string.empty_response));
                }
            }else if(statusCode.equals("0001")||statusCode.equals("0003")){
                /*
                 说明：0003实名认证并[添加支付卡],0001实名认证。
                 也就是用户同样的需要做实名认证
                 */
                if(userInfo!=null){
                    // User info, when present, is refreshed before identity verification. In
                    // bindCardOnly the user goes to AddCardActivity instead.
                    Common.refreshUserBasicInfo(userInfo);
                }
                if(bindCardOnly){
                    inst.navigateTo(AddCardActivity.class, "bindCard", statusCode);
                }else{
                    inst.navigateTo(IdentityVerifyActivity.class, "", statusCode);
                }
            }else if(statusCode.equals("0002")){
                // Goes to AddCardActivity with pageFrom "registerOrRealName"; "0004" and "0005"
                // below take the same route.
                inst.navigateTo(AddCardActivity.class, "registerOrRealName", statusCode);
            }else if (statusCode.equals("0003")) {
                // Sets the balance from the card list when both are present, as the "0000" branch
                // does.
                if(userInfo!=null&&cardList!=null){
                    userInfo.acctBalance=Common.getAcctBalanceFromCardList(cardList);
                }
                if(bindCardOnly){
                    UserSession.saveUserInfo(userInfo,userInfo.loginName);
                    Common.refreshUserBasicInfo(userInfo);
                    inst.navigateTo(AddCardActivity.class, "bindCard", statusCode);
                }else{
                    // Reads as: (cards present, binding required and a user present) or (cards
                    // present with none displayable) or default card "-1". Any of these leads to
                    // first-card binding.
                    if(cardList!=null && Common.isShouldBindCardFromCardList(cardList) && userInfo!=null || cardList!=null && !Common.isHaveDisplayCard(cardList)||"-1".equals(defaultPayCard)){
                        UserSession.saveUserInfo(userInfo,userInfo.loginName);
                        Common.refreshUserBasicInfo(userInfo);
                        //不展示可用的卡做绑卡处理
                        bindFirstCard = true;
                        cardListCache = cardList;
                        inst.prepareDefaultPayInfo(userInfo, cardList, defaultPayCard, true);
                        inst.navigateTo(AddCardActivity.class, "bindFirstCard", statusCode);
                    }else{
                        if (payMode.equals("2")||payMode.equals("5")) {
                            Common.refreshUserBasicInfo(userInfo);
                            inst.navigateTo(IdentityVerifyActivity.class, "", statusCode);
                        }else{
                            // Same offline rule as isSupportOffline above: true unless settings
                            // set unSuportOffline to "1".
                            boolean supportOffline = response.settings == null || !"1".equals(response.settings.unSuportOffline);
                            if (!Common.isSupportHCE(inst.getApplicationContext()) || !supportOffline) {
                                inst.navigateAfterLogin(response);
                            } else {
                                // A 60 s timer (60*1000 ms) continues with navigateAfterLogin if
                                // the prompt is not answered. Its task cancels the timers and
                                // dismisses the dialog first. TimerTask.run executes on the
                                // Timer's own thread.
                                inst.timeoutTimer = new Timer();
                                inst.timeoutTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        inst.cancelTimers();
                                        if(inst.confirmDialog!=null&&inst.confirmDialog.isShowing()){
                                            inst.confirmDialog.dismiss();
                                        }
                                        inst.navigateAfterLogin(response);
                                    }
                                };
                                inst.timeoutTimer.schedule(inst.timeoutTask,60*1000);
                                // The dialog is created once per activity and reused. Either
                                // button cancels the timer before acting.
                                if(inst.confirmDialog==null){
                                    inst.confirmDialog=Common.showTwoButtonsDialog(inst, inst.getResources().getString(R.string.ppplugin_save_userinfo_prompt), inst.getResources().getString(R.string.confirm), inst.getResources().getString(R.string.cancel), inst.getResources().getColor(R.color.bg_red),inst.getResources().getColor(R.color.color_blue_light_3295E8), 17, 30, false, new HandleDialogData() {

                                        @Override
                                        public void handle() {
                                            inst.cancelTimers();
                                            Common.refreshUserBasicInfo(response.userInfo);
                                            inst.getApplicationContext();
                                            UserSession.clear();
                                            inst.navigateTo(IdentityVerifyActivity.class, "", "0003");
                                        }
                                    }, new HandleDialogData() {

                                        @Override
                                        public void handle() {
                                            inst.cancelTimers();
                                            inst.navigateAfterLogin(response);
                                        }
                                    });
                                }
                                // show() is called each time this branch runs, reusing the stored
                                // dialog.
                                inst.confirmDialog.show();
                            }
                        }
                    }
                }
            }else if(statusCode.equals("0004")){
                inst.navigateTo(AddCardActivity.class, "registerOrRealName", statusCode);
            }else if(statusCode.equals("0005")){
                inst.navigateTo(AddCardActivity.class, "registerOrRealName", statusCode);
            }else if(statusCode.equals("0007")){
                // "0007" needs user info. Without it the payment ends with empty_response.
                if(userInfo!=null){
                    Common.refreshUserBasicInfo(userInfo);
                    if(bindCardOnly){
                        inst.navigateTo(AddCardActivity.class, "bindCard", statusCode);
                    }else{
                        inst.navigateTo(SetPasswordActivity.class, "accountActivate", statusCode);
                    }
                }else{
                    inst.finishWithError("2000",inst.getResources().getString(R.string.empty_response));
                }
            } else if(statusCode.equals("0008")) {
                // Shows the server's errInfo in a single-button dialog. Confirming ends the
                // payment with code 2000 and the same text.
                Common.showSingleButtonsDialog(inst, response.errInfo, inst.getResources().getString(R.string.confirm), 17, 30.0f, false, new HandleDialogData(){
                    @Override
                    public void handle() {
                        inst.finishWithError("2000",response.errInfo);
                    }
                });
            } else {
               // Unknown status codes end the payment with the status-code error text.
               inst.finishWithError("2000",inst.getResources().getString(R.string.statuecode_error_prompt));
            }
        }
    }

    /**
     * Cancel used by the location checks: result code 1000 with the pos_pay_status_1000 text
     * through setResult, then finish. The intent carries payResultAction but serves only as result
     * data and is not broadcast.
     */
    final static void finishCancelled(WelcomeActivity inst){
        Intent errBroadCast = new Intent(payResultAction);
        errBroadCast.putExtra("errCode","1000");
        errBroadCast.putExtra("errInfo",inst.getResources().getString(R.string.pos_pay_status_1000));
        inst.setResult(RESULT_OK, errBroadCast);
        inst.finish();
    }

    /**
     * Turns a broadcast result into this activity's result, with the same fallbacks as
     * finishWithError. In modes 2 and 5 it does not finish the other collected activities first.
     */
    private static void handleReceivedResult(WelcomeActivity inst,String errCode, String errInfo) {
        if (payMode.equals("2")||payMode.equals("5")) {
            Bundle bun = new Bundle();
            if (!TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(errInfo)) {
                bun.putString(inst.resultStatusKey, errCode);
                bun.putString(inst.resultInfoKey, errInfo);
            } else {
                bun.putString(inst.resultStatusKey, "fail");
                bun.putString(inst.resultInfoKey, inst.getResources().getString(R.string.param_fault));
            }
            inst.sendPayResult(bun);
        } else {
            Intent errBroadCast = new Intent();
            if (!TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(errInfo)) {
                errBroadCast.putExtra("errCode", errCode);
                errBroadCast.putExtra("errInfo", errInfo);
            } else {
                errBroadCast.putExtra("errCode", "2000");
                errBroadCast.putExtra("errInfo", inst.getResources().getString(R.string.server_exception));
            }
            inst.setResult(RESULT_OK, errBroadCast);
            inst.finish();
        }
    }

    /**
     * Replays the navigation cached before the ready message. All three values must be non-null.
     * The callers of navigateTo in this class pass literals, "" or a checked statusCode, so cached
     * requests pass this check.
     */
    final static void resumePendingNavigation(WelcomeActivity inst) {
        if(inst.pendingClass!=null&&inst.pendingPageFrom!=null&&inst.pendingStatusCode!=null){
            inst.navigateTo(inst.pendingClass, inst.pendingPageFrom, inst.pendingStatusCode);
        }
    }

    /**
     * Runs before the network work outside modes 2 and 5. If location services are on, a location
     * fix is requested. The listener given to checkLocationDataSettings cancels the payment when
     * clicked.
     */
    final static void checkLocation(WelcomeActivity inst) {
        boolean gpsOpened=Common.checkLocationDataSettings(inst, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishCancelled(inst);
            }
        });
        if(gpsOpened){
            Common.checkLocationDataGet(inst, new Handler(new Handler.Callback(){
                @Override
                public boolean handleMessage(Message msg) {
                    DialogUtil.cancelLoading();
                    // what 9010 is treated as success: the update check runs, then the timestamp
                    // request if none was sent. Any other result shows a dialog whose button opens
                    // GPS settings and cancels the payment.
                    if(msg.what==9010){
                        checkAppUpdate(inst);
                        if (!inst.timeStampRequested) {
                            inst.requestTimeStamp();
                        }
                    }else{
                        String title=inst.getResources().getString(R.string.location_get_fail_title);
                        String message=inst.getResources().getString(R.string.location_get_fail_prompt);
                        DialogUtil.showConfirmDialog(inst,title,message,Gravity.CENTER,null,inst.getResources().getString(R.string.confirm),null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common.openGPS(inst);
                                // 退出支付
                                finishCancelled(inst);
                            }
                        });
                    }
                    // Returning false lets the handler's own handleMessage run as well, which does
                    // nothing for a plain Handler.
                    return false;
                }
            }));

        }
    }

    /**
     * Skipped when Common.isPPPluginSDK is set. Otherwise UpdateManager gets uiHandler, where what
     * 1000 starts the timestamp request.
     */
    final static void checkAppUpdate(WelcomeActivity inst){
        if(!Common.isPPPluginSDK)
        new UpdateManager(inst,inst.uiHandler).checkVersionUpdate();
    }

    /**
     * Checks the parameters, then sends the token login. The checks run in order and the first
     * failure ends the payment: an empty mobile in modes 2 and 5 (1001), a non-empty mobile that
     * fails the phone check (1002), an empty merchantId (1003), merchantUserId (1004) or sign
     * (1005). A null extraArgs ends with 2000.
     */
    final static void startTokenLogin(WelcomeActivity inst) {
        if(inst.extraArgs!=null){
            if(TextUtils.isEmpty(mobile)&&(payMode.equals("2")||payMode.equals("5"))){
                inst.finishWithError("1001",inst.getResources().getString(R.string.mobile_empty_prompt));
                return;
            }else{
                if(!TextUtils.isEmpty(mobile)&&!Common.isPhoneNum(mobile)){
                    inst.finishWithError("1002",inst.getResources().getString(R.string.mobile_error_prompt));
                    return;
                }
            }
            if(TextUtils.isEmpty(merchantId)){
                inst.finishWithError("1003",inst.getResources().getString(R.string.merchantId_empty_prompt));
                return;
            }
            if(TextUtils.isEmpty(merchantUserId)){
                inst.finishWithError("1004",inst.getResources().getString(R.string.merchantUserId_empty_prompt));
                return;
            }
            if(TextUtils.isEmpty(sign)){
                inst.finishWithError("1005",inst.getResources().getString(R.string.sign_empty_prompt));
                return;
            }
            // requestFinished is set only in onSuccess, so a failed attempt does not block a later
            // one.
            if(!inst.requestFinished){
                DialogUtil.showLoading(inst,Common.isShowSplash? R.string.connect_internet :R.string.connect_internet,false,Common.isShowSplash? DialogUtil.dialogLoadingTransparentRotationBottonStyleCode :DialogUtil.dialogLoadingRotationStyleCode);
                // Filled from the static parameters. mobile is sent only when non-empty, and
                // amount only in modes 2 and 5.
                TokenLoginAction.Request r=new TokenLoginAction.Request();
                r.sign= sign;
                if(!Common.isNullOrEmpty(mobile)){
                    r.mobile=mobile;
                }
                r.mode=payMode;
                if ((payMode.equals("2")||payMode.equals("5"))) {
                    r.amount = amount;
                }
                // Mode 5 sends notifyUrl as its own field, whatever the sign type.
                if (payMode.equals("5")&&!Common.isNullOrEmpty(notifyUrl)) {
                    r.notifyUrl=notifyUrl;
                }
                // RSA-signed requests carry notifyUrl, merOrderId and, in modes 2 and 5, agentMID
                // as separate fields instead of appendField.
                if (!Common.isNullOrEmpty(signType)&&"RSA".equals(signType)) {
                    if (!Common.isNullOrEmpty(notifyUrl)) {
                        r.notifyUrl= notifyUrl;
                    }
                    if (!Common.isNullOrEmpty(merOrderId)) {
                        r.merOrderId= merOrderId;
                    }
                    if (payMode.equals("2")||payMode.equals("5")) {
                        if (!Common.isNullOrEmpty(agentMerchantId)) {
                            r.agentMID= agentMerchantId;
                        }
                    }
                } else {
                    // Other sign types build appendField as &-joined key=value pairs, and
                    // substring(1) drops the leading "&". Mode 5 gets no appendField.
                    if (!payMode.equals("5")) {
                        StringBuilder str = new StringBuilder();
                        // Example outside mode 2: requestMode "1" and notifyUrl "u" give
                        // "mode=1&notifyUrl=u"; with both empty the field is "".
                        if (!payMode.equals("2")) {
                            if (!Common.isNullOrEmpty(requestMode)) {
                                str.append("&mode=").append( requestMode);
                            }
                            if (!Common.isNullOrEmpty(notifyUrl)) {
                                str.append("&notifyUrl=").append(notifyUrl);
                            }
                            r.appendField=str.length() > 1 ? str.substring(1).toString()
                                    : "";
                        } else {
                            // Mode 2 always lists all four keys, even with empty values. Example:
                            // merOrderId "A" with empty amount and notifyUrl gives
                            // "merOrderId=A&amount=&mode=2&notifyUrl=".
                            str.append("&merOrderId=");
                            if (!Common.isNullOrEmpty(merOrderId)) {
                                str.append( merOrderId);
                            }
                            str.append("&amount=");
                            if (!Common.isNullOrEmpty(amount)) {
                                str.append(amount);
                            }
                            str.append("&mode=2");
                            str.append("&notifyUrl=");
                            if (!Common.isNullOrEmpty(notifyUrl)) {
                                str.append( notifyUrl);
                            }
                            r.appendField = str.length() > 1 ? str.substring(1).toString()
                                    : "";
                        }
                    }
                    // merOrderId is also sent as its own field, except in mode 2, where it is
                    // already in appendField.
                    if (!Common.isNullOrEmpty(merOrderId)&&!payMode.equals("2")) {
                        r.merOrderId=merOrderId;
                    }
                }
                // Set for every sign type: device and merchant identifiers, device info, the
                // channel, and the optional payment-medium filter.
                r.deviceId=Common.getDeviceId(inst);
                r.merchantId= merchantId;
                r.merchantUserId= merchantUserId;
                r.deviceInfo=Common.getDeviceInfo(inst);
                r.mode=payMode;
                if (!Common.isNullOrEmpty(specifiedPaymentMedium)) {
                    r.filter = specifiedPaymentMedium;
                }
                r.channelId=Common.pluginChannel;
                // Mode 5 sends the orderId read from "extra_args".
                if(payMode.equals("5")){
                    r.orderId= orderId;
                }
                // Sent with the SLOW timeout. Each callback checks consumeIgnoreCallbacks before
                // acting.
                NetManager.sendRequest(inst,r,NetManager.TIMEOUT.SLOW , TokenLoginAction.ResponseToken.class ,false, new NetCallback(){
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        // The loading dialog is closed and requestFinished is set before the
                        // ignore check. So even a dropped success stops onResume from starting
                        // another login.
                        DialogUtil.cancelLoading();
                        inst.requestFinished=true;
                        if(consumeIgnoreCallbacks()){
                            return;
                        }
                        // Amounts and merchant type are kept only when the response carries them.
                        // Settings are also persisted through ObjectStore.
                        TokenLoginAction.ResponseToken t=(TokenLoginAction.ResponseToken) response;
                        if (!TextUtils.isEmpty(t.withoutPinAmt)) {
                            BasicActivity.withoutPinAmt = t.withoutPinAmt;
                            FreePasswordStore.saveWithoutPinAmt(context, BasicActivity.withoutPinAmt);
                        }
                        if (!TextUtils.isEmpty(t.passwordLessAmt)) {
                            BasicActivity.passwordLessAmt = t.passwordLessAmt;
                        }
                        if (!TextUtils.isEmpty(t.merchantType)) {
                            BasicActivity.merchantType = t.merchantType;
                        }
                        if(t.settings!=null){
                            settings=t.settings;
                            ObjectStore.persistObject(t.settings,SettingsControlInfo.class);
                        }
                        ArrayList<SeedItemInfo> cardList=t.paymentMediaDetail;
                        // Only errCode "0000" reaches routing. "8002" and "8003" are passed on
                        // with the server's info; every other code becomes 2000.
                        if (t.errCode.equals("0000")) {
                            if (!TextUtils.isEmpty(t.statusCode)) {
                                String statusCode=t.statusCode;
                            }
                            handleTokenLogin(inst, t);
                        } else if(t.errCode.equals("8002")||t.errCode.equals("8003")){
                            inst.finishWithError(t.errCode, response.errInfo);
                        } else {
                            inst.finishWithError("2000", response.errInfo);
                        }
                    }

                    @Override
                    public void onError(Context context, String code, String info, BaseResponse response) {
                        // Error codes 8002 and 8003 are kept, and other codes become 2000.
                        if(!consumeIgnoreCallbacks()){
                            if(code.equals("8002")||code.equals("8003")){
                                inst.finishWithError(code,info);
                            }else{
                                inst.finishWithError("2000",info);
                            }
                        }
                    }
                    @Override
                    public void onTimeout(Context context){
                        // A login timeout ends the payment with code 1006.
                        if(!consumeIgnoreCallbacks()){
                            inst.finishWithError("1006",inst.getResources().getString(R.string.connect_timeout));
                        }
                    }
                });
            }
        } else {
            inst.finishWithError("2000",inst.getResources().getString(R.string.params_empty_prompt));
        }
    }

    /**
     * Requests the server timestamp and, when one comes back, starts the token login.
     * synchronized, together with the timeStampRequested check, means repeated calls from
     * uiHandler, onResume and checkLocation send one request per instance.
     */
    public synchronized void requestTimeStamp(){
        if(timeStampRequested)
            return;
        timeStampRequested=true;
        DialogUtil.showLoading(this,  Common.isShowSplash? R.string.connect_internet_special :R.string.connect_internet_special,false, Common.isShowSplash? DialogUtil.dialogLoadingTransparentRotationBottonStyleCode :DialogUtil.dialogLoadingRotationStyleCode);
        NetManager.sendRequest(this,new GetTimeStampAction.Request(),NetManager.TIMEOUT.SLOW ,GetTimeStampAction.Response.class,false,new NetCallback(){
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                DialogUtil.cancelLoading();
                if(consumeIgnoreCallbacks()){
                    return;
                }
                GetTimeStampAction.Response r=(GetTimeStampAction.Response) response;
                // Only the presence of a timestamp is checked; its value is not used here.
                if (!TextUtils.isEmpty(r.timestamp)) {
                    startTokenLogin(WelcomeActivity.this);
                } else {//error trap; without errInfo the server_exception text is reported.
                    finishWithError("2000", r.errInfo);
                }
            }

            @Override
            public void onError(Context context, String code, String info, BaseResponse response) {
                DialogUtil.cancelLoading();
                if(consumeIgnoreCallbacks()){
                    return;
                }
                // Errors report 2000 with the server's info. Timeouts report 1006 with
                // connect_timeout.
                finishWithError("2000", info);
            }

            @Override
            public void onTimeout(Context context) {
                DialogUtil.cancelLoading();
                if(consumeIgnoreCallbacks()){
                    return;
                }
                finishWithError("1006", context.getResources().getString(R.string.connect_timeout));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null after unregistering, so the receiver is unregistered at most once.
        if(resultReceiver!=null){
            unregisterReceiver(resultReceiver);
            resultReceiver=null;
        }
        // Stops the save-prompt timer so that its task no longer runs after the activity is
        // destroyed.
        cancelTimers();
    }

    /**
     * Back cancels the payment. Modes 2 and 5 send resultStatus "cancel" to QuickPayService, and
     * other modes return code 1000 through setResult. Then all collected activities finish and the
     * key event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (payMode.equals("2")||payMode.equals("5")) {
                Bundle bun = new Bundle();
                bun.putString("resultStatus", "cancel");
                bun.putString("resultInfo", getResources().getString(R.string.param_cancel));
                sendPayResult(bun);
            } else {
                Intent intent_address = new Intent(payResultAction);
                intent_address.putExtra("errCode","1000");
                intent_address.putExtra("errInfo",getResources().getString(R.string.pos_pay_status_1000));
                WelcomeActivity.this.setResult(RESULT_OK, intent_address);
                WelcomeActivity.this.finish();
            }
            // Runs after either branch, so screens above this one close too.
            ActivityCollector.getInstance().finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each resume waits 500 ms, then takes one of two paths. After a trip to network settings it
     * rechecks connectivity. Otherwise modes 2 and 5 go straight to the update check and timestamp
     * request, and other modes go through checkLocation first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(Common.currentEnvironment.equals(Environment.PRODUCT))
            ActivityCollector.getInstance();
        final WelcomeActivity inst=this;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(networkSettingsOpened){
                    networkSettingsOpened=false;
                    //check whether the user enabled the network in settings.
                    boolean isNetworkConnected=Common.isNetworkConnected(WelcomeActivity.this,false);
                    if (!isNetworkConnected){
                        // Still offline: HCE-capable devices outside modes 2 and 5 see the
                        // first-visit text, and all others see the plain no-network text.
                        if (Common.isSupportHCE(inst.getApplicationContext())&&!payMode.equals("2")&&!payMode.equals("5")) {
                            String content = getResources().getString(R.string.ppplugin_firstvisit_no_network_prompt);
                            showNetworkDialog(content);
                        }else{
                            String content = getResources().getString(R.string.ppplugin_no_network_prompt);
                            showNetworkDialog(content);
                        }
                    }else{
                        // Back online after settings. The flow resumes without the location check,
                        // even outside modes 2 and 5, unless a login has already succeeded.
                        checkAppUpdate(inst);
                        if (!requestFinished) {
                            inst.requestTimeStamp();
                        }
                    }
                }else{
                    // Normal start, with no trip to settings.
                    if(payMode.equals("2")||payMode.equals("5")){
                        checkAppUpdate(inst);
                        if (!requestFinished) {
                            inst.requestTimeStamp();
                        }
                    }else{
                        checkLocation(inst);
                    }
                }
            }
        }, 500);

    }
}
