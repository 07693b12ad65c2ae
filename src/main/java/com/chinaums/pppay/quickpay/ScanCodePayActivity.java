/*
 * Receives a payment request as an "extra_args" bundle, checks it, and copies its values into
 * static fields that are mirrored into WelcomeActivity. It then checks the network, requests a
 * server timestamp and then a token login. The login response's errCode and statusCode, together
 * with the payMode value, choose the next screen: card binding, card selection, identity
 * verification, password setting, a password dialog or a quick-pay dialog. Every screen launch
 * goes through startPage, which holds one request until the PENDING_PAGE message marks the page
 * ready two seconds after onCreate. Failures reach the caller either through PayResultNotifier
 * (modes "2" and "4") or through setResult, and then the activity finishes.
 */
package com.chinaums.pppay.quickpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.DialogInputPwdActivity;
import com.chinaums.pppay.IdentityVerifyActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.SelectBankCardActivity;
import com.chinaums.pppay.SetPasswordActivity;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.app.UserSession;
import com.chinaums.pppay.config.Environment;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetTimeStampAction;
import com.chinaums.pppay.net.action.TokenLoginAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.data.PayParams;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.UpdateManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * payMode, defaultPayInfo, quickPayDefaultPayInfo, quickPayCardList, bindCardList,
 * isGeneralBindFirstCard, withoutPinAmt, passwordLessAmt, merchantType and settings are not
 * declared here, so they come from BasicActivity or its ancestors and may be read by the other
 * screens this activity opens.
 */
public class ScanCodePayActivity extends BasicActivity {

    /**
     * Holds the caller's bundle only after it passes the required-key check in onCreate. It stays
     * null otherwise, and requestTokenLogin stops with error 2000 when it is null.
     */
    private Bundle requestBundle;
    /**
     * When true, onCreate reads the boolean isProductEnv from the request bundle and switches
     * Common.currentEnvironment between production and test.
     */
    private boolean envSwitchEnabled = false; // 是否允许由调用参数切换运行环境

    /**
     * Built on first use by showSaveUserInfoDialog and reused on later calls. The timeout task
     * dismisses it if it is still showing.
     */
    private Dialog hceDialog;

    /**
     * These are static, so they are shared by every instance and readable from other classes.
     * onCreate clears them all to "" before filling them from the bundle, so values from an
     * earlier request never leak into a new one.
     */
    public static String merchantId = "", agentMerchantId = "", merOrderId = "", merchantUserId = "", mobile = "", amount = "";

    /**
     * sign must be non-empty to pass validation. filter and errorFlag are always set to "" by
     * onCreate and are never read from the bundle.
     */
    public static String notifyUrl = "", sign = "", filter = "", errorFlag = "", appendMode = "", signType = "";

    /**
     * Unlike the fields above, this is not cleared at the start of onCreate. It is only
     * overwritten when a bundle passes validation, with "" as the default. It is sent with the
     * login and passed to IdentityVerifyActivity in mode "4".
     */
    public static String extendField; // 扩展字段

    private String bundleName; // 接入方应用包名

    private String callerAppName; // 调用app名称

    /**
     * Each network callback below checks this flag. If it is set, the callback clears it and drops
     * its result, so one set consumes exactly one response.
     */
    public static boolean cancelFlag = false;

    /**
     * Set to true when the login request starts and reset to false in onCreate.
     */
    public static boolean loading = false;

    /** True while the payment came in through scanCodePay: results go to the caller's listener. */
    public static boolean isScanCodePay = false;


    /**
     * Exist only after showSaveUserInfoDialog runs on a device that supports HCE. Until then both
     * are null, which is why cancelTimers checks them.
     */
    TimerTask timeoutTask;
    Timer timeoutTimer;

    String orderId; // 订单号
    String appendMemo = ""; // 附加备注

    /**
     * Assigned only on the card-selection path for a known account or a non-HCE device.
     */
    String defaultPayFullCardNo;

    /**
     * Set just before the settings screen is opened. onResume uses it to recheck the network only
     * after a return from settings.
     */
    private boolean returnedFromSettings = false; // 用户是否从设置页面返回

    /**
     * pageReady is false until PENDING_PAGE arrives. The pending fields hold a single startPage
     * request made before then, so a later early request replaces an earlier one.
     */
    private boolean pageReady = false;
    private boolean hasPendingPage = false;
    private Class<?> pendingPageClass;
    private String pendingPageFrom;
    private String pendingStatusCode;

    /**
     * Set in onCreate.
     */
    private boolean created = false;

    /**
     * Called by the dialog buttons, by the timeout task itself and by onDestroy, so it may run
     * more than once. Calling cancel again on a TimerTask or Timer has no further effect.
     */
    final void cancelTimers() {

        if (timeoutTask != null)
            timeoutTask.cancel();
        if (timeoutTimer != null)
            timeoutTimer.cancel();

    }

