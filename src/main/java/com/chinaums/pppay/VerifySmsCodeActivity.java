/*
 * Collects a six-digit SMS code and uses it to finish one of several card flows: bind a card,
 * reset a forgotten password, or register a payment token. onCreate reads the card and holder
 * details from the launching intent and requests the first SMS code right away. The confirm button
 * then sends the code through a chain of server requests chosen by pageFrom, statusCode,
 * boundChannel and the inherited mode. Results are saved to FreePasswordStore or to inherited
 * fields such as defaultPayInfo and quickPayDefaultPayInfo before goToPayPage or another screen is
 * opened.
 */
package com.chinaums.pppay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.app.UserSession;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.BindCardAction;
import com.chinaums.pppay.net.action.BindCardRequestAction;
import com.chinaums.pppay.net.action.CardVerifyAndSmsCodeAction;
import com.chinaums.pppay.net.action.CardVerifyAuthAction;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetIdVerifySmsCodeAction;
import com.chinaums.pppay.net.action.RegisterVerifyTokenAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.PayResultNotifier;
import com.chinaums.pppay.quickpay.QuickPayInputPasswordActivity;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.CommonRequest;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.StringUtil;
import com.chinaums.pppay.util.TimerButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 显示验证码页面
 */
public class VerifySmsCodeActivity extends BasicActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private ImageView returnButton;
    /**
     * 输入短信验证码输入框
     */
    EditText codeInput;
    /**
     * 重新获取验证码按钮
     */
    TimerButton resendButton;
    /**
     * 确定按键
     */
    Button nextButton;

    /**
     * 页面标题
     */
    private TextView titleView;

    /**
     * 短信发送手机号提示
     */
    private TextView promptView;

    /**
     * 支付成功对话框
     */
    static Dialog paySuccessDialog;

    /**
     * These card and holder fields are filled only in onCreate from intent extras, each defaulting
     * to an empty string when the extra is missing. They are therefore non-null afterwards and are
     * copied unchanged into the verification requests and into the extras for SetPasswordActivity.
     */
    String mobile;
    String merchantId;
    String merchantUserId;
    String cardPhone;
    String cardType;
    String cardNum;
    String bankName;
    String bankCode;
    String userName;
    /**
     * cvn2Cipher, debitPwdCipher and cardExpire are already enciphered by the caller. They are
     * passed through as-is: debitPwdCipher becomes bankCardCipher here and both acctCipher and
     * confirmAcctCipher in requestRegisterVerifyToken.
     */
    String cvn2Cipher;
    String debitPwdCipher;
    String cardExpire;

    /**
     * Before each card verification request, an empty certNo is replaced by UserBasicInfo.CERTNO.
     * The replacement is written back into this field, so later requests and SetPasswordActivity
     * receive the same value.
     */
    String certNo;

    /**
     * 验证码
     */
    String smsCode;
    /**
     * 页面跳转标志
     */
    String pageFrom;
    // 授权码
    String licenseCode;

    /**
     * Read from the launching intent and sent with the card verification, card auth and register
     * token requests. onActivityResult deliberately uses its own local keyId from the result
     * intent instead of this field.
     */
    String keyId;

    /**
     * Filled only in onActivityResult for request code 10, from the password page's "keyData"
     * result. It becomes acctCipher of the bound card list request that follows.
     */
    private String keyData;

    /**
     * Comes from the "key_cardBoundChannel" extra. In the bind request, "99" (after trimming)
     * sends licenseCode and expirationTime; any other value sends signClass, bindFlag and retInfo
     * instead. onClick calls trim on it, so it must be non-null, which the empty-string default
     * ensures.
     */
    private String boundChannel;
    /**
     * Static, so each new instance's onCreate overwrites the value left by any earlier one.
     * goToPayPage forwards it as "timeOut" to QuickPayInputPasswordActivity.
     */
    private static String timeOut;

    /**
     * 短信验证接口返回的过期时间
     */
    public String expirationTime;

    /**
     * Both are set only when fetchRequestCardVerifyAndSmsCode succeeds. cacheId always goes into
     * the bind request. retInfo goes into it only when boundChannel is not "99". Both are also
     * forwarded to SetPasswordActivity.
     */
    public String retInfo;
    public String cacheId;

    /**
     * Set only when mode "1" finds a changed expiry date after binding. The onActivityResult
     * callbacks read it in every mode except "1" to fill the DialogInputPwdActivity extras.
     */
    SeedItemInfo selectedSeedItem;

    /**
     * 签约标志
     */
    String signFlag;
    /**
     * Taken from the intent, defaulting to "". Outside forgetPwd, "0002", "0004", "0005" or "0007"
     * makes confirm open SetPasswordActivity without a request. After a successful card auth,
     * "0005" leads to requestRegisterVerifyToken.
     */
    String statusCode;

    /**
     * 绑定成功的卡片信息
     */
    String cardInfoJson;

    /**
     * 支付结果的参数key值
     */
    String resultStatusKey = "resultStatus";
    /**
     * These two keys name the entries of the "pay_result" bundle that is sent to QuickPayService
     * when payment success is reported.
     */
    String resultInfoKey = "resultInfo";
    /**
     * Keeps the full card number from a bind response, while the stored card JSON holds only
     * Common.getCardTail4Nums of it. It replaces cardNum in the DefaultPayInfo objects and is sent
     * as "cardNum" to DisplayViewPayActivity.
     */
    String fullCardNo;
    /**
     * Both are read from the intent in onCreate and used only in the bundle that goToPayPage
     * builds for QuickPayInputPasswordActivity.
     */
    private String umsOrderIdDefault = "";
    private String appendMemoDefault = "";

    /**
     * Asks for an SMS code to cardPhone using SMS_SERVICE_1, on the forgetPwd path only. Only
     * errCode "0000" restarts the 60-unit countdown on resendButton. Unlike the card verify
     * request, the failure paths here only toast and never call resetTime, so the button's state
     * is left as it was.
     */
    private void fetchRequestIdVerifySmsCode() {
        GetIdVerifySmsCodeAction.Request request = new GetIdVerifySmsCodeAction.Request();
        request.mobileNo = cardPhone;
        request.smsServiceId = GetIdVerifySmsCodeAction.Request.SMS_SERVICE_1;
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetIdVerifySmsCodeAction.Response.class, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse t) {
                GetIdVerifySmsCodeAction.Response response = (GetIdVerifySmsCodeAction.Response) t;
                if (response.errCode.equals("0000")) {
                    resendButton.resetTime(VerifySmsCodeActivity.this, 60, codeInput, null);
                    DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_getsmscode_ok_prompt));
                } else {
                    // A non-"0000" response with an empty errInfo produces no feedback at all.
                    if (!TextUtils.isEmpty(response.errInfo)) {
                        DialogUtil.showToast(context, response.errInfo);
                    }
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                DialogUtil.showToast(context, errorMsg);
            }

            @Override
            public void onTimeout(Context context) {
                DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
            }

        });
    }

    /**
     * 是否需要重新设置支付密码
     *
     * @return 银行卡信息更改，返回true, 反之，返回false
     */
    final boolean isExpDateChanged(String newExpDate) {
        // Returns true only when both the new date and the stored free-password JSON are non-empty
        // and the stored "expDate" differs. For example, stored "2512" and new "2612" gives true.
        // A missing key or malformed JSON throws inside the try, is swallowed, and gives false, as
        // does an empty input.
        String userFreePassword = FreePasswordStore.getFreePasswordInfo(this.getApplicationContext());
        if (!TextUtils.isEmpty(newExpDate) && !TextUtils.isEmpty(userFreePassword)) {
            try {
                JSONObject userInfo = new JSONObject(userFreePassword);
                String expDate = userInfo.getString("expDate");
                if (!expDate.equals(newExpDate)) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * 显示支付结果对话框，确认后返回支付成功结果
     */
    private void showPayResultDialog(String title, String message) {
        // The confirm handler calls onPaySuccessConfirmed. This dialog's success result reaches
        // QuickPayService only once the user presses the button.
        Common.showSingleButtonsDialog(this, title, message, getResources().getString(R.string.confirm), Gravity.CENTER, 30.0F,
                false, new HandleDialogData() {

                    @Override
                    public void handle() {
                        onPaySuccessConfirmed();
                    }
                });
    }

    /**
     * 关闭支付成功对话框并返回支付成功结果
     */
    private void onPaySuccessConfirmed() {
        // The static reference is cleared even when no dialog is showing. The next
        // showPaySuccessDialog therefore builds a fresh Dialog tied to the current activity.
        if (null != paySuccessDialog && paySuccessDialog.isShowing()) {
            paySuccessDialog.dismiss();
        }
        paySuccessDialog = null;
        Bundle args = new Bundle();
        args.putString(resultStatusKey, "success");
        args.putString(resultInfoKey, getResources().getString(R.string.param_success));
        // The payment result is delivered by starting QuickPayService with the bundle under
        // "pay_result". finishAll then closes the collected activities, so nothing of the flow
        // stays on screen.
        Intent intent = new Intent(VerifySmsCodeActivity.this, QuickPayService.class);
        intent.putExtra("pay_result", args);
        startService(intent);

        ActivityCollector.getInstance().finishAll();
    }

    /**
     * Chooses the next screen after a card is bound. In modes "2", "5" and "4", routing uses the
     * original intent's signFlag extra, while the signFlag field (which a bind response may have
     * replaced) is what gets forwarded. A value of "1" opens QuickPayInputPasswordActivity;
     * anything else opens DialogQuickPayActivity with the WelcomeActivity order data.
     */
    final void goToPayPage() {
        Intent intent = null;
        if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
            String backurl = getIntent().hasExtra("signFlag") ? getIntent().getStringExtra("signFlag") : "";
            if (backurl.equals("1")) {
                intent = new Intent(VerifySmsCodeActivity.this, QuickPayInputPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("umsOrderId", umsOrderIdDefault);
                bundle.putString("merchantId", merchantId);
                bundle.putString("merchantUserId", merchantUserId);
                bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                bundle.putString("appendMemo", appendMemoDefault);
                // 在快捷支付界面，设置超时时间
                bundle.putString("timeOut", timeOut);
                intent.putExtra("signFlag", signFlag);
                intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                intent.putExtra("extra_args", bundle);
            } else {
                intent = new Intent(VerifySmsCodeActivity.this, DialogQuickPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", WelcomeActivity.amount);
                bundle.putString("merchantId", WelcomeActivity.merchantId);
                bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                bundle.putString("merchantUserId", WelcomeActivity.merchantUserId);
                bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                bundle.putString("sign", WelcomeActivity.sign);
                intent.putExtra("signFlag", signFlag);
                intent.putExtra("extra_args", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Every activity in the inherited activityList is finished before the next page
            // starts, and this page finishes too, so back navigation cannot return into the bind
            // flow.
            for (Activity activity : activityList) {
                activity.finish();
            }
            startActivity(intent);
            finish();
        } else {
            // Other modes open DisplayViewPayActivity with the full card number, and this page is
            // not finished in this branch.
            intent = new Intent(VerifySmsCodeActivity.this, DisplayViewPayActivity.class);
            intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
            intent.putExtra("cardNum", fullCardNo);
            startActivity(intent);
        }
    }

    /**
     * 根据绑定成功的卡片信息设置默认支付卡，然后进入支付页面
     */
    private void applyBoundCardInfo() {
        // The "cardNum" substring test skips parsing when no card JSON was built, for example
        // after a swallowed JSONException. Because of the finally block, goToPayPage runs exactly
        // once on every path: on success, after a parse failure (the return inside catch still
        // runs finally), and at the bottom when no JSON exists.
        if (!TextUtils.isEmpty(cardInfoJson) && cardInfoJson.contains("cardNum")) {
            try {
                JSONObject jsonInfo = new JSONObject(cardInfoJson);
                DefaultPayInfo defaultCardInfo = new DefaultPayInfo();
                defaultCardInfo.bankName = jsonInfo.optString("bankName");
                defaultCardInfo.cardNum = jsonInfo.optString("cardNum");
                defaultCardInfo.bankCode = jsonInfo.optString("bankCode");
                defaultCardInfo.cardType = jsonInfo.optString("cardType");
                defaultCardInfo.seed = jsonInfo.optString("seed");
                // savedTime is set to the current time in milliseconds rather than copied from the
                // JSON.
                defaultCardInfo.savedTime = String.valueOf(System.currentTimeMillis());
                defaultCardInfo.obfuscatedId = jsonInfo.optString("obfuscatedId");
                defaultCardInfo.paymentMedium = jsonInfo.optString("paymentMedium");
                defaultCardInfo.display = jsonInfo.optString("display");

                // In quick-pay modes, cardNum is overwritten with fullCardNo because the JSON
                // holds only the last four digits. The result lives only in the inherited
                // quickPayDefaultPayInfo. Service mode keeps it in defaultPayInfo, and any other
                // case persists the raw JSON string through FreePasswordStore.
                if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                    defaultCardInfo.payChannel = jsonInfo.optString("payChannel");
                    defaultCardInfo.requiredFactor = jsonInfo.optString("requiredFactor");
                    defaultCardInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                    defaultCardInfo.usrsysid = UserBasicInfo.USRSYSID;
                    defaultCardInfo.cardNum = fullCardNo;
                    quickPayDefaultPayInfo = defaultCardInfo;
                } else {
                    if (isServiceMode) {
                        defaultCardInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                        defaultCardInfo.usrsysid = UserBasicInfo.USRSYSID;
                        defaultCardInfo.mobile = UserBasicInfo.MOBILE;
                        defaultCardInfo.cardNum = fullCardNo;
                        defaultPayInfo = defaultCardInfo;
                    } else {
                        FreePasswordStore.saveDefaultCardInfo(VerifySmsCodeActivity.this, cardInfoJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } finally {
                goToPayPage();
            }
            return;
        }
        goToPayPage();
    }

    /**
     * Verifies the card and asks the server to send the SMS code. On success it stores
     * licenseCode, expirationTime, retInfo and cacheId, which the confirm step later sends in the
     * bind request or forwards to SetPasswordActivity. Calling this again, from the resend button,
     * overwrites all four.
     */
    private void fetchRequestCardVerifyAndSmsCode() {
        CardVerifyAndSmsCodeAction.Request request = new CardVerifyAndSmsCodeAction.Request();
        request.msgType = "79903687";
        // 绑卡快捷支付该字段为空
        if (TextUtils.isEmpty(UserBasicInfo.USRSYSID)) {
            request.customerId = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
        } else {
            request.customerId = UserBasicInfo.USRSYSID;
        }

        // The card type is mapped to a two-value flag: cardType "1" or "c" gives "1", and anything
        // else, including "" from a missing extra, gives "0".
        request.dcType = (cardType.equals("1")) || (cardType.equals("c")) ? "1" : "0";

        request.bankCardNo = cardNum;
        request.certType = "01";

        if (TextUtils.isEmpty(certNo)) {
            certNo = UserBasicInfo.CERTNO;
        }
        request.certNo = certNo;

        request.userName = userName;
        request.cardPhone = cardPhone;
        request.boundChannel = boundChannel;

        // The business type follows the entry page: "02" for forgetPwd and "01" for every other
        // pageFrom.
        request.authBusiType = pageFrom.equals("forgetPwd") ? "02" : "01";
        request.cardCvn2Cipher = cvn2Cipher;
        request.cardExpireCipher = cardExpire;
        request.bankCardCipher = debitPwdCipher;
        request.keyId = keyId;
        request.accountNo = UserBasicInfo.ACCOUNTNO;
        request.mobileNo = WelcomeActivity.mobile;

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW, CardVerifyAndSmsCodeAction.Response.class, new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse t) {
                CardVerifyAndSmsCodeAction.Response response = (CardVerifyAndSmsCodeAction.Response) t;
                // Only "0000" counts as success. The countdown restarts at 60 and the returned
                // authorisation values are kept for the confirm step.
                if (response.errCode.equals("0000")) {
                    resendButton.resetTime(VerifySmsCodeActivity.this, 60, codeInput, null);
                    DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_getsmscode_ok_prompt));
                    licenseCode = response.licenseCode;
                    expirationTime = response.expirationTime;
                    retInfo = response.retInfo;
                    cacheId = response.cacheId;

                } else if (!TextUtils.isEmpty(response.errInfo)) {
                    // Every failure path in this class passes -1 to resetTime instead of 60, so
                    // the resend button's failure state is decided in one place, TimerButton.
                    resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                    Common.showDefaultSingleDialog(context, response.errInfo);
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                // An empty errorMsg skips both the timer reset and the toast, so that failure
                // leaves the button unchanged.
                if (!TextUtils.isEmpty(errorMsg)) {
                    Log.e("debug", "---requestCardVerifyAndSmsCode---onError" + errorMsg);
                    resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                    DialogUtil.showToast(context, errorMsg);
                }
            }

            @Override
            public void onTimeout(Context context) {
                resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
            }
        });
    }

    /**
     * 注册并获取支付令牌
     */
    private void requestRegisterVerifyToken() {
        // Runs only from the forgetPwd chain, after a successful card auth when statusCode is
        // "0005". It sends the licenseCode from that auth. Amount, sign, signType and agentMID are
        // added only in modes "2" and "5", and the optional WelcomeActivity values are added only
        // when non-empty.
        RegisterVerifyTokenAction.Request request = new RegisterVerifyTokenAction.Request();
        request.msgType = "71000684";
        request.customerId = UserBasicInfo.USRSYSID;
        request.mobileNo = mobile;
        request.deviceId = Common.getDeviceId(VerifySmsCodeActivity.this);
        request.merchantId = merchantId;
        request.merchantUserId = merchantUserId;
        request.deviceInfo = Common.getDeviceInfo(VerifySmsCodeActivity.this);
        request.mode = payMode;
        if (!Common.isNullOrEmpty(WelcomeActivity.merOrderId)) {
            request.merOrderId = WelcomeActivity.merOrderId;
        }
        if (payMode.equals("2") || payMode.equals("5")) {
            request.amount = WelcomeActivity.amount;
            request.sign = WelcomeActivity.sign;
            if (!Common.isNullOrEmpty(WelcomeActivity.signType)) {
                request.signType = WelcomeActivity.signType;
            }
            if (!Common.isNullOrEmpty(WelcomeActivity.agentMerchantId)) {
                request.agentMID = WelcomeActivity.agentMerchantId;
            }
        }
        if (!Common.isNullOrEmpty(WelcomeActivity.notifyUrl)) {
            request.notifyUrl = WelcomeActivity.notifyUrl;
        }
        if (!Common.isNullOrEmpty(WelcomeActivity.specifiedPaymentMedium)) {
            request.filter = WelcomeActivity.specifiedPaymentMedium;
        }
        request.channelId = Common.pluginChannel;
        request.licenseCode = licenseCode;
        request.keyId = keyId;
        request.acctCipher = debitPwdCipher;
        request.confirmAcctCipher = debitPwdCipher;

        NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW, RegisterVerifyTokenAction.Response.class, new NetCallback() {

            @Override
            public void onSuccess(Context context, BaseResponse t) {
                RegisterVerifyTokenAction.Response response = (RegisterVerifyTokenAction.Response) t;
                if (response.errCode.equals("0000")) {
                    // When the caller asked for a return right after binding, success is both
                    // broadcast on WelcomeActivity.payResultAction and passed to
                    // WelcomeActivity.returnResult, and no session data is saved.
                    if (bindCardOnly) {
                        Intent intent = new Intent(WelcomeActivity.payResultAction);
                        intent.putExtra("errCode", "0000");
                        intent.putExtra("errInfo", VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                        sendBroadcast(intent);
                        WelcomeActivity.sendResultBroadcast("0000", VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                        return;
                    }
                    Common.seedUserStatusUpdateBroadcast(VerifySmsCodeActivity.this.getApplicationContext());
                    // A null settings value in the response keeps the inherited settings instead
                    // of clearing them.
                    if (response.settings != null) {
                        settings = response.settings;
                    }
                    ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
                    // Both userInfo and the card list are required. Without either, the else path
                    // below shows empty_response. The account balance is derived from the card
                    // list before the user is saved to UserSession and UserBasicInfo is refreshed.
                    if (response.userInfo != null && cardList != null) {
                        response.userInfo.acctBalance = Common.getAcctBalanceFromCardList(cardList);
                        UserSession.saveUserInfo(response.userInfo, response.userInfo.loginName);
                        Common.refreshUserBasicInfo(response.userInfo);
                        // Each limit is updated in memory and in FreePasswordStore only when the
                        // response carries a non-empty value, so an absent limit keeps the
                        // previously stored one.
                        if (!TextUtils.isEmpty(response.withoutPinAmt)) {
                            withoutPinAmt = response.withoutPinAmt;
                            FreePasswordStore.saveWithoutPinAmt(context, withoutPinAmt);
                        }
                        if (!TextUtils.isEmpty(response.passLessAmt)) {
                            passwordLessAmt = response.passLessAmt;
                            FreePasswordStore.savePasswordLessAmt(context, passwordLessAmt);
                        }
                        Common.saveBindSeedCardInfo(VerifySmsCodeActivity.this, response.userInfo, cardList, response.defaultPayCard);
                        Common.saveNfcCouponInfo(VerifySmsCodeActivity.this, response.couponHexNo);
                        // Outside modes "2" and "5", a resultCode of "0000" that also passes
                        // verifyRegisterTokenInfo opens DisplayViewPayActivity with the returned
                        // token data. Otherwise the user goes to DialogInputPwdActivity to enter a
                        // password.
                        if (!payMode.equals("2") && !payMode.equals("5")) {
                            String resultCode = response.resultCode;
                            if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0000")
                                    && Common.verifyRegisterTokenInfo(response)) {
                                Intent intent = new Intent(VerifySmsCodeActivity.this, DisplayViewPayActivity.class);
                                intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                                intent.putExtra("isUseParamCode", true);
                                intent.putExtra("cardNum", response.userInfo.cardNo);
                                intent.putExtra("paySn", response.sn);
                                intent.putExtra("payToken", response.token);
                                intent.putExtra("payTokenEndDate", response.endDate);
                                intent.putExtra("payTokenInvalidTime", response.invalidTime);
                                intent.putExtra("payOrderId", response.orderId);
                                startActivity(intent);
                                finish();
                                return;
                            }
                            Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
                            intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                            intent.putExtra("cardNum", response.userInfo.cardNo);
                            intent.putExtra("mobile", response.userInfo.mobile);
                            // Bank name and card type come from the first list entry whose
                            // bankCardNo equals userInfo.cardNo. If none matches, those extras are
                            // simply absent. This branch does not finish the page.
                            for (int i = 0; i < cardList.size(); i++) {
                                if (cardList.get(i).bankCardNo.equals(response.userInfo.cardNo)) {
                                    intent.putExtra("bankName", cardList.get(i).bankName);
                                    intent.putExtra("cardType", cardList.get(i).cardType);
                                    break;
                                }
                            }
                            startActivity(intent);
                            return;
                        }
                        // In modes "2" and "5", the card list and a default card chosen by
                        // Common.getQuickPayDefaultPayInfo are stored in the inherited quick-pay
                        // fields. These are set before the resultCode check, so both outcomes
                        // below see them.
                        quickPayCardList = cardList;
                        quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(VerifySmsCodeActivity.this, response.userInfo, cardList,
                                response.defaultPayCard);
                        if (!Common.isNullOrEmpty(response.resultCode) && "0000".equals(response.resultCode)) {
                            // For a payment started from a scan code, the result goes to
                            // PayResultNotifier. AddCardActivity is then reopened with CLEAR_TOP
                            // and isFinishCurPage true. A RemoteException is only logged, and the
                            // page stays open.
                            if (ScanCodePayActivity.isScanCodePay) {
                                Bundle bundle = new Bundle();
                                bundle.putString("errCode", "0000");
                                bundle.putString("errInfo", VerifySmsCodeActivity.this.getResources().getString(R.string.param_success));
                                try {
                                    PayResultNotifier.sendResult(bundle);
                                    Intent intent = new Intent(VerifySmsCodeActivity.this, AddCardActivity.class);
                                    intent.putExtra("isFinishCurPage", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                    return;
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                            // The discount message is shown only when original, paid and discount
                            // amounts are all present. Each amount is formatted with
                            // Common.moneyTran(value, 1). Otherwise the generic success dialog is
                            // used.
                            if (!Common.isNullOrEmpty(response.origAmt) && !Common.isNullOrEmpty(response.payAmt)
                                    && !Common.isNullOrEmpty(response.discountAmt)) {
                                String title = VerifySmsCodeActivity.this.getResources().getString(R.string.quick_pay_success);
                                String message = "\u60a8\u4eab\u53d7\u4e86" + Common.moneyTran(response.discountAmt, 1)
                                        + "\u5143\u7acb\u51cf\u4f18\u60e0\uff0c\n\u5e94\u4ed8"
                                        + Common.moneyTran(response.origAmt, 1) + "\u5143\uff0c\u5b9e\u4ed8"
                                        + Common.moneyTran(response.payAmt, 1) + "\u5143";
                                showPayResultDialog(title, message);
                                return;
                            }
                            showPaySuccessDialog();
                            return;
                        }
                        // A resultCode other than "0000" means payment did not finish, so
                        // DialogQuickPayActivity is opened with the order data to continue it.
                        Intent intent = new Intent(VerifySmsCodeActivity.this, DialogQuickPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("amount", WelcomeActivity.amount);
                        bundle.putString("merchantId", merchantId);
                        bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                        bundle.putString("merchantUserId", merchantUserId);
                        bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                        bundle.putString("sign", WelcomeActivity.sign);
                        intent.putExtra("extra_args", bundle);
                        intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    DialogUtil.showToast(context, context.getResources().getString(R.string.empty_response));
                    return;
                }
                // A non-"0000" errCode shows errInfo in a dialog only when it is non-empty. The
                // screen stays as it is.
                if (!TextUtils.isEmpty(response.errInfo)) {
                    Common.showDefaultSingleDialog(context, response.errInfo);
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                DialogUtil.showToast(context, errorMsg);
            }

            @Override
            public void onTimeout(Context context) {
                DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
            }
        });
    }

    /**
     * 显示支付成功提示对话框
     */
    public final void showPaySuccessDialog() {
        // The static dialog is reused if it exists. The cancel listener and text are set again on
        // every call, so the listener always points at this instance. Cancelling by back key or
        // outside touch reports the same success result as onPaySuccessConfirmed and clears the
        // reference.
        if (paySuccessDialog == null) {
            // 支付成功
            paySuccessDialog = new Dialog(this, R.style.POSPassportDialog);
            paySuccessDialog.setContentView(R.layout.dialog_seem_toast);
        }

        paySuccessDialog.setCanceledOnTouchOutside(true);
        paySuccessDialog.setCancelable(true);
        paySuccessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != paySuccessDialog && paySuccessDialog.isShowing()) {
                    paySuccessDialog.dismiss();
                }
                paySuccessDialog = null;
                Bundle args = new Bundle();
                args.putString(resultStatusKey, "success");
                args.putString(resultInfoKey, getResources().getString(R.string.param_success));
                //添加返回快捷支付结果
                Intent intent = new Intent(VerifySmsCodeActivity.this, QuickPayService.class);
                intent.putExtra("pay_result", args);
                startService(intent);

                ActivityCollector.getInstance().finishAll();
            }
        });
        TextView textView = paySuccessDialog.findViewById(R.id.toast_dialog_content_textview);
        textView.setText(getResources().getString(R.string.quick_pay_success));
        paySuccessDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        if (requestCode == 10 && dataIntent != null) {
            keyData = dataIntent.getStringExtra("keyData");
            String keyId = dataIntent.getStringExtra("keyId");

            Boolean bindFlow = true;

            GetBindBankCardListAction.Request request = new GetBindBankCardListAction.Request();
            // Amount and bill merchant are added only in modes "2" and "5".
            request.msgType = "71000683";
            request.mode = payMode;
            request.keyId = keyId;
            request.accountNo = UserBasicInfo.ACCOUNTNO;

            if (payMode.equals("2") || payMode.equals("5")) {
                request.amount = WelcomeActivity.amount;
                request.billsMID = WelcomeActivity.merchantId;
            }

            if (bindFlow) {
                request.acctCipher = keyData;
                request.isNeedSeed = "1";
            } else {
                if (!Common.isNullOrEmpty(WelcomeActivity.specifiedPaymentMedium))
                    request.filter = WelcomeActivity.specifiedPaymentMedium;
            }

            NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class, new NetCallback() {

                @Override
                public void onSuccess(Context context, BaseResponse t) {
                    GetBindBankCardListAction.Response response = (GetBindBankCardListAction.Response) t;
                    if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                        ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
                        // Cards are saved only outside service mode, and only when the list is
                        // non-empty and its first entry carries a seed. An empty or seedless list
                        // leaves local storage untouched.
                        if (cardList != null && cardList.size() > 0) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                            userInfo.usrsysid = UserBasicInfo.USRSYSID;
                            userInfo.realName = UserBasicInfo.REALNAME;
                            userInfo.mobile = UserBasicInfo.MOBILE;
                            if (bindFlow) {
                                if (!isServiceMode) {
                                    if (!TextUtils.isEmpty(cardList.get(0).seed)) {
                                        Common.saveBindSeedCardInfo(VerifySmsCodeActivity.this, userInfo, cardList, response.defaultPayCard);
                                    }
                                }

                            } else {
                                cardListCache = cardList;
                            }
                        }
                    } else {
                        // A failed list fetch only toasts. The continuation below still runs, so
                        // the user always proceeds to the next step.
                        DialogUtil.showToast(context, response.errInfo);
                    }
                    if (payMode.equals("1")) {
                        CommonRequest.fetchtPayCodeAndToken(VerifySmsCodeActivity.this, defaultPayInfo, null);
                    } else {
                        Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
                        intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                        intent.putExtra("cardNum", selectedSeedItem.bankCardNo);
                        intent.putExtra("bankName", selectedSeedItem.bankName);
                        intent.putExtra("cardType", selectedSeedItem.cardType);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                    DialogUtil.showToast(context, errorMsg);
                    if (payMode.equals("1")) {
                        CommonRequest.fetchtPayCodeAndToken(VerifySmsCodeActivity.this, defaultPayInfo, null);
                    } else {
                        Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
                        intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                        intent.putExtra("cardNum", selectedSeedItem.bankCardNo);
                        intent.putExtra("bankName", selectedSeedItem.bankName);
                        intent.putExtra("cardType", selectedSeedItem.cardType);
                        startActivity(intent);
                    }
                }

                @Override
                public void onTimeout(Context context) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    if (payMode.equals("1")) {
                        CommonRequest.fetchtPayCodeAndToken(VerifySmsCodeActivity.this, defaultPayInfo, null);
                    } else {
                        Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
                        intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                        intent.putExtra("cardNum", selectedSeedItem.bankCardNo);
                        intent.putExtra("bankName", selectedSeedItem.bankName);
                        intent.putExtra("cardType", selectedSeedItem.cardType);

                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The resend button uses the same pageFrom rule as onCreate:
        // forgetPwd requests a plain SMS code, and every other entry repeats card verification.
        // Both run only when Common.isNetworkConnected reports a connection.
        int buttonId = v.getId();
        if (buttonId == R.id.uptl_return) {
            finish();
        } else if (buttonId == R.id.ppplugin_get_verifycode_again_btn) {
            if (Common.isNetworkConnected(VerifySmsCodeActivity.this, true)) {
                if (pageFrom.equals("forgetPwd")) {
                    fetchRequestIdVerifySmsCode();
                } else {
                    fetchRequestCardVerifyAndSmsCode();
                }
            }

        } else if (buttonId == R.id.ppplugin_input_verifycode_btn_next) {
            // The spaces inserted by the grouping watcher are stripped before validation. Per the
            // grouping, "123 456" becomes "123456", which then passes the six-character check
            // through Common.checkSmsCodeLength.
            smsCode = codeInput.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(smsCode)) {
                DialogUtil.showToast(VerifySmsCodeActivity.this, getResources().getString(R.string.ppplugin_verifycode_empty_prompt));
                return;
            }
            if (!Common.checkSmsCodeLength(VerifySmsCodeActivity.this, smsCode, 6)) {
                return;
            }
            // 忘记密码
            if (pageFrom.equals("forgetPwd")) {
                CardVerifyAuthAction.Request request = new CardVerifyAuthAction.Request();
                // The card auth request carries the SMS code as authCode together with the same
                // card, holder and cipher fields as the verification request, so the server can
                // match them.
                request.msgType = "71000086";

                if (TextUtils.isEmpty(UserBasicInfo.USRSYSID)) {
                    request.customerId = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
                } else {
                    request.customerId = UserBasicInfo.USRSYSID;
                }

                // Inside this branch pageFrom is always "forgetPwd", so the request gets
                // authBusiType "02".
                if (pageFrom.equals("forgetPwd")) {
                    request.authBusiType = "02";
                } else {
                    request.authBusiType = "01";
                }

                // A local copy of cardType is mapped with the same rule as before: "1" or "c"
                // gives dcType "1", and anything else gives "0".
                String cardType = this.cardType;
                request.dcType = (cardType.equals("1")) || (cardType.equals("c")) ? "1" : "0";
                request.bankCardNo = cardNum;
                request.certType = "01";
                request.userName = userName;
                request.bankCardCipher = debitPwdCipher;
                request.cardCvn2Cipher = cvn2Cipher;
                request.cardExpireCipher = cardExpire;
                request.cardPhone = cardPhone;
                request.authCode = smsCode;
                request.mode = payMode;
                request.keyId = keyId;

                if (TextUtils.isEmpty(certNo)) {
                    certNo = UserBasicInfo.CERTNO;
                }
                request.certNo = certNo;
                NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW, CardVerifyAuthAction.Response.class, new NetCallback() {

                    @Override
                    public void onSuccess(Context context, BaseResponse t) {
                        CardVerifyAuthAction.Response response = (CardVerifyAuthAction.Response) t;
                        // After a successful auth, licenseCode is replaced by the new one and
                        // expirationTime is read into a local variable, leaving the field
                        // unchanged. The next step then depends on pageFrom and statusCode: bind
                        // the card, register a token, or open SetPasswordActivity.
                        if (response.errCode.equals("0000")) {
                            licenseCode = response.licenseCode;
                            String expirationTime = response.expirationTime;
                            if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {
                                BindCardAction.Request request = new BindCardAction.Request();
                                request.licenseCode = licenseCode;
                                request.msgType = "71000682";
                                request.customerId = UserBasicInfo.USRSYSID;
                                request.mode = payMode;
                                request.accountNo = UserBasicInfo.ACCOUNTNO;
                                request.merchantId = WelcomeActivity.merchantId;

                                // The filter rule: an empty specifiedAdditionMode sends no filter. "NAN"
                                // sends the general WelcomeActivity.specifiedPaymentMedium if one exists. Any
                                // other value is sent itself.
                                if (!Common.isNullOrEmpty(WelcomeActivity.specifiedAdditionMode)) {
                                    // "NAN" 时改用默认过滤条件
                                    if (WelcomeActivity.specifiedAdditionMode.equals("NAN")) {
                                        if (!Common.isNullOrEmpty(WelcomeActivity.specifiedPaymentMedium)) {
                                            request.filter = WelcomeActivity.specifiedPaymentMedium;
                                        }
                                    } else {
                                        request.filter = WelcomeActivity.specifiedAdditionMode;
                                    }
                                }

                                NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW, BindCardAction.Response.class, new NetCallback() {

                                    @Override
                                    public void onSuccess(Context context, BaseResponse t) {
                                        BindCardAction.Response response = (BindCardAction.Response) t;
                                        // Binding succeeded. The remaining work turns the returned
                                        // card into stored data and then navigates, unless the
                                        // caller wanted an immediate return.
                                        if (response.errCode.equals("0000")) {
                                            if (bindCardOnly) {
                                                Intent intent = new Intent(WelcomeActivity.payResultAction);
                                                intent.putExtra("errCode", "0000");
                                                intent.putExtra("errInfo", VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                                                sendBroadcast(intent);
                                                WelcomeActivity.sendResultBroadcast("0000", VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                                            } else if (response.paymentMediaDetail != null) {
                                                // In modes "2" and "5", the card JSON gets the tail
                                                // four digits plus channel fields, and the full
                                                // number goes to fullCardNo. A JSONException is
                                                // swallowed, leaving cardInfoJson as it was.
                                                if (payMode.equals("2") || payMode.equals("5")) {
                                                    try {
                                                        JSONObject cardInfo = new JSONObject();
                                                        org.json.JSONObject requiredObj = new org.json.JSONObject();
                                                        cardInfo.put("cardType", response.paymentMediaDetail.cardType);

                                                        fullCardNo = response.paymentMediaDetail.bankCardNo;
                                                        cardInfo.put("cardNum", Common.getCardTail4Nums(response.paymentMediaDetail.bankCardNo));
                                                        cardInfo.put("bankCode", response.paymentMediaDetail.bankCode);
                                                        cardInfo.put("bankName", response.paymentMediaDetail.bankName);
                                                        cardInfo.put("seed", response.paymentMediaDetail.seed);
                                                        cardInfo.put("obfuscatedId", response.paymentMediaDetail.obfuscatedId);
                                                        cardInfo.put("paymentMedium", response.paymentMediaDetail.paymentMedium);
                                                        cardInfo.put("payChannel", response.paymentMediaDetail.payChannel);
                                                        cardInfo.put("requiredFactor", response.paymentMediaDetail.requiredFactor);
                                                        cardInfo.put("display", response.paymentMediaDetail.display);
                                                        cardInfo.put("accountNo", UserBasicInfo.ACCOUNTNO);
                                                        cardInfo.put("usrsysid", UserBasicInfo.USRSYSID);
                                                        cardInfo.put("mobile", UserBasicInfo.MOBILE);
                                                        cardInfo.put("savedTime", String.valueOf(System.currentTimeMillis()));
                                                        cardInfoJson = cardInfo.toString();
                                                    } catch (JSONException e) {
                                                    }
                                                } else {
                                                    // In mode "1", if the card's expiry differs from the
                                                    // stored one, the user is asked to confirm and then
                                                    // sent to the password page with request code 10.
                                                    // The return skips the navigation below, and
                                                    // onActivityResult carries the flow on.
                                                    if (payMode.equals("1") && isExpDateChanged(response.paymentMediaDetail.expDate)) {
                                                        selectedSeedItem = response.paymentMediaDetail;
                                                        Common.showSingleButtonsDialog(VerifySmsCodeActivity.this, VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_inputpwddialog_update_seed_prompt),
                                                                VerifySmsCodeActivity.this.getResources().getString(R.string.confirm), Gravity.CENTER, 10, true, new HandleDialogData() {

                                                                    @Override
                                                                    public void handle() {
                                                                        Intent intent = new Intent(VerifySmsCodeActivity.this, ActivityInputPayPassword.class);
                                                                        intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                                                                        startActivityForResult(intent, 10);
                                                                    }
                                                                });
                                                        return;
                                                    } else {
                                                        String value = FreePasswordStore.getBindCardList(VerifySmsCodeActivity.this.getApplicationContext());
                                                        // The card is recorded only in service mode or when
                                                        // a stored list containing "bindCardList" exists.
                                                        // Outside service mode, that stored list is parsed
                                                        // so the new card can be appended to it.
                                                        if (isServiceMode || !TextUtils.isEmpty(value) && (value.contains("bindCardList"))) {
                                                            try {
                                                                JSONArray bindCardList = null;
                                                                JSONObject bindCardListjson = null;
                                                                if (!isServiceMode) {
                                                                    bindCardListjson = new JSONObject(value);
                                                                    bindCardList = bindCardListjson.getJSONArray("bindCardList");
                                                                }
                                                                JSONObject cardInfo = new JSONObject();
                                                                org.json.JSONObject requiredObj = new org.json.JSONObject();
                                                                cardInfo.put("cardType", response.paymentMediaDetail.cardType);

                                                                fullCardNo = response.paymentMediaDetail.bankCardNo;
                                                                cardInfo.put("cardNum", Common.getCardTail4Nums(response.paymentMediaDetail.bankCardNo));
                                                                cardInfo.put("bankCode", response.paymentMediaDetail.bankCode);
                                                                cardInfo.put("bankName", response.paymentMediaDetail.bankName);
                                                                cardInfo.put("expDate", response.paymentMediaDetail.expDate);
                                                                cardInfo.put("seed", response.paymentMediaDetail.seed);
                                                                cardInfo.put("obfuscatedId", response.paymentMediaDetail.obfuscatedId);
                                                                cardInfo.put("paymentMedium", response.paymentMediaDetail.paymentMedium);
                                                                cardInfo.put("display", response.paymentMediaDetail.display);
                                                                if (payMode.equals("2") || payMode.equals("5")) {
                                                                    cardInfo.put("payChannel", response.paymentMediaDetail.payChannel);
                                                                    cardInfo.put("requiredFactor", response.paymentMediaDetail.requiredFactor);
                                                                }
                                                                // All nine values must be non-empty before account
                                                                // fields are added and cardInfoJson is updated. If
                                                                // any is empty, nothing is saved and cardInfoJson
                                                                // keeps its previous value. Outside service mode the
                                                                // stored seed is passed through
                                                                // Common.encodeLocalInfoWithDESede.
                                                                if (!TextUtils.isEmpty(UserBasicInfo.ACCOUNTNO) && !TextUtils.isEmpty(UserBasicInfo.USRSYSID) && !TextUtils.isEmpty(response.paymentMediaDetail.expDate) && !TextUtils.isEmpty(response.paymentMediaDetail.seed) && !TextUtils.isEmpty(response.paymentMediaDetail.cardType) && !TextUtils.isEmpty(response.paymentMediaDetail.bankCardNo) && !TextUtils.isEmpty(response.paymentMediaDetail.bankName) && !TextUtils.isEmpty(response.paymentMediaDetail.obfuscatedId) && !TextUtils.isEmpty(response.paymentMediaDetail.paymentMedium)) {
                                                                    cardInfo.put("accountNo", UserBasicInfo.ACCOUNTNO);
                                                                    cardInfo.put("usrsysid", UserBasicInfo.USRSYSID);
                                                                    cardInfo.put("mobile", UserBasicInfo.MOBILE);
                                                                    if (!isServiceMode) {
                                                                        cardInfo.put("seed", Common.encodeLocalInfoWithDESede(response.paymentMediaDetail.seed));
                                                                    }
                                                                    cardInfo.put("savedTime", String.valueOf(System.currentTimeMillis()));
                                                                    cardInfoJson = cardInfo.toString();
                                                                    if (!isServiceMode && !value.contains(response.paymentMediaDetail.obfuscatedId)) {
                                                                        bindCardList.put(cardInfo);
                                                                        bindCardListjson.put("bindCardList", bindCardList);
                                                                        FreePasswordStore.saveBindCardList(VerifySmsCodeActivity.this, bindCardListjson.toString());
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                                // Mode "1" goes to DialogInputPwdActivity with the
                                                // full card details. Every other mode continues
                                                // through applyBoundCardInfo, which reads the
                                                // cardInfoJson built above.
                                                if (payMode.equals("1")) {
                                                    Intent intent = new Intent(VerifySmsCodeActivity.this, DialogInputPwdActivity.class);
                                                    intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                                                    intent.putExtra("cardNum", response.paymentMediaDetail.bankCardNo);
                                                    intent.putExtra("bankName", response.paymentMediaDetail.bankName);
                                                    intent.putExtra("cardType", response.paymentMediaDetail.cardType);
                                                    intent.putExtra("paymentMedium", response.paymentMediaDetail.paymentMedium);
                                                    intent.putExtra("bankCode", response.paymentMediaDetail.bankCode);

                                                    startActivity(intent);
                                                } else {
                                                    applyBoundCardInfo();
                                                }
                                            } else {
                                                DialogUtil.showToast(context, VerifySmsCodeActivity.this.getResources().getString(R.string.empty_response));
                                            }
                                        } else if (TextUtils.isEmpty(response.errCode) || "9999".equals(response.errCode.trim())) {
                                            if (!TextUtils.isEmpty(response.errInfo)) {
                                                resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                                                Common.showDefaultSingleDialog(context, response.errInfo);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(response.errInfo)) {
                                                DialogUtil.showToast(context, response.errInfo);
                                            }
                                            VerifySmsCodeActivity.this.finish();
                                        }

                                    }

                                    @Override
                                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                                        resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                                        DialogUtil.showToast(context, errorMsg);
                                    }

                                    @Override
                                    public void onTimeout(Context context) {
                                        resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                                    }
                                });
                            } else if ("0005".equals(statusCode)) {
                                requestRegisterVerifyToken();
                            } else {
                                // SetPasswordActivity needs both licenseCode and the auth's
                                // expirationTime. If either is missing, the response is reported
                                // as empty.
                                if (Common.isNullOrEmpty(licenseCode) || Common.isNullOrEmpty(expirationTime)) {
                                    DialogUtil.showToast(context, getResources().getString(R.string.empty_response));
                                } else {
                                    Intent intent = new Intent(VerifySmsCodeActivity.this, SetPasswordActivity.class);
                                    intent.putExtra("mobile", mobile);
                                    intent.putExtra("merchantId", merchantId);
                                    intent.putExtra("merchantUserId", merchantUserId);
                                    intent.putExtra("cardPhoneNum", cardPhone);
                                    intent.putExtra("cardType", cardType);
                                    intent.putExtra("cardNum", cardNum);
                                    intent.putExtra("bankName", bankName);
                                    intent.putExtra("bankCode", bankCode);
                                    intent.putExtra("userName", userName);
                                    intent.putExtra("creditCardCvn2", cvn2Cipher);
                                    intent.putExtra("debitCardPassword", debitPwdCipher);
                                    intent.putExtra("authCode", smsCode);
                                    intent.putExtra("cardExpire", cardExpire);
                                    intent.putExtra("certNo", certNo);
                                    intent.putExtra("pageFrom", pageFrom);
                                    intent.putExtra("licenseCode", licenseCode);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(response.errInfo)) {
                                resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                                Common.showDefaultSingleDialog(context, response.errInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                            DialogUtil.showToast(context, errorMsg);
                        }
                    }

                    @Override
                    public void onTimeout(Context context) {
                        resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    }
                });
            } else {
                // Outside forgetPwd, these four status codes send no request. Everything gathered
                // so far, including the SMS code and the verification results cacheId, retInfo and
                // expirationTime, is forwarded to SetPasswordActivity, which completes the flow
                // there.
                if ("0002".equals(statusCode) || "0004".equals(statusCode) || "0005".equals(statusCode) || "0007".equals(statusCode)) {
                    Intent intent = new Intent(VerifySmsCodeActivity.this, SetPasswordActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("merchantId", merchantId);
                    intent.putExtra("merchantUserId", merchantUserId);
                    intent.putExtra("cardPhoneNum", cardPhone);
                    intent.putExtra("cardType", cardType);
                    intent.putExtra("cardNum", cardNum);
                    intent.putExtra("bankName", bankName);
                    intent.putExtra("bankCode", bankCode);
                    intent.putExtra("userName", userName);
                    intent.putExtra("creditCardCvn2", cvn2Cipher);
                    intent.putExtra("debitCardPassword", debitPwdCipher);
                    intent.putExtra("authCode", smsCode);
                    intent.putExtra("cardExpire", cardExpire);
                    intent.putExtra("certNo", certNo);
                    intent.putExtra("pageFrom", pageFrom);
                    intent.putExtra("licenseCode", licenseCode);
                    intent.putExtra("statusCode", statusCode);
                    intent.putExtra("key_cardBoundChannel", boundChannel);
                    intent.putExtra("expirationTime", expirationTime);
                    intent.putExtra("retInfo", retInfo);
                    intent.putExtra("cacheId", cacheId);
                    intent.putExtra("signFlag", signFlag);
                    startActivity(intent);
                } else {
                    // Every other status binds the card directly with the SMS code. The request
                    // uses the cacheId saved by the verification step, so
                    // fetchRequestCardVerifyAndSmsCode must have succeeded first.
                    BindCardRequestAction.Request request = new BindCardRequestAction.Request();
                    request.msgType = "79903688";
                    request.customerId = UserBasicInfo.USRSYSID;
                    request.cacheId = cacheId;
                    request.mode = payMode;
                    request.agentMID = WelcomeActivity.agentMerchantId;
                    request.merchantId = merchantId;
                    request.merchantUserId = merchantUserId;
                    request.mobileNo = UserBasicInfo.MOBILE;
                    request.filter = WelcomeActivity.specifiedPaymentMedium;
                    request.deviceId = Common.getDeviceId(VerifySmsCodeActivity.this);
                    request.deviceInfo = Common.getDeviceInfo(VerifySmsCodeActivity.this);
                    request.merOrderId = WelcomeActivity.merOrderId;
                    request.notifyUrl = WelcomeActivity.notifyUrl;
                    request.signType = WelcomeActivity.signType;

                    // An empty identity validation state from UserBasicInfo is sent as "01".
                    if (TextUtils.isEmpty(UserBasicInfo.IDENTITYVALIDSTAT)) {
                        request.identityValidStat = "01";
                    } else {
                        request.identityValidStat = UserBasicInfo.IDENTITYVALIDSTAT;
                    }
                    if (payMode.equals("2")) {
                        request.amount = WelcomeActivity.amount;
                    }
                    request.authCode = smsCode;

                    // Channel "99" sends licenseCode and expirationTime. Other channels send
                    // signClass: "00" for the four listed statuses, "02" when signFlag is "1", and
                    // "01" otherwise, together with bindFlag "0" and retInfo.
                    if (boundChannel.trim().equals("99")) {
                        request.licenseCode = licenseCode;
                        request.expirationTime = expirationTime;
                    } else {
                        if ("0002".equals(statusCode) || "0004".equals(statusCode) || "0005".equals(statusCode) || "0007".equals(statusCode)) {
                            request.signClass = "00";
                        } else {
                            if (signFlag.equals("1")) {
                                request.signClass = "02";
                            } else {
                                request.signClass = "01";
                            }
                        }
                        request.bindFlag = "0";
                        request.retInfo = retInfo;
                    }

                    // Mode "5" adds WelcomeActivity.orderId, while the amount was added only for
                    // mode "2".
                    if (payMode.equals("5")) {
                        request.orderId = WelcomeActivity.orderId;
                    }

                    NetManager.sendRequest(VerifySmsCodeActivity.this, request, NetManager.TIMEOUT.VERY_SLOW, BindCardRequestAction.Response.class, new NetCallback() {

                        @Override
                        public void onSuccess(Context context, BaseResponse t) {
                            BindCardRequestAction.Response response = (BindCardRequestAction.Response) t;
                            if (response.errCode.equals("0000")) {
                                if (bindCardOnly) {
                                    Intent intent = new Intent(WelcomeActivity.payResultAction);
                                    intent.putExtra("errCode", "0000");
                                    intent.putExtra("errInfo", VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                                    sendBroadcast(intent);
                                    WelcomeActivity.sendResultBroadcast("0000", VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                                } else {
                                    // Only the first returned card is used. Its signFlag replaces
                                    // the field, and goToPayPage later forwards that value.
                                    SeedItemInfo cardInfo = response.paymentMediaDetail.get(0);
                                    signFlag = cardInfo.signFlag;
                                    if (cardInfo != null) {
                                        // Quick-pay modes "2", "5" and "4" build the card JSON
                                        // with the tail four digits and channel fields. The full
                                        // number is kept in fullCardNo, and nothing is written to
                                        // FreePasswordStore here.
                                        if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                                            try {
                                                JSONObject cardJsonInfo = new JSONObject();
                                                org.json.JSONObject requiredObj = new org.json.JSONObject();
                                                cardJsonInfo.put("cardType", cardInfo.cardType);
                                                fullCardNo = cardInfo.bankCardNo;
                                                cardJsonInfo.put("cardNum", Common.getCardTail4Nums(cardInfo.bankCardNo));
                                                cardJsonInfo.put("bankCode", cardInfo.bankCode);
                                                cardJsonInfo.put("bankName", cardInfo.bankName);
                                                cardJsonInfo.put("seed", cardInfo.seed);
                                                cardJsonInfo.put("obfuscatedId", cardInfo.obfuscatedId);
                                                cardJsonInfo.put("paymentMedium", cardInfo.paymentMedium);
                                                cardJsonInfo.put("payChannel", cardInfo.payChannel);
                                                cardJsonInfo.put("requiredFactor", cardInfo.requiredFactor);
                                                cardJsonInfo.put("display", cardInfo.display);
                                                cardJsonInfo.put("accountNo", UserBasicInfo.ACCOUNTNO);
                                                cardJsonInfo.put("usrsysid", UserBasicInfo.USRSYSID);
                                                cardJsonInfo.put("mobile", UserBasicInfo.MOBILE);
                                                cardJsonInfo.put("savedTime", String.valueOf(System.currentTimeMillis()));

                                                cardInfoJson = cardJsonInfo.toString();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Mode "1" with a changed expiry date follows the same
                                            // prompt-and-return path as the card bind above,
                                            // continuing in onActivityResult.
                                            if (payMode.equals("1") && isExpDateChanged(cardInfo.expDate)) {
                                                selectedSeedItem = cardInfo;
                                                Common.showSingleButtonsDialog(VerifySmsCodeActivity.this, VerifySmsCodeActivity.this.getResources().getString(R.string.ppplugin_inputpwddialog_update_seed_prompt),
                                                        VerifySmsCodeActivity.this.getResources().getString(R.string.confirm), Gravity.CENTER, 10, true, new HandleDialogData() {

                                                            @Override
                                                            public void handle() {
                                                                Intent intent = new Intent(VerifySmsCodeActivity.this, ActivityInputPayPassword.class);
                                                                intent.putExtra("pageFrom", VerifySmsCodeActivity.class.getSimpleName());
                                                                startActivityForResult(intent, 10);

                                                            }
                                                        });
                                                return;
                                            } else {
                                                String value = FreePasswordStore.getBindCardList(VerifySmsCodeActivity.this.getApplicationContext());
                                                if (isServiceMode || !TextUtils.isEmpty(value) && (value.contains("bindCardList"))) {
                                                    try {
                                                        JSONArray bindCardList = null;
                                                        JSONObject bindCardListjson = null;
                                                        if (!isServiceMode) {
                                                            bindCardListjson = new JSONObject(value);
                                                            bindCardList = bindCardListjson.getJSONArray("bindCardList");
                                                        }
                                                        JSONObject cardJsonInfo = new JSONObject();
                                                        org.json.JSONObject requiredObj = new org.json.JSONObject();
                                                        cardJsonInfo.put("cardType", cardInfo.cardType);

                                                        fullCardNo = cardInfo.bankCardNo;
                                                        cardJsonInfo.put("cardNum", Common.getCardTail4Nums(cardInfo.bankCardNo));
                                                        cardJsonInfo.put("bankCode", cardInfo.bankCode);
                                                        cardJsonInfo.put("bankName", cardInfo.bankName);
                                                        cardJsonInfo.put("expDate", cardInfo.expDate);
                                                        cardJsonInfo.put("seed", cardInfo.seed);
                                                        cardJsonInfo.put("obfuscatedId", cardInfo.obfuscatedId);
                                                        cardJsonInfo.put("paymentMedium", cardInfo.paymentMedium);
                                                        cardJsonInfo.put("display", cardInfo.display);
                                                        // On this storage path only mode "2" adds payChannel
                                                        // and requiredFactor, unlike the quick-pay branch
                                                        // above.
                                                        if (payMode.equals("2")) {
                                                            cardJsonInfo.put("payChannel", cardInfo.payChannel);
                                                            cardJsonInfo.put("requiredFactor", cardInfo.requiredFactor);
                                                        }

                                                        if (!TextUtils.isEmpty(UserBasicInfo.ACCOUNTNO) && !TextUtils.isEmpty(UserBasicInfo.USRSYSID) && !TextUtils.isEmpty(cardInfo.expDate) && !TextUtils.isEmpty(cardInfo.seed) && !TextUtils.isEmpty(cardInfo.cardType) && !TextUtils.isEmpty(cardInfo.bankCardNo) && !TextUtils.isEmpty(cardInfo.bankName) && !TextUtils.isEmpty(cardInfo.obfuscatedId) && !TextUtils.isEmpty(cardInfo.paymentMedium)) {
                                                            cardJsonInfo.put("accountNo", UserBasicInfo.ACCOUNTNO);
                                                            cardJsonInfo.put("usrsysid", UserBasicInfo.USRSYSID);
                                                            cardJsonInfo.put("mobile", UserBasicInfo.MOBILE);
                                                            if (!isServiceMode) {
                                                                cardJsonInfo.put("seed", Common.encodeLocalInfoWithDESede(cardInfo.seed));
                                                            }
                                                            cardJsonInfo.put("savedTime", String.valueOf(System.currentTimeMillis()));

                                                            cardInfoJson = cardJsonInfo.toString();
                                                            if (!isServiceMode && !value.contains(cardInfo.obfuscatedId)) {
                                                                bindCardList.put(cardJsonInfo);
                                                                bindCardListjson.put("bindCardList", bindCardList);
                                                                FreePasswordStore.saveBindCardList(VerifySmsCodeActivity.this, bindCardListjson.toString());
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        // Mode "1" makes the new card the default. It builds it
                                        // from UserSession and the response, appends it to the
                                        // inherited cardListCache, toasts, and requests a pay code
                                        // and token through CommonRequest without leaving this
                                        // page.
                                        if (payMode.equals("1")) {
                                            DefaultPayInfo userInfo = new DefaultPayInfo();
                                            userInfo.usrsysid = UserSession.getUsrsysid();
                                            userInfo.accountNo = UserSession.getAccountNo();
                                            userInfo.mobile = UserBasicInfo.MOBILE;
                                            userInfo.bankName = cardInfo.bankName;
                                            userInfo.cardNum = cardInfo.bankCardNo;
                                            userInfo.cardType = cardInfo.cardType;
                                            userInfo.seed = cardInfo.seed;
                                            userInfo.bankCode = cardInfo.bankCode;
                                            userInfo.obfuscatedId = cardInfo.obfuscatedId;
                                            userInfo.paymentMedium = cardInfo.paymentMedium;
                                            cardListCache.add(cardInfo);
                                            defaultPayInfo = userInfo;
                                            Toast.makeText(VerifySmsCodeActivity.this, "绑卡成功", Toast.LENGTH_LONG).show();
                                            CommonRequest.fetchtPayCodeAndToken(VerifySmsCodeActivity.this, defaultPayInfo != null ? defaultPayInfo : userInfo, null);
                                        } else {
                                            // Other modes repeat applyBoundCardInfo's logic
                                            // inline. The finally block makes goToPayPage run
                                            // whether or not the card JSON parses.
                                            DefaultPayInfo defaultCardInfo = new DefaultPayInfo();
                                            if (!TextUtils.isEmpty(cardInfoJson) && cardInfoJson.contains("cardNum")) {
                                                try {
                                                    JSONObject jsonInfo = new JSONObject(cardInfoJson);
                                                    defaultCardInfo.bankName = jsonInfo.optString("bankName");
                                                    defaultCardInfo.cardNum = jsonInfo.optString("cardNum");
                                                    defaultCardInfo.bankCode = jsonInfo.optString("bankCode");
                                                    defaultCardInfo.cardType = jsonInfo.optString("cardType");
                                                    defaultCardInfo.seed = jsonInfo.optString("seed");
                                                    defaultCardInfo.savedTime = String.valueOf(System.currentTimeMillis());

                                                    defaultCardInfo.obfuscatedId = jsonInfo.optString("obfuscatedId");
                                                    defaultCardInfo.paymentMedium = jsonInfo.optString("paymentMedium");
                                                    defaultCardInfo.display = jsonInfo.optString("display");

                                                    if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                                                        defaultCardInfo.payChannel = jsonInfo.optString("payChannel");
                                                        defaultCardInfo.requiredFactor = jsonInfo.optString("requiredFactor");
                                                        defaultCardInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                                                        defaultCardInfo.usrsysid = UserBasicInfo.USRSYSID;
                                                        defaultCardInfo.cardNum = fullCardNo;
                                                        quickPayDefaultPayInfo = defaultCardInfo;
                                                    } else {
                                                        if (isServiceMode) {
                                                            defaultCardInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                                                            defaultCardInfo.usrsysid = UserBasicInfo.USRSYSID;
                                                            defaultCardInfo.mobile = UserBasicInfo.MOBILE;
                                                            defaultCardInfo.cardNum = fullCardNo;
                                                            defaultPayInfo = defaultCardInfo;
                                                        } else {
                                                            FreePasswordStore.saveDefaultCardInfo(VerifySmsCodeActivity.this, cardInfoJson);
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    goToPayPage();
                                                }
                                            } else {
                                                goToPayPage();
                                            }
                                        }
                                    } else {
                                        DialogUtil.showToast(context, VerifySmsCodeActivity.this.getResources().getString(R.string.empty_response));
                                    }
                                }
                            } else if (TextUtils.isEmpty(response.errCode) || "9999".equals(response.errCode.trim())) {
                                if (!TextUtils.isEmpty(response.errInfo)) {
                                    resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                                    Common.showDefaultSingleDialog(context, response.errInfo);
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.errInfo)) {
                                    DialogUtil.showToast(context, response.errInfo);
                                }
                                VerifySmsCodeActivity.this.finish();
                            }
                        }

                        @Override
                        public void onError(Context context, String errorCode, String errorMsg, BaseResponse t) {
                            resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                            DialogUtil.showToast(context, errorMsg);
                        }

                        @Override
                        public void onTimeout(Context context) {
                            resendButton.resetTime(VerifySmsCodeActivity.this, -1, codeInput, null);
                            DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_smscode);
        // A launch carrying isFinishCurPage true closes this page before any view is wired or any
        // request sent.
        boolean isFinish = getIntent().getBooleanExtra("isFinishCurPage", false);
        if (isFinish) {
            finish();
            return;
        }

        titleView = findViewById(R.id.uptl_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextSize(16);

        returnButton = findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);

        codeInput = findViewById(R.id.ppplugin_input_verifycode);
        // 重新获取短信验证码按钮控件
        resendButton = findViewById(R.id.ppplugin_get_verifycode_again_btn);
        promptView = findViewById(R.id.ppplugin_input_verifycode_prompt);
        // 确定按钮控件
        nextButton = findViewById(R.id.ppplugin_input_verifycode_btn_next);

        returnButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The next button starts disabled with the initial background. The text watcher enables it
        // once the input has non-blank text.
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.button_initail);
        resendButton.setOnClickListener(this);

        // 验证码按每3位加空格分隔显示
        codeInput.addTextChangedListener(new TextWatcher() {
            // formattedText remembers the last grouped string. When setText below fires the
            // watcher again with that same text, the method returns early instead of reformatting
            // in a loop.
            String formattedText;
            int selectionPos;
            int changeStart;
            int changeCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionPos = codeInput.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStart = start;
                changeCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Button state follows the trimmed input: any non-blank text enables confirm, and
                // clearing the field disables it again.
                if (s.toString().trim().length() > 0) {
                    nextButton.setClickable(true);
                    nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                } else {
                    nextButton.setClickable(false);
                    nextButton.setBackgroundResource(R.drawable.button_initail);
                }
                String sourceText = s.toString();
                if (formattedText != null && formattedText.equals(sourceText)) {
                    return;
                }
                // The text is regrouped in threes with spaces as described above and written back
                // only when grouping changed it. Per that grouping, "1234" becomes "123 4".
                formattedText = StringUtil.separateString(sourceText, 3, 3, ' ');
                if (!formattedText.equals(sourceText)) {
                    codeInput.setText(formattedText);
                    // Cursor handling applies only to changes starting at position 0. If the text
                    // length is one less than the inserted count, the cursor moves to the end; if
                    // it equals the count, the position saved before the change is restored.
                    if (changeStart == 0) {
                        if (s.length() == changeCount - 1) {
                            codeInput.setSelection(formattedText.length());
                        } else if (s.length() == changeCount) {
                            codeInput.setSelection(selectionPos);
                        }
                    }
                }
            }
        });

        titleView.setText(R.string.ppplugin_input_smscode_title);

        // pageFrom defaults to "bindCard" when absent, while every other extra defaults to "".
        // This keeps the later equals and trim calls on these fields from failing on null.
        pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "bindCard";
        statusCode = getIntent().hasExtra("statusCode") ? getIntent().getStringExtra("statusCode") : "";
        mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
        merchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra("merchantId") : "";
        merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra("merchantUserId") : "";
        cardPhone = getIntent().hasExtra("cardPhoneNum") ? getIntent().getStringExtra("cardPhoneNum") : "";
        cardType = getIntent().hasExtra("cardType") ? getIntent().getStringExtra("cardType") : "";
        cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra("cardNum") : "";
        bankName = getIntent().hasExtra("bankName") ? getIntent().getStringExtra("bankName") : "";
        bankCode = getIntent().hasExtra("bankCode") ? getIntent().getStringExtra("bankCode") : "";
        userName = getIntent().hasExtra("userName") ? getIntent().getStringExtra("userName") : "";
        cvn2Cipher = getIntent().hasExtra("creditCardCvn2") ? getIntent().getStringExtra("creditCardCvn2") : "";
        debitPwdCipher = getIntent().hasExtra("debitCardPassword") ? getIntent().getStringExtra("debitCardPassword") : "";
        certNo = getIntent().hasExtra("certNo") ? getIntent().getStringExtra("certNo") : "";
        cardExpire = getIntent().hasExtra("cardExpire") ? getIntent().getStringExtra("cardExpire") : "";
        boundChannel = getIntent().hasExtra("key_cardBoundChannel") ? getIntent().getStringExtra("key_cardBoundChannel") : "";

        signFlag = getIntent().hasExtra("signFlag") ? getIntent().getStringExtra("signFlag") : "";
        keyId = getIntent().hasExtra("keyId") ? getIntent().getStringExtra("keyId") : "";

        umsOrderIdDefault = getIntent().hasExtra("umsOrderId") ? getIntent().getStringExtra("umsOrderId") : "";
        appendMemoDefault = getIntent().hasExtra("appendMemo") ? getIntent().getStringExtra("appendMemo") : "";
        timeOut = getIntent().hasExtra("timeOut") ? getIntent().getStringExtra("timeOut") : "";

        // The phone prompt is shown only when a card phone was passed. The number is displayed
        // through Common.changePhoneNumber between the left and right prompt texts.
        if (!TextUtils.isEmpty(cardPhone)) {
            promptView.setVisibility(View.VISIBLE);
            promptView.setText(getResources().getString(R.string.ppplugin_smsphone_prompt_left) + Common.changePhoneNumber(cardPhone) + getResources().getString(R.string.ppplugin_smsphone_prompt_right));
        }

        // The first SMS code is requested automatically when the page opens, using the same
        // pageFrom rule as the resend button. Without a network connection no request is sent.
        if (Common.isNetworkConnected(VerifySmsCodeActivity.this, true)) {
            if (pageFrom.equals("forgetPwd")) {
                fetchRequestIdVerifySmsCode();
            } else {
                fetchRequestCardVerifyAndSmsCode();
            }
        }
    }
}