    /**
     * Both errCode and errInfo must be non-empty to be passed on. Otherwise both are replaced by
     * "2000" and the server_exception text. For example, finishWithError("2000", "") reports
     * "2000" with server_exception, and finishWithError("1001", null) also reports "2000".
     */
    final void finishWithError(String errCode, String errInfo) {
        // Modes "2" and "4" report through PayResultNotifier, which also finishes. Other modes
        // return RESULT_OK even on error, so the caller has to read errCode to tell failure from
        // success.
        if (payMode.equals("2") || payMode.equals("4")) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(errInfo)) {
                bundle.putString("errCode", errCode);
                bundle.putString("errInfo", errInfo);
            } else {
                bundle.putString("errCode", "2000");
                bundle.putString("errInfo", getResources().getString(R.string.server_exception));
            }
            sendResultBundle(bundle);
        } else {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(errCode) && !TextUtils.isEmpty(errInfo)) {
                intent.putExtra("errCode", errCode);
                intent.putExtra("errInfo", errInfo);
            } else {
                intent.putExtra("errCode", "2000");
                intent.putExtra("errInfo", getResources().getString(R.string.server_exception));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 打开指定页面；页面尚未就绪时先暂存，就绪后再打开
     */
    final void startPage(Class<?> cls, String pageFrom, String statusCode) {

        // Before the start delay ends, the call is stored instead of opened. Only one slot exists,
        // so a second early call overwrites the first.
        if (!this.pageReady) {
            this.pendingPageClass = cls;
            this.pendingPageFrom = pageFrom;
            this.pendingStatusCode = statusCode;
            hasPendingPage = true;
            return;
        }

        Intent intent = new Intent(this, cls);
        // pageFrom is passed only to the card-binding, card-selection and password screens.
        if (cls == AddCardActivity.class || cls == SelectBankCardActivity.class) {

            intent.putExtra("pageFrom", pageFrom);
            // In mode "1", card selection is replaced by DialogInputPwdActivity, built from
            // defaultPayInfo. defaultPayInfo must therefore be set by applyDefaultPayInfo or
            // handleTokenLogin first. The return skips the common extras and does not finish this
            // activity.
            if (payMode.equals("1") && cls == SelectBankCardActivity.class) {
                Intent i = new Intent(ScanCodePayActivity.this, DialogInputPwdActivity.class);
                i.putExtra("pageFrom", ScanCodePayActivity.class.getSimpleName());
                i.putExtra("accBalance", UserBasicInfo.ACCOUNTBALANCE);
                i.putExtra("paymentMedium", defaultPayInfo.paymentMedium);
                i.putExtra("cardNum", defaultPayInfo.cardNum);
                i.putExtra("mobile", defaultPayInfo.mobile);
                i.putExtra("bankName", defaultPayInfo.bankName);
                i.putExtra("bankCode", defaultPayInfo.bankCode);
                i.putExtra("cardType", defaultPayInfo.cardType);
                startActivity(i);
                return;
            }
        }
        if (cls == SetPasswordActivity.class) {
            intent.putExtra("pageFrom", pageFrom);
        }
        if (cls == IdentityVerifyActivity.class && payMode.equals("4")) {
            intent.putExtra("extendField", extendField);
        }
        // statusCode is added only when non-empty, so callers passing "" send no statusCode extra.
        if (!TextUtils.isEmpty(statusCode))
            intent.putExtra("statusCode", statusCode);
        intent.putExtra("mobile", mobile);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("merchantUserId", merchantUserId);

        startActivity(intent);
        // In mode "1" this activity stays on the back stack under the new screen. In every other
        // mode it finishes.
        if (!payMode.equals("1"))
            finish();
    }

    private void startPendingPage() {

        // All three stored values must be non-null. An empty statusCode counts as non-null, so a
        // stored startPage(SelectBankCardActivity.class, name, "") is replayed, but a stored call
        // with a null argument is dropped.
        if (pendingPageClass != null && pendingPageFrom != null && pendingStatusCode != null) {

            this.startPage(pendingPageClass, pendingPageFrom, pendingStatusCode);
        }

    }

    /**
     * messageHandler is passed in so that messages posted to it reach handleMessage, where what ==
     * 1000 starts the timestamp request.
     */
    private void checkAppUpdate() {
        // 检测版本更新
        UpdateManager updateManager = new UpdateManager(this, messageHandler);
        updateManager.checkVersionUpdate();
    }

    /**
     * 请求登陆
     */
    private void requestTokenLogin() {

        // Checks run in order and the first failure ends the attempt. The codes are 1001 for an
        // empty mobile, 1002 for a malformed mobile, 1003 for merchantId, 1004 for merchantUserId
        // and 1005 for sign.
        if (null == requestBundle) {
            finishWithError("2000", getResources().getString(R.string.params_empty_prompt));
            return;
        }
        // mobile is required only in modes "2" and "4". In other modes it may be empty, but if
        // present it must still pass the phone check below.
        if ((TextUtils.isEmpty(mobile) && payMode.equals("2"))
                || (payMode.equals("4") && TextUtils.isEmpty(mobile))) {
            finishWithError("1001", getResources().getString(R.string.mobile_empty_prompt));
            return;
        }
        // Only the trimmed copy is checked. The untrimmed mobile is what goes into the request.
        if (!TextUtils.isEmpty(mobile) && !Common.isPhoneNum(mobile.trim())) {
            finishWithError("1002", getResources().getString(R.string.mobile_error_prompt));
            return;
        }
        if (TextUtils.isEmpty(merchantId)) {
            finishWithError("1003", getResources().getString(R.string.merchantId_empty_prompt));
            return;
        }
        if (TextUtils.isEmpty(merchantUserId)) {
            finishWithError("1004", getResources().getString(R.string.merchantUserId_empty_prompt));
            return;
        }
        if (TextUtils.isEmpty(sign)) {
            finishWithError("1005", getResources().getString(R.string.sign_empty_prompt));
            return;
        }

        // The transparent spinner is used when the splash layout is showing, and the plain style
        // otherwise.
        loading = true;
        if (Common.isShowSplash) {
            DialogUtil.showLoading(this, R.string.connect_internet, false, DialogUtil.dialogLoadingTransparentRotationStyleCode);
        } else {
            DialogUtil.showLoading(this, R.string.connect_internet, false, DialogUtil.dialogLoadingRotationStyleCode);
        }
        /***************************Token登陆*******************************/
        TokenLoginAction.Request req = new TokenLoginAction.Request();
        req.sign = sign;
        if (!Common.isNullOrEmpty(mobile)) {
            req.mobile = mobile;
        }
        req.mode = payMode;
        if (payMode.equals("2") || payMode.equals("4")) {
            req.amount = amount;
        }
        // With signType "RSA", notifyUrl, merOrderId and (in modes "2" and "4") agentMID go as
        // separate request fields. Without it, they are packed into the appendField query string
        // built below.
        if (!Common.isNullOrEmpty(signType) && "RSA".equals(signType)) {
            if (!Common.isNullOrEmpty(notifyUrl)) {
                req.notifyUrl = notifyUrl;
            }
            if (!Common.isNullOrEmpty(merOrderId)) {
                req.merOrderId = merOrderId;
            }
            if ((payMode.equals("2") || payMode.equals("4")) && !Common.isNullOrEmpty(agentMerchantId)) {
                req.agentMID = agentMerchantId;

            }
        } else {
            // Mode "5" sends no appendField at all. Its order is identified by orderId further
            // down.
            if (!payMode.equals("5")) {
                String mode = payMode;
                StringBuilder modeString = new StringBuilder();
                String appendField = "";
                // Outside mode "2", only non-empty values are added. For example, appendMode "A"
                // and notifyUrl "" give "&mode=A", and dropping the leading '&' leaves "mode=A".
                // When both are empty the builder stays empty and appendField is "".
                if (!mode.equals("2")) {
                    if (!Common.isNullOrEmpty(appendMode)) {
                        modeString.append("&mode=").append(appendMode);
                    }
                    if (!Common.isNullOrEmpty(notifyUrl)) {
                        modeString.append("&notifyUrl=").append(notifyUrl);
                    }
                    if (modeString.length() > 1) {
                        appendField = modeString.substring(1).toString();
                    } else {
                        appendField = "";
                    }
                } else {
                    // Mode "2" always writes all four keys, even with empty values. For example,
                    // merOrderId "M1", amount "100" and notifyUrl "" give
                    // "merOrderId=M1&amount=100&mode=2&notifyUrl=". The builder is never empty
                    // here, so the substring branch is always taken.
                    modeString.append("&merOrderId=");
                    if (!Common.isNullOrEmpty(merOrderId)) {
                        modeString.append(merOrderId);
                    }
                    modeString.append("&amount=");
                    if (!Common.isNullOrEmpty(amount)) {
                        modeString.append(amount);
                    }
                    modeString.append("&mode=").append("2");
                    modeString.append("&notifyUrl=");
                    if (!Common.isNullOrEmpty(notifyUrl)) {
                        modeString.append(notifyUrl);
                    }
                    if (modeString.length() > 1) {
                        appendField = modeString.substring(1).toString();
                    } else {
                        appendField = "";
                    }
                }
                req.appendField = appendField;
            }

            // Outside mode "2", merOrderId is also sent as its own field, in addition to any
            // packed copy.
            if (!Common.isNullOrEmpty(merOrderId) && !payMode.equals("2")) {
                req.merOrderId = merOrderId;
            }
        }
        req.deviceId = Common.getDeviceId(this);
        req.merchantId = merchantId;
        req.merchantUserId = merchantUserId;
        req.deviceInfo = Common.getDeviceInfo(this);
        req.mode = payMode;
        if (!Common.isNullOrEmpty(filter)) {
            req.filter = filter;
        }
        // The channel identifier comes from Common rather than from the caller's bundle.
        req.channelId = Common.pluginChannel;

        req.appendMemo = appendMemo;
        if (payMode.equals("5")) {
            req.orderId = orderId;
        }
        req.extendField = extendField;

        req.bundleName = bundleName;
        req.callerAppName = callerAppName;

        // The SLOW timeout class is used. Every callback first clears the loading dialog and then
        // honours cancelFlag before reading the response.
        NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, TokenLoginAction.ResponseToken.class, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse response) {

                DialogUtil.cancelLoading();

                if (cancelFlag) {
                    cancelFlag = false;
                    return;
                }
                TokenLoginAction.ResponseToken token = (TokenLoginAction.ResponseToken) response;

                // These limits are copied before errCode is checked, so they are applied even when
                // the login itself failed. Only withoutPinAmt is stored at this point.
                if (!TextUtils.isEmpty(token.withoutPinAmt)) {
                    withoutPinAmt = token.withoutPinAmt;
                    FreePasswordStore.saveWithoutPinAmt(context, withoutPinAmt);
                }
                if (!TextUtils.isEmpty(token.passwordLessAmt)) {
                    passwordLessAmt = token.passwordLessAmt;
                }
                if (!TextUtils.isEmpty(token.merchantType)) {
                    merchantType = token.merchantType;
                }
                if (token.settings != null) {
                    settings = token.settings;
                }

                ArrayList<SeedItemInfo> cardList = token.paymentMediaDetail;
                // For errCode "0000", routing is decided by statusCode. A missing statusCode
                // becomes "", which matches no branch and ends with the statuecode_error_prompt
                // error.
                if (token.errCode.equals("0000")) {
                    String statusCode = "";
                    if (!TextUtils.isEmpty(token.statusCode))
                        statusCode = token.statusCode;
                    if (statusCode.equals("0000")) {
                        if (token.userInfo != null && cardList != null) {
                            // 获取可用余额
                            token.userInfo.acctBalance = Common.getAcctBalanceFromCardList(cardList);

                            UserSession.saveUserInfo(token.userInfo, token.userInfo.loginName);
                            Common.refreshUserBasicInfo(token.userInfo);
                            // The locally stored accountNo is compared with the server's account.
                            // passwordLessAmt and the coupon number are persisted only when they
                            // match, and the coupon is written only if none is stored yet.
                            String accountNo = Common.getUniqueUserInfo(ScanCodePayActivity.this, "accountNo");
                            String defaultCardNo = token.defaultPayCard;

                            if (!TextUtils.isEmpty(token.passwordLessAmt) && accountNo.equals(token.userInfo.accountNo)) {
                                passwordLessAmt = token.passwordLessAmt;
                                FreePasswordStore.savePasswordLessAmt(context, passwordLessAmt);
                            }
                            if (!TextUtils.isEmpty(token.couponHexNo) && accountNo.equals(token.userInfo.accountNo)) {
                                if (Common.isNullOrEmpty(FreePasswordStore.getCouponHexNo(ScanCodePayActivity.this.getApplicationContext()))) {
                                    FreePasswordStore.saveCouponHexNo(ScanCodePayActivity.this.getApplicationContext(), token.couponHexNo);
                                }
                            }
                            // A default card of "-1", or a list with no displayable card, goes to
                            // the first-card binding path at the outer else below.
                            if (!"-1".equals(defaultCardNo) && Common.isHaveDisplayCard(cardList)) {

                                if (payMode.equals("2") || payMode.equals("4")) {
                                    quickPayCardList = cardList;
                                    applyDefaultPayInfo(token.userInfo, cardList, token.defaultPayCard, false);

                                    // In modes "2" and "4", more than one card opens the quick-pay
                                    // dialog, which finishes this activity. A single card goes to
                                    // card binding instead.
                                    if (cardList.size() > 1) {
                                        openQuickPayDialog();
                                    } else {
                                        if (errorFlag != null) {
                                            errorFlag.equals("NAN");
                                        }
                                        startPage(AddCardActivity.class, "bindFirstCard", statusCode);
                                    }
                                } else {
                                    // Outside modes "2" and "4", a list that still needs binding
                                    // goes to first-card binding. The second test can never be
                                    // true here, because the outer condition already required a
                                    // displayable card.
                                    if ((cardList != null && Common.isShouldBindCardFromCardList(cardList)) || !Common.isHaveDisplayCard(cardList)) {
                                        isGeneralBindFirstCard = true;
                                        bindCardList = cardList;
                                        applyDefaultPayInfo(token.userInfo, cardList, token.defaultPayCard, true);
                                        startPage(AddCardActivity.class, "bindFirstCard", statusCode);
                                    } else {
                                        ArrayList<UserPayItemInfo> bindCardInfos = Common.getAllBindCardInfo(getApplicationContext());
                                        // A matching account with locally bound cards, or a device
                                        // without HCE, goes straight to card selection. Otherwise
                                        // the user is asked whether to save their info on this
                                        // device.
                                        if ((accountNo.equals(token.userInfo.accountNo) && bindCardInfos.size() != 0) || !Common.isSupportHCE(getApplicationContext())) {
                                            defaultPayFullCardNo = Common.getDefaultPayFullCardNo(ScanCodePayActivity.this,
                                                    token.userInfo, cardList, token.defaultPayCard);
                                            bindCardList = cardList;
                                            applyDefaultPayInfo(token.userInfo, cardList, defaultCardNo, true);
                                            startPage(SelectBankCardActivity.class, ScanCodePayActivity.class.getSimpleName(), "");
                                        } else {
                                            Common
                                                    .showTwoButtonsDialog(ScanCodePayActivity.this, getResources().getString(
                                                                    R.string.ppplugin_save_userinfo_prompt),
                                                            getResources().getString(R.string.confirm),
                                                            getResources().getString(R.string.cancel), Gravity.CENTER, 30, false,
                                                            new HandleDialogData() {
                                                                @Override
                                                                public void handle() {
                                                                    // On confirm, merchant type "1" stores the seed card
                                                                    // and coupon locally and continues to card
                                                                    // selection. Any other type clears the session and
                                                                    // restarts at identity verification with status
                                                                    // "0000".
                                                                    if (!Common.isNullOrEmpty(merchantType) && "1".equals(merchantType)) {
                                                                        Common.saveBindSeedCardInfo(ScanCodePayActivity.this,
                                                                                token.userInfo, cardList, token.defaultPayCard);
                                                                        Common.saveNfcCouponInfo(ScanCodePayActivity.this, token.couponHexNo);
                                                                        applyDefaultPayInfo(token.userInfo, cardList, defaultCardNo, true);
                                                                        startPage(SelectBankCardActivity.class,
                                                                                ScanCodePayActivity.class.getSimpleName(), "");
                                                                    } else {
                                                                        UserSession.clear();
                                                                        startPage(IdentityVerifyActivity.class,
                                                                                ScanCodePayActivity.class.getSimpleName(), "0000");
                                                                    }

                                                                }
                                                            }, new HandleDialogData() {
                                                                @Override
                                                                public void handle() {
                                                                    // Declining goes to card selection without saving
                                                                    // anything locally, flagged as a first-card bind.
                                                                    isGeneralBindFirstCard = true;
                                                                    bindCardList = cardList;
                                                                    applyDefaultPayInfo(token.userInfo, cardList, defaultCardNo, true);
                                                                    startPage(SelectBankCardActivity.class,
                                                                            ScanCodePayActivity.class.getSimpleName(), "");
                                                                }
                                                            });
                                        }

                                    }

                                }
                            } else {
                                if (payMode.equals("2") || payMode.equals("4")) {
                                    quickPayCardList = cardList;
                                    applyDefaultPayInfo(token.userInfo, cardList, defaultCardNo, false);

                                    if (errorFlag != null) {
                                        errorFlag.equals("NAN");
                                    }
                                    startPage(AddCardActivity.class, "bindFirstCard", statusCode);
                                } else {
                                    isGeneralBindFirstCard = true;
                                    bindCardList = cardList;
                                    applyDefaultPayInfo(token.userInfo, cardList, token.defaultPayCard, true);
                                    startPage(AddCardActivity.class, "bindFirstCard", statusCode);
                                }
                            }
                        } else {
                            finishWithError("2000", getResources().getString(R.string.empty_response));
                        }
                    } else if (statusCode.equals("0001")) {
                        // The user info is refreshed only when present, and identity verification
                        // opens either way, with an empty pageFrom.
                        if (token.userInfo != null)
                            Common.refreshUserBasicInfo(token.userInfo);
                        startPage(IdentityVerifyActivity.class, "", statusCode);
                    } else if (statusCode.equals("0002")) {
                        startPage(AddCardActivity.class, "registerOrRealName", statusCode);
                    } else if (statusCode.equals("0003") && token.userInfo == null) {
                        // Real-name verification and the card binding need user info.
                        finishWithError("2000", getResources().getString(R.string.empty_response));
                    } else if (statusCode.equals("0003")) {
                        if (token.userInfo != null && cardList != null) {
                            // 获取可用余额
                            token.userInfo.acctBalance = Common.getAcctBalanceFromCardList(cardList);
                        }

                        // && binds tighter than ||, so this reads as: (cardList non-null and needs
                        // binding and userInfo non-null), or no displayable card, or a default
                        // card of "-1".
                        if ((cardList != null && Common.isShouldBindCardFromCardList(cardList)) && token.userInfo != null
                                || !Common.isHaveDisplayCard(cardList) || "-1".equals(token.defaultPayCard)) {

                            UserSession.saveUserInfo(token.userInfo, token.userInfo.loginName);
                            Common.refreshUserBasicInfo(token.userInfo);
                            isGeneralBindFirstCard = true;
                            bindCardList = cardList;
                            applyDefaultPayInfo(token.userInfo, cardList, token.defaultPayCard, true);
                            startPage(AddCardActivity.class, "bindFirstCard", statusCode);
                        } else {
                            // Modes "2" and "4" skip the save prompt and go to identity
                            // verification. Other modes get the HCE save prompt.
                            if (payMode.equals("2") || payMode.equals("4")) {
                                Log.d("ddebug", " 111 to IdentityVerifyActivity ");
                                Common.refreshUserBasicInfo(token.userInfo);
                                startPage(IdentityVerifyActivity.class, "", statusCode);

                            } else {
                                showSaveUserInfoDialog(token);
                            }
                        }

                    } else if (statusCode.equals("0004")) {
                        startPage(AddCardActivity.class, "registerOrRealName", statusCode);
                    } else if (statusCode.equals("0005")) {
                        startPage(AddCardActivity.class, "registerOrRealName", statusCode);
                    } else if (statusCode.equals("0007")) {
                        // Account activation needs user info. Without it the flow ends with the
                        // empty_response error.
                        if (token.userInfo != null) {
                            Common.refreshUserBasicInfo(token.userInfo);
                            startPage(SetPasswordActivity.class, "accountActivate", statusCode);
                        } else {
                            finishWithError("2000", getResources().getString(R.string.empty_response));
                        }
                    } else if (statusCode.equals("0008")) {
                        // The server's errInfo is shown in a one-button dialog and reported to the
                        // caller only after the user confirms.
                        Common.showSingleButtonsDialog(ScanCodePayActivity.this, token.errInfo,
                                getResources().getString(R.string.confirm), Gravity.CENTER, 30.0F, false, new HandleDialogData() {

                                    @Override
                                    public void handle() {
                                        finishWithError("2000", token.errInfo);
                                    }
                                });
                    } else {
                        finishWithError("2000", getResources().getString(R.string.statuecode_error_prompt));
                    }
                } else {
                    // A failed login passes only codes 8002 and 8003 through unchanged. Every
                    // other errCode is reported as 2000, but with the server's own errInfo.
                    if (token.errCode.equals("8002") || token.errCode.equals("8003")) {
                        finishWithError(token.errCode, token.errInfo);
                    } else
                        finishWithError("2000", token.errInfo);
                }
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {

                DialogUtil.cancelLoading();
                if (cancelFlag) {
                    cancelFlag = false;
                    return;
                }

                // 只透传8002、8003错误码，其余统一返回2000
                if (errCode.equals("8002") || errCode.equals("8003")) {
                    finishWithError(errCode, errInfo);
                } else
                    finishWithError("2000", errInfo);
            }

            @Override
            public void onTimeout(Context context) {

                DialogUtil.cancelLoading();
                if (cancelFlag) {
                    cancelFlag = false;
                    return;
                }

                // A timeout is always reported as 1006 with the connect_timeout text.
                finishWithError("1006", context.getResources().getString(R.string.connect_timeout));

            }

        });

    }

    /**
     * 开启快捷协议支付界面
     */
    private void openQuickPayDialog() {
        // Forwards the request values to DialogQuickPayActivity under the same "extra_args" key
        // that onCreate reads. FLAG_ACTIVITY_NEW_TASK is added before this activity finishes.
        Intent i = new Intent(ScanCodePayActivity.this, DialogQuickPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        bundle.putString("merchantId", merchantId);
        bundle.putString("merOrderId", merOrderId);
        bundle.putString("merchantUserId", merchantUserId);
        bundle.putString("mobile", mobile);
        bundle.putString("notifyUrl", notifyUrl);
        bundle.putString("sign", sign);
        bundle.putString("appendMemo", appendMemo);
        if (payMode.equals("5")) {
            bundle.putString("orderId", orderId);
        }
        i.putExtra("extra_args", bundle);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Without HCE this goes straight to handleTokenLogin. With HCE, a dialog asks the user.
     * Confirm resets the session and opens identity verification with "0003". Cancel, or no answer
     * within the time limit, continues with handleTokenLogin.
     */
    private void showSaveUserInfoDialog(final TokenLoginAction.ResponseToken token) {

        if (Common.isSupportHCE(getApplicationContext())) {

            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {

                    // The task runs on the Timer's own thread. It stops the timers first, so a
                    // button press cannot also fire it later.
                    cancelTimers();

                    if (hceDialog != null && hceDialog.isShowing())
                        hceDialog.dismiss();

                    handleTokenLogin(token);
                }
            };
            // 60 * 1000 = 60000 ms, so an unanswered dialog resolves itself after one minute.
            timeoutTimer.schedule(timeoutTask, 60 * 1000);

            // The dialog and its button handlers are created only on the first call. Later calls
            // just show the existing dialog again.
            if (hceDialog == null) {

                hceDialog = Common.returnTwoButtonsDialog(
                        this,
                        getResources().getString(
                                R.string.ppplugin_save_userinfo_prompt),
                        getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel),
                        Gravity.CENTER, 30, false, new HandleDialogData() {

                            @Override
                            public void handle() {
                                cancelTimers();
                                Common.refreshUserBasicInfo(token.userInfo);
                                UserSession.clear();
                                startPage(
                                        IdentityVerifyActivity.class,
                                        "",
                                        "0003");
                            }
                        }, new HandleDialogData() {

                            @Override
                            public void handle() {
                                cancelTimers();
                                handleTokenLogin(token);
                            }
                        });
            }
            hceDialog.show();
        } else {
            handleTokenLogin(token);
        }
    }

    /**
     * In modes "2" and "4", quickPayDefaultPayInfo is always set and my is ignored. In other
     * modes, defaultPayInfo is set only when my is true. A null or empty defaultCardNo is replaced
     * with "0" in both cases.
     */
    @SuppressWarnings("unchecked")
    private void applyDefaultPayInfo(UserInfo info, ArrayList cardList, String defaultCardNo, Boolean my) {
        if (payMode.equals("2") || payMode.equals("4")) {
            if (Common.isNullOrEmpty(defaultCardNo)) {
                quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(this, info, cardList, "0");
            } else {
                quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(this, info, cardList, defaultCardNo);
            }
        } else {
            if (my) {
                if (Common.isNullOrEmpty(defaultCardNo)) {
                    defaultPayInfo = Common.getTempDefaultPayInfo(this, info, cardList, "0");
                } else {
                    defaultPayInfo = Common.getTempDefaultPayInfo(this, info, cardList, defaultCardNo);
                }
            }
        }
    }

    /**
     * Saves the session, marks a first-card bind and opens card selection. Unlike
     * applyDefaultPayInfo, the defaultPayCard value is passed through unchanged, even when null.
     * Missing user info or cards end with finishWithError("2000", ""), which reports the
     * server_exception text.
     */
    private void handleTokenLogin(TokenLoginAction.ResponseToken token) {
        ArrayList<SeedItemInfo> cardList = token.paymentMediaDetail;
        if (token.userInfo != null && cardList != null) {
            UserSession.saveUserInfo(token.userInfo, token.userInfo.loginName);
            Common.refreshUserBasicInfo(token.userInfo);
            String defaultCardNo = token.defaultPayCard;
            isGeneralBindFirstCard = true;
            bindCardList = cardList;
            defaultPayInfo = Common.getTempDefaultPayInfo(this, token.userInfo, cardList, defaultCardNo);
            startPage(SelectBankCardActivity.class, ScanCodePayActivity.class.getSimpleName(), "");
        } else {
            finishWithError("2000", "");
            finish();
        }
    }

    /**
     * 处理消息
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    requestTimeStamp();
                    break;
                // Arrives START_DELAY after onCreate. After this, startPage opens pages
                // immediately, and any stored request is replayed once.
                case PENDING_PAGE: {
                    // 启动延时结束，页面就绪，打开暂存的页面
                    pageReady = true;
                    if (hasPendingPage) {
                        hasPendingPage = false;
                        startPendingPage();
                    }
                }
                default:
                    break;
            }
        }

    };
    /**
     * Message id for the page-ready signal. START_DELAY is 2 * 1000 = 2000 ms.
     */
    private static final int PENDING_PAGE = 0x457;
    private final long SHORT_DELAY = 150;
    private final long START_DELAY = 2 * 1000;


    /**
     * Runs before every login. The login starts only when a non-empty timestamp comes back, but
     * the timestamp value itself is not passed on. If both timestamp and errInfo are empty, the
     * spinner closes and no further step is taken.
     */
    public final void requestTimeStamp() {

        if (Common.isShowSplash) {
            DialogUtil.showLoading(this, R.string.connect_internet_special, false, DialogUtil.dialogLoadingTransparentRotationBottonStyleCode);
        } else {
            DialogUtil.showLoading(this, R.string.connect_internet_special, false, DialogUtil.dialogLoadingRotationStyleCode);
        }
        GetTimeStampAction.Request req = new GetTimeStampAction.Request();
        // The extra false argument is a request option not used on the login call. Errors from
        // this request are always reported as 2000, with no 8002 or 8003 pass-through.
        NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, GetTimeStampAction.Response.class,
                false, new NetCallback() {

                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        DialogUtil.cancelLoading();

                        if (cancelFlag) {
                            cancelFlag = false;
                            return;
                        }

                        GetTimeStampAction.Response timestamp = (GetTimeStampAction.Response) response;

                        if (!TextUtils.isEmpty(timestamp.timestamp)) {
                            requestTokenLogin();
                        } else {
                            // Without errInfo finishWithError reports the server_exception text.
                            finishWithError("2000", timestamp.errInfo);
                        }
                    }

                    @Override
                    public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                        DialogUtil.cancelLoading();

                        if (cancelFlag) {
                            cancelFlag = false;
                            return;
                        }

                        finishWithError("2000", errInfo);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        DialogUtil.cancelLoading();

                        if (cancelFlag) {
                            cancelFlag = false;
                            return;
                        }

                        finishWithError("1006",
                                context.getResources().getString(
                                        R.string.connect_timeout));
                    }
                });
    }

    /**
     * A RemoteException from the notifier is only printed. finish runs either way, so every caller
     * of this method ends the activity.
     */
    private void sendResultBundle(Bundle bundle) {
        try {
            PayResultNotifier.sendResult(bundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * The first button opens system settings, and the second finishes every activity tracked by
     * ActivityCollector.
     */
    private void showNetworkSettingsDialog(String msg) {

        Common.showTwoButtonsDialog(ScanCodePayActivity.this, msg, getResources()
                        .getString(R.string.ppplugin_gotoset_network_prompt),
                getResources().getString(
                        R.string.ppplugin_notdeal_network_prompt), Gravity.CENTER, 60, false, new HandleDialogData() {

                    @Override
                    public void handle() {

                        try {
                            Intent intent;
                            // On API level above 10 the general settings screen opens. Older
                            // levels target the wireless settings component directly.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(Settings.ACTION_SETTINGS);
                            } else {
                                intent = new Intent();
                                ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                intent.setComponent(component);
                                intent.setAction(Intent.ACTION_VIEW);
                            }

                            // 标识用户从设置页面返回
                            returnedFromSettings = true;
                            startActivity(intent);

                        } catch (Exception e) {

                            return;
                        }
                    }
                }, new HandleDialogData() {

                    @Override
                    public void handle() {
                        ActivityCollector.getInstance().finishAll();
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isScanCodePay = true;

        int layoutId;
        // The theme is applied before setContentView so the empty layout is inflated with the
        // transparent style.
        if (Common.isShowSplash) {
            layoutId = R.layout.activity_welcome;
        } else {
            this.setTheme(R.style.myTransparent);
            layoutId = R.layout.activity_welcome_empty;
        }

        setContentView(layoutId);

        // pageReady is reset here so that page opening waits for a fresh start delay.
        this.pageReady = false;
        this.hasPendingPage = false;

        this.created = true;

        messageHandler.sendEmptyMessageDelayed(PENDING_PAGE, START_DELAY);

        // Clears this class's static request fields and WelcomeActivity's copies before reading
        // the new bundle.
        merchantId = agentMerchantId = merOrderId = merchantUserId = mobile = amount = notifyUrl = sign = filter = errorFlag = appendMode = signType = "";

        WelcomeActivity.merchantId = WelcomeActivity.agentMerchantId = WelcomeActivity.merOrderId = WelcomeActivity.merchantUserId = WelcomeActivity.mobile = WelcomeActivity.amount = WelcomeActivity.notifyUrl = WelcomeActivity.sign = WelcomeActivity.specifiedPaymentMedium = WelcomeActivity.specifiedAdditionMode = WelcomeActivity.requestMode = WelcomeActivity.signType = "";

        requestBundle = null;

        // Mode "1" is the fallback until the bundle provides one. Refreshing with an empty
        // UserInfo clears any previous user's details.
        payMode = "1";
        Common.refreshUserBasicInfo(new UserInfo());

        loading = false;
        Bundle bundle = getIntent().getBundleExtra("extra_args");

        if (bundle != null) {

            // 检测bundle中必传参数是否存在，如果缺少一个都不接受
            boolean checked = true;
            Bundle bundleDataBundle = new Bundle();
            String bundleString = Common.printBundle(bundle);

            // The keys merchantId, merchantUserId, mobile, merOrderId, amount, mode and notifyUrl
            // must all be present. All of them except notifyUrl must also be non-empty, and sign
            // must be non-empty. On failure, the printed bundle is appended to the param_fault
            // text, the result is sent, and onCreate returns.
            if (bundle.containsKey("merchantId") && bundle.containsKey("merchantUserId") && bundle.containsKey("mobile")
                    && bundle.containsKey("merOrderId") && bundle.containsKey("amount")
                    && bundle.containsKey("mode") && bundle.containsKey("notifyUrl")
                    && !TextUtils.isEmpty(bundle.getString("merchantId"))
                    && !TextUtils.isEmpty(bundle.getString("merchantUserId"))
                    && !TextUtils.isEmpty(bundle.getString("merOrderId"))
                    && !TextUtils.isEmpty(bundle.getString("mobile"))
                    && !TextUtils.isEmpty(bundle.getString("amount"))
                    && !TextUtils.isEmpty(bundle.getString("mode"))
                    && !TextUtils.isEmpty(bundle.getString("sign"))) {
                checked = true;
            } else {
                checked = false;
                bundleDataBundle.putString("errCode", "2000");
                bundleDataBundle.putString("errInfo", getResources().getString(R.string.param_fault) + bundleString);
                sendResultBundle(bundleDataBundle);
            }
            if (!checked)
                return;

            requestBundle = bundle;
            merchantId = WelcomeActivity.merchantId = requestBundle.getString("merchantId");
            // Optional keys such as agentMerchantId, signType and orderId become "" when absent.
            agentMerchantId = WelcomeActivity.agentMerchantId = requestBundle.containsKey("agentMerchantId") ?
                    requestBundle.getString("agentMerchantId") : "";
            merchantUserId = WelcomeActivity.merchantUserId = requestBundle.getString("merchantUserId");
            merOrderId = WelcomeActivity.merOrderId = requestBundle.getString("merOrderId");
            mobile = WelcomeActivity.mobile = requestBundle.getString("mobile");
            amount = WelcomeActivity.amount = requestBundle.getString("amount");
            // The "1" default applies only to a missing key, which the check above already rules
            // out.
            payMode = requestBundle.getString("mode", "1");
            sign = WelcomeActivity.sign = requestBundle.getString("sign");
            signType = WelcomeActivity.signType = requestBundle.containsKey("signType") ? requestBundle.getString("signType") : "";
            notifyUrl = WelcomeActivity.notifyUrl = requestBundle.getString("notifyUrl");
            filter = WelcomeActivity.specifiedPaymentMedium = "";
            errorFlag = WelcomeActivity.specifiedAdditionMode = "";
            appendMemo = requestBundle.getString("appendMemo");
            orderId = requestBundle.containsKey("orderId") ? requestBundle.getString("orderId") : "";

            extendField = requestBundle.getString("extendField", "");
            bundleName = requestBundle.getString("bundleName", "");
            callerAppName = requestBundle.getString("callerAppName", "");

        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putString("errCode", "2000");
            bundle1.putString("errInfo", getResources().getString(R.string.param_fault));
            sendResultBundle(bundle1);
            return;
        }

        // The accepted bundle replaces whatever PayCachedData held before.
        if (requestBundle != null) {
            PayParams.clear();
            PayParams.save(requestBundle);
        }

        if (this.envSwitchEnabled) {
            boolean isProduct = requestBundle.getBoolean("isProductEnv", Common.currentEnvironment.equals(Environment.PRODUCTION));
            Common.currentEnvironment = isProduct ? Environment.PRODUCTION : Environment.TEST;
        }

        // When offline, modes "2" and "4" show the network dialog, other modes its first-visit
        // form.
        if (Common.isNetworkConnected(getApplicationContext(), false)) {

            requestTimeStamp();

        } else {

            if (payMode.equals("2") || payMode.equals("4")) {
                showNetworkSettingsDialog(getResources().getString(R.string.ppplugin_no_network_prompt));
            } else {
                showNetworkSettingsDialog(getResources().getString(R.string.ppplugin_firstvisit_no_network_prompt));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending save-prompt timeout so it cannot run after the activity is destroyed.
        cancelTimers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a "cancel" resultStatus rather than an errCode, closes every tracked
        // activity, and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Bundle bundle = new Bundle();
            bundle.putString("resultStatus", "cancel");
            bundle.putString("resultInfo", getResources().getString(R.string.param_cancel));
            sendResultBundle(bundle);
            ActivityCollector.getInstance().finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The check runs 500 ms after resume, and only after a return from settings. Once
        // connected it checks for an update and restarts the timestamp and login sequence. While
        // still offline it shows the dialog again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ScanCodePayActivity.this.returnedFromSettings) {

                    ScanCodePayActivity.this.returnedFromSettings = false;
                    boolean isNetworkEnabled = Common.isNetworkConnected(ScanCodePayActivity.this, false);
                    if (!isNetworkEnabled) {
                        // This condition holds on HCE devices for every mode except "2", and the
                        // first-visit message is shown in that case.
                        if (Common.isSupportHCE(getApplicationContext()) && (!payMode.equals("2") || payMode.equals("4"))) {
                            showNetworkSettingsDialog(getResources().getString(R.string.ppplugin_firstvisit_no_network_prompt));
                        } else {
                            showNetworkSettingsDialog(getResources().getString(R.string.ppplugin_no_network_prompt));
                        }
                    } else {
                        checkAppUpdate();
                        requestTimeStamp();
                    }
                }
            }
        }, 500);
    }
}
