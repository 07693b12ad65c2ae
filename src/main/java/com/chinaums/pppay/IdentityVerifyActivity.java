/*
 * Verifies the user's identity before a payment. On start it asks the server to send an SMS code.
 * When the user taps next, it checks the six-digit password and the SMS code, fetches a random
 * key, and sends the encrypted password, code and device data to the identity service. It then
 * routes on the returned card list and payMode: to card binding, the quick-pay dialog, bank-card
 * selection, trusted-device deletion or pay-code fetching. When payOnlineMode is "1" (wallet
 * mode), the SMS step is hidden and the password comes from an external wallet app through an
 * activity result plus length broadcasts. Results are written into inherited state such as
 * settings, tempDefaultPayInfo and quickPayCardList for later pages.
 */
package com.chinaums.pppay;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.app.UserSession;
import com.chinaums.pppay.data.PayParams;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayOnlineTokenInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.DeleteTempTrustDeviceAction;
import com.chinaums.pppay.net.action.DeleteTrustDeviceAction;
import com.chinaums.pppay.net.action.GetIdVerifySmsCodeAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.IdentityVerifyAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.CommonRequest;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.StringUtil;
import com.chinaums.pppay.util.TimerButton;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A mode of 256 changes back navigation and the device-deletion ending; every other mode value
 * asks for confirmation before giving up the payment.
 */
public class IdentityVerifyActivity extends BasicActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView returnButton;
    private Button exitButton;
    private TextView smsPhonePrompt;
    private TextView forgetPwdPrompt;
    private RelativeLayout smsVerifyLayout;
    /**
     * Package-private views are read from the anonymous watchers and network callbacks below, so
     * they must be bound in onCreate before any callback can fire.
     */
    EditText smsCodeInput;
    TimerButton getCodeButton;
    SKEditText passwordInput;
    Button nextButton;

    private Dialog progressDialog;
    /**
     * Comes from the "mobile" extra and falls back to UserBasicInfo.MOBILE when that is empty;
     * used for the SMS request and forwarded to the next pages.
     */
    private String mobile;
    String mMerchantId;
    String mMerchantUserId;
    /**
     * Never null after onCreate (defaults to ""). A value of "0003" changes the forgot-password
     * text and hides the register button. "0001" or "0003" on an HCE-capable device sends a
     * successful verification to fetchPayCodeOrDeleteTemp.
     */
    String statusCode;
    String pageFrom;
    String extendField;
    /**
     * Filled only in wallet mode, from the wallet app's result. verifyIdentity sends it
     * unencrypted in place of the keypad cipher.
     */
    String payPassword;
    /**
     * Set by the next-button handler only outside wallet mode, with spaces stripped; in wallet
     * mode it stays null when verifyIdentity sends it.
     */
    String authCode;
    /**
     * Read from the "MODE" extra; -1 when the extra is absent.
     */
    int mode;

    private Timer mTimer; // 读秒定时器
    private TimerTask mTimerTask; // 读秒任务计时器

    /**
     * Filled from a successful identity response in wallet mode. navigateTo reads it to decide
     * whether DisplayViewPayActivity can be opened directly.
     */
    PayOnlineTokenInfo tokenInfo = new PayOnlineTokenInfo();

    /**
     * Full number of the default card, computed after verification. navigateTo uses it for
     * "cardNum" when tempCardFlag is false.
     */
    String fullCardNo;

    /**
     * Static, so another page can set it. onResume consumes it once to re-enable the get-code
     * button.
     */
    public static boolean codeExpired;

    /** Set when the pay password was reset. */
    public static boolean isPwdReset;

    /**
     * Non-null only in wallet mode; onDestroy unregisters it only in that case.
     */
    private BroadcastReceiver passwordLengthReceiver = null;

    /**
     * Created only outside wallet mode. The next-button handler reads its version for the
     * random-key request.
     */
    private SecurityKeypad keypad = null ;


    /**
     * Message 0 carries an IdentityVerifyAction.Response. The timer and progress dialog are
     * stopped before the temporary device is deleted, so no stale countdown or spinner stays over
     * the next page.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                IdentityVerifyAction.Response bindSmsResp = (IdentityVerifyAction.Response) msg.obj;
                ArrayList<SeedItemInfo> paymentMediaDetail = bindSmsResp.paymentMediaDetail;
                String defaultPayCard = bindSmsResp.defaultPayCard;

                cancelTimer();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                deleteTempDeviceAndNavigate(bindSmsResp, paymentMediaDetail,defaultPayCard);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Return and exit are top-bar actions, while get-code, next and
        // forgot-password belong to the form.
        int id = view.getId();
        if (id == R.id.uptl_return) {
            // In mode 256 back simply leaves; otherwise the user must confirm abandoning the
            // payment.
            if (mode == 256) {
                onBackPressed();
            } else {
                confirmGiveUpPay();
            }
        } else if (id == R.id.uptl_exit) {
            goToRegisterOrRealNamePage();
        } else if (id == R.id.posplugin_get_verifycode_btn) {
            // A new code is requested only when a network is connected, so offline taps send
            // nothing.
            if (Common.isNetworkConnected(this, true)) {
                requestSmsCode();
            }
        } else if (id == R.id.posplugin_id_verify_btn_next) {
            // Stays true only if every input check below passes, and it gates the whole key
            // request, not just the SMS code.
            boolean isNeedVerifyCode = true;
            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                String promptInfo = getResources().getString(R.string.ppplugin_password_empty_prompt);
                DialogUtil.showToast(IdentityVerifyActivity.this, promptInfo);
                isNeedVerifyCode = false;
            } else {
                // The trimmed password must be exactly six characters; for example, five
                // characters shows the failure toast and stops here.
                if (passwordInput.getText().toString().trim().length() != 6) {
                    String promptInfo = getResources().getString(R.string.ppplugin_password_fail_prompt);
                    DialogUtil.showToast(IdentityVerifyActivity.this, promptInfo);
                    isNeedVerifyCode = false;
                } else {
                    // 非一钱包模式时校验短信验证码
                    if (Common.isNullOrEmpty(payOnlineMode) || !"1".equals(payOnlineMode)) {
                        // The SMS watcher inserts a space into the code, so spaces are removed
                        // before use; "123 456" becomes "123456".
                        authCode = smsCodeInput.getText().toString().trim().replace(" ", "");
                        if (TextUtils.isEmpty(authCode)) {
                            DialogUtil.showToast(IdentityVerifyActivity.this, R.string.ppplugin_verifycode_empty_prompt);
                            isNeedVerifyCode = false;
                        } else if (Common.checkSmsCodeLength(this, authCode, 6)) {
                            Common.hiddenInput(this);
                        } else {
                            isNeedVerifyCode = false;
                        }
                    }
                }
            }

            if (isNeedVerifyCode) {
                // 请求随机密钥
                GetRandomKeyAction.Request request = new GetRandomKeyAction.Request();
                request.msgType = "71000085";
                // The keypad version goes with the key request (wallet mode has no keypad), and the
                // returned key is later used by the same keypad field to encrypt the password.
                request.keyboardVer = keypad == null ? "" : keypad.getVersion();
                NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class,
                        new NetCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse response) {
                        GetRandomKeyAction.Response r = (GetRandomKeyAction.Response) response;
                        String keyId = r.keyId;
                        String keyData = r.keyData;
                        // The key id and key data go straight into verifyIdentity, which both uses
                        // them for encryption and sends the key id to the server.
                        verifyIdentity(keyId, keyData);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        // A timeout or error on the key request only shows a toast; the user has
                        // to tap next again to retry.
                        String errInfo = context.getResources().getString(R.string.connect_timeout);
                        DialogUtil.showToast(context, errInfo);
                    }

                    @Override
                    public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                        DialogUtil.showToast(context, errInfo);
                    }
                });

            }
        } else if (id == R.id.posplugin_forget_pwd_prompt) {
            goToResetPasswordPage();
        }
    }

    /**
     * 验证用户身份+取得用户信息
     */
    private void verifyIdentity(String keyId,String keyData) {
        // Builds the verification request from stored free-password data, device data and the
        // entered credentials. On success it routes to the next page according to the card list,
        // payMode and wallet mode.
        IdentityVerifyAction.Request request = new IdentityVerifyAction.Request();
        request.msgType = "71000685";
        request.keyId = keyId;

        // The stored free-password data is loaded before each getter is read, so the mobile number
        // and merchant ids come from the current stored values.
        PayParams.load();
        request.mobileNo = PayParams.getMobileNo();

        request.deviceId = Common.getDeviceId(this);
        PayParams.load();
        request.merchantId = PayParams.getMerchantId();
        PayParams.load();
        request.merchantUserId = PayParams.getMerchantUserId();
        request.deviceInfo = Common.getDeviceInfo(this);

        // 核实用户身份密码加密
        if (Common.isNullOrEmpty(payOnlineMode) || !"1".equals(payOnlineMode)) {
            // 正常逻辑，密码加密
            request.acctCipher = passwordInput.getEncryptPassword(keyData, keyId);
        } else {
            // 一钱包逻辑，密码无需加密
            request.acctCipher = payPassword;
        }

        // Wallet mode never sets authCode, so this field is null there.
        request.authCode = authCode;
        request.mode = payMode;

        // Payment types "2", "5" and "4" are the ones that report results through QuickPayService
        // elsewhere in this class. Only they carry the order amount, plus the agent id when one is
        // set.
        if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
            request.amount = WelcomeActivity.amount;
            if (!Common.isNullOrEmpty(WelcomeActivity.agentMerchantId)) {
                request.agentMID = WelcomeActivity.agentMerchantId;
            }
        }
        if (!Common.isNullOrEmpty(WelcomeActivity.specifiedPaymentMedium)) {
            request.filter = WelcomeActivity.specifiedPaymentMedium;
        }
        // 渠道标识
        request.channelId = Common.pluginChannel;
        // extendField (empty when the extra was absent) is sent only for payMode "4".
        if(payMode.equals("4")) {
            request.extendField = extendField;
        }

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, IdentityVerifyAction.Response.class,
                new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                IdentityVerifyAction.Response r = (IdentityVerifyAction.Response) response;
                // Only errCode "0000" counts as success; any other code falls to the error toast
                // branch.
                if (r.errCode.equals("0000")) {
                    ArrayList<SeedItemInfo> paymentMediaDetail = r.paymentMediaDetail;

                    // Settings are replaced only when the response carries them, so earlier
                    // settings survive a response without them.
                    if (null != r.settings) {
                        settings = r.settings;
                    }

                    // Both user info and a card list are required; without either, a successful
                    // response leaves the page as it is.
                    if (null != r.userInfo && null != paymentMediaDetail) {
                        // 赋值账户余额
                        r.userInfo.acctBalance = Common.getAcctBalanceFromCardList(paymentMediaDetail);
                        //保存用户数据信息
                        UserSession.saveUserInfo(r.userInfo, r.userInfo.loginName);
                        //更新内存中用户信息
                        Common.refreshUserBasicInfo(r.userInfo);

                        // The no-PIN amount is overwritten only by a non-empty value.
                        if (!TextUtils.isEmpty(r.withoutPinAmt)) {
                            withoutPinAmt = r.withoutPinAmt;
                        }

                        String defaultPayCard = r.defaultPayCard;
                        // A default card other than "-1" together with at least one displayable
                        // card leads to the normal flows. Otherwise the user is sent to bind a
                        // first card.
                        if (!"-1".equals(defaultPayCard) && Common.isHaveDisplayCard(paymentMediaDetail)) {
                            if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                                quickPayCardList = paymentMediaDetail;
                                quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(IdentityVerifyActivity.this,
                                        r.userInfo, paymentMediaDetail, defaultPayCard);
                                // With one card or none the user must bind another card; for
                                // example, a list of one card opens AddCardActivity with pageFrom
                                // "bindFirstCard". With two or more cards the quick-pay dialog
                                // opens.
                                if (paymentMediaDetail.size() <= 1) {
                                    navigateTo(AddCardActivity.class, "bindFirstCard","");
                                } else {
                                    // Forwards the order parameters held statically by
                                    // WelcomeActivity so the quick-pay dialog can complete the
                                    // same order.
                                    Bundle argsForQckPayBinding = new Bundle();
                                    argsForQckPayBinding.putString("amount", WelcomeActivity.amount);
                                    argsForQckPayBinding.putString("merchantId", mMerchantId);
                                    argsForQckPayBinding.putString("merOrderId", WelcomeActivity.merOrderId);
                                    argsForQckPayBinding.putString("merchantUserId", mMerchantUserId);
                                    argsForQckPayBinding.putString("notifyUrl", WelcomeActivity.notifyUrl);
                                    argsForQckPayBinding.putString("sign", WelcomeActivity.sign);
                                    argsForQckPayBinding.putString("timeOut", WelcomeActivity.timeOut);

                                    Intent intent1 = new Intent(IdentityVerifyActivity.this, DialogQuickPayActivity.class);
                                    intent1.putExtra("extra_args", argsForQckPayBinding);
                                    // The dialog is started in a new task and this page finishes,
                                    // so back does not return to identity verification.
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent1);
                                    IdentityVerifyActivity.this.finish();
                                }
                            } else {
                                // 没有主动绑卡记录或者没有一张可用的银行卡，需去绑定银行卡
                                if (paymentMediaDetail != null
                                        && Common.isShouldBindCardFromCardList(paymentMediaDetail) || !Common.isHaveDisplayCard(paymentMediaDetail)) {
                                    tempCardFlag = true;
                                    cardListCache = paymentMediaDetail;
                                    // 设置临时默认卡信息
                                    String expM = "0";
                                    // When the response has no default card, "0" is passed instead
                                    // of an empty id when building the temporary default card.
                                    tempDefaultPayInfo = Common.isNullOrEmpty(r.defaultPayCard)
                                            ? Common.getTempDefaultPayInfo(IdentityVerifyActivity.this, r.userInfo, paymentMediaDetail, expM)
                                            : Common.getTempDefaultPayInfo(IdentityVerifyActivity.this, r.userInfo, paymentMediaDetail, r.defaultPayCard);

                                    navigateTo(AddCardActivity.class, "bindFirstCard","");
                                } else {
                                    // 设置临时默认卡信息
                                    String expM = "0";
                                    tempDefaultPayInfo = Common.isNullOrEmpty(r.defaultPayCard)
                                            ? Common.getTempDefaultPayInfo(IdentityVerifyActivity.this, r.userInfo, paymentMediaDetail, expM)
                                            : Common.getTempDefaultPayInfo(IdentityVerifyActivity.this, r.userInfo, paymentMediaDetail, r.defaultPayCard);

                                    // 重置一钱包数据
                                    if (!Common.isNullOrEmpty(payOnlineMode) && "1".equals(payOnlineMode)) {
                                        if (Common.verifyIdentityTokenInfo(r)) {
                                            tokenInfo.clear();
                                            tokenInfo.paySn = r.sn;
                                            tokenInfo.payToken = r.token;
                                            tokenInfo.payTokenEndDate = r.endDate;
                                            tokenInfo.payTokenInvalidTime = r.invalidTime;
                                        }
                                    }
                                    Log.d("ddebug", "id-----1111");
                                    // Computed before branching, because both the pay-code path
                                    // and navigateTo may read it.
                                    fullCardNo = Common.getDefaultPayFullCardNo(IdentityVerifyActivity.this, r.userInfo, paymentMediaDetail, r.defaultPayCard);
                                    // For status "0001" or "0003" on an HCE-capable device the
                                    // flow goes to pay-code fetching or temporary-device deletion.
                                    // Otherwise card and coupon data are saved and the user is
                                    // asked about deleting the trusted device.
                                    if ((statusCode.equals("0001") || statusCode.equals("0003")) && Common.isSupportHCE(getApplicationContext())) {
                                        Log.d("ddebug", "id-----222");
                                        fetchPayCodeOrDeleteTemp(r, paymentMediaDetail, defaultPayCard);
                                    } else {
                                        // 来自NFC支付页面时保存绑卡信息
                                        if (ActivityNFCPay.class.getSimpleName().equals(pageFrom)) {
                                            Common.saveBindSeedCardInfo(IdentityVerifyActivity.this, r.userInfo, paymentMediaDetail, r.defaultPayCard);
                                        }
                                        // 保存hce优惠券ID
                                        Common.saveNfcCouponInfo(IdentityVerifyActivity.this, r.couponHexNo);
                                        promptDeviceDelete();
                                    }
                                }
                            }
                        } else if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                            // No usable default card on a quick-pay type: the media and quick-pay
                            // default are still stored so the binding page can use them.
                            quickPayCardList = paymentMediaDetail;
                            quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(IdentityVerifyActivity.this,
                                    r.userInfo, paymentMediaDetail, defaultPayCard);
                            if (WelcomeActivity.specifiedAdditionMode != null) {
                                WelcomeActivity.specifiedAdditionMode.equals("NAN");
                            }
                            navigateTo(AddCardActivity.class, "bindFirstCard","");
                        } else {
                            // Other pay types mark the card data as temporary before binding, so
                            // later pages read cardListCache.
                            tempCardFlag = true;
                            cardListCache = paymentMediaDetail;
                            navigateTo(AddCardActivity.class, "bindFirstCard","");
                        }
                    }
                } else {
                    String errInfo = r.errInfo;
                    // The get-code button is reset and a toast shown only for a non-empty message;
                    // an empty message leaves the page unchanged.
                    if (!TextUtils.isEmpty(errInfo)) {
                        resetCodeButton();
                        DialogUtil.showToast(context, errInfo);
                    }
                }
            }

            @Override
            public void onTimeout(Context context) {
                // Resetting the button lets the user request a fresh SMS code after a failed or
                // timed-out verification.
                resetCodeButton();
                String errInfo = context.getResources().getString(R.string.connect_timeout);
                DialogUtil.showToast(context, errInfo);
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                if (!TextUtils.isEmpty(errInfo)) {
                    resetCodeButton();
                    DialogUtil.showToast(context, errInfo);
                }
            }
        });
    }


    /**
     * 删除临时设备，页面跳转
     */
    private void deleteTempDeviceAndNavigate(final IdentityVerifyAction.Response bindSmsResp,final ArrayList<SeedItemInfo> paymentMediaDetail,final String defaultPayCard) {
        // Asks the server to drop the temporary trusted device. A failure shows its toast and the
        // page stays, so the user can tap next again.
        DeleteTempTrustDeviceAction.Request request = new DeleteTempTrustDeviceAction.Request();
        request.msgType = "79901186";
        request.deviceId = Common.getDeviceId(this.getApplicationContext());
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, DeleteTempTrustDeviceAction.Response.class,
                new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                DeleteTempTrustDeviceAction.Response r = (DeleteTempTrustDeviceAction.Response) response;
                // An empty errCode counts as failure as well as any code other than "0000".
                if (TextUtils.isEmpty(r.errCode) || !r.errCode.equals("0000")) {
                    DialogUtil.showToast(context, r.errInfo);
                    return;
                }

                //删除设备成功，进行页面跳转
                tempCardFlag = true;
                cardListCache = paymentMediaDetail;
                // 设置临时默认卡信息
                tempDefaultPayInfo = Common.getTempDefaultPayInfo(IdentityVerifyActivity.this, bindSmsResp.userInfo, paymentMediaDetail, defaultPayCard);
                // For WelcomeActivity.payMode "1" the pay code and token are fetched right away;
                // other types go to bank-card selection.
                if (WelcomeActivity.payMode.equals("1")) {
                    CommonRequest.fetchtPayCodeAndToken(IdentityVerifyActivity.this, tempDefaultPayInfo,null);
                    return;
                }
                navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(),"");
            }

            @Override
            public void onTimeout(Context context) {
                String errInfo = context.getResources().getString(R.string.connect_timeout);
                DialogUtil.showToast(context, errInfo);
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                DialogUtil.showToast(context, errInfo);
            }
        });
    }

    /**
     * Opens the next page. AddCardActivity and SelectBankCardActivity receive pageFrom. For
     * payMode "1" the SelectBankCardActivity target is replaced by a wallet-token or password page
     * and the method returns early. All other targets get the identity extras and this page
     * finishes.
     */
    private void navigateTo(Class<?> targetClass, String pageFrom,String statusCode) {
        Intent intent = new Intent(this, targetClass);
        if (targetClass == AddCardActivity.class || targetClass == SelectBankCardActivity.class) {
            intent.putExtra("pageFrom", pageFrom);
            if (payMode.equals("1") && targetClass == SelectBankCardActivity.class) {
                // 一钱包模式
                if (!Common.isNullOrEmpty(payOnlineMode) && "1".equals(payOnlineMode) && null != tokenInfo && Common.verifyPayOnlineTokenInfo(tokenInfo)) {
                    Intent intent2 = new Intent(this,DisplayViewPayActivity.class);
                    intent2.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                    intent2.putExtra("isUseParamCode", true);
                    intent2.putExtra("paySn", tokenInfo.paySn);
                    intent2.putExtra("payToken", tokenInfo.payToken);
                    intent2.putExtra("payTokenEndDate", tokenInfo.payTokenEndDate);
                    intent2.putExtra("payTokenInvalidTime", tokenInfo.payTokenInvalidTime);
                    // The temporary default card's number is used when tempCardFlag is set,
                    // otherwise the full number computed after verification.
                    intent2.putExtra("cardNum", tempCardFlag ? tempDefaultPayInfo.cardNum : fullCardNo);
                    startActivity(intent2);
                    finish();
                } else {
                    // 直接跳转至钱包密码输入界面
                    Intent intent2 = new Intent(this, DialogInputPwdActivity.class);
                    intent2.putExtra("pageFrom", IdentityVerifyActivity.class.getSimpleName());
                    intent2.putExtra("accBalance", UserBasicInfo.ACCOUNTBALANCE);
                    if (tempCardFlag) {
                        intent2.putExtra("paymentMedium", tempDefaultPayInfo.paymentMedium);
                        intent2.putExtra("cardNum", tempDefaultPayInfo.cardNum);
                        intent2.putExtra("mobile", tempDefaultPayInfo.mobile);
                        intent2.putExtra("bankName", tempDefaultPayInfo.bankName);
                        intent2.putExtra("bankCode", tempDefaultPayInfo.bankCode);
                        intent2.putExtra("cardType", tempDefaultPayInfo.cardType);
                    } else {
                        // The card details come from the saved default pay info, but the number
                        // comes from fullCardNo.
                        DefaultPayInfo mPayInfo = Common.getDefaultPayInfo(getApplicationContext());
                        intent2.putExtra("paymentMedium", mPayInfo.paymentMedium);
                        intent2.putExtra("cardNum", fullCardNo);
                        intent2.putExtra("mobile", mPayInfo.mobile);
                        intent2.putExtra("bankName", mPayInfo.bankName);
                        intent2.putExtra("bankCode", mPayInfo.bankCode);
                        intent2.putExtra("cardType", mPayInfo.cardType);
                    }
                    startActivity(intent2);
                }
                return;
            }
        }

        // The callers in this class pass an empty string, so this extra is skipped for them.
        if (!TextUtils.isEmpty(statusCode)) {
            intent.putExtra("statusCode", statusCode);
        }
        // Common extras for every remaining target, after which this page finishes.
        intent.putExtra("mobile", mobile);
        intent.putExtra("merchantId", mMerchantId);
        intent.putExtra("merchantUserId", mMerchantUserId);
        startActivity(intent);
        finish();
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        // Requests an SMS code for the current mobile number. On success it starts a 60-second
        // countdown on the get-code button, which also receives the code input field.
        GetIdVerifySmsCodeAction.Request request = new GetIdVerifySmsCodeAction.Request();
        request.mobileNo = mobile;
        request.smsServiceId = GetIdVerifySmsCodeAction.Request.SMS_SERVICE_1;
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetIdVerifySmsCodeAction.Response.class,
                new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                GetIdVerifySmsCodeAction.Response r = (GetIdVerifySmsCodeAction.Response) response;
                // Any errCode other than "0000" shows the server message, and only when one is
                // present.
                if (r.errCode.equals("0000")) {
                    //开始读秒
                    getCodeButton.resetTime(IdentityVerifyActivity.this, 60, smsCodeInput, null);
                    String promptInfo = context.getResources().getString(R.string.ppplugin_getsmscode_ok_prompt);
                    DialogUtil.showToast(context, promptInfo);
                } else {
                    String errInfo = r.errInfo;
                    if (!TextUtils.isEmpty(errInfo)) {
                        DialogUtil.showToast(context, errInfo);
                    }
                }
            }

            @Override
            public void onTimeout(Context context) {
                String errInfo = context.getResources().getString(R.string.connect_timeout);
                DialogUtil.showToast(context, errInfo);
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                DialogUtil.showToast(context, errInfo);
            }
        });
    }

    /**
     * When settings.unSuportOffline, trimmed, is "1", the temporary device is deleted again.
     * Otherwise the pay code and token are fetched with whatever tempDefaultPayInfo currently
     * holds.
     */
    private void fetchPayCodeOrDeleteTemp(IdentityVerifyAction.Response bindSmsResp, ArrayList paymentMediaDetail, String defaultPayCard) {
        if (!TextUtils.isEmpty(settings.unSuportOffline) && "1".equals(settings.unSuportOffline.trim()))
        {
            deleteTempDeviceAndNavigate(bindSmsResp, paymentMediaDetail, defaultPayCard);
        } else {
            CommonRequest.fetchtPayCodeAndToken(IdentityVerifyActivity.this, tempDefaultPayInfo,null);
        }
    }

    /**
     * Deletes the trusted device using failureFlag as the business code; the callers here pass
     * "2". Any failure shows a toast and re-opens the deletion prompt, so the user can retry or
     * cancel.
     */
    private void deleteTrustDevice(String failureFlag) {
        DeleteTrustDeviceAction.Request request = new DeleteTrustDeviceAction.Request();
        request.msgType = "79901191";
        request.bizCode = failureFlag;
        request.deviceId = Common.getDeviceId(this.getApplicationContext());
        NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, DeleteTrustDeviceAction.Response.class,
                new NetCallback() {
            @Override
            public void onSuccess(Context context, BaseResponse response) {
                DeleteTrustDeviceAction.Response r = (DeleteTrustDeviceAction.Response) response;
                if (TextUtils.isEmpty(r.errCode) || !r.errCode.equals("0000")) {
                    DialogUtil.showToast(context, r.errInfo);
                    promptDeviceDelete();
                    return;
                }

                //删除设备成功，进行页面跳转
                if (WelcomeActivity.payMode.equals("1")) {
                    IdentityVerifyActivity.this.finish();
                    if (mode == 256) {
                        Toast.makeText(getApplicationContext(), getString(R.string.text_download_seed_success), Toast.LENGTH_LONG).show();
                    } else {
                        CommonRequest.fetchtPayCodeAndToken(IdentityVerifyActivity.this, tempDefaultPayInfo, null);
                    }
                } else {
                    navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
                }
            }

            @Override
            public void onTimeout(Context context) {
                String errInfo = context.getResources().getString(R.string.connect_timeout);
                DialogUtil.showToast(context, errInfo);
                promptDeviceDelete();
            }

            @Override
            public void onError(Context context, String errCode, String errInfo, BaseResponse response) {
                DialogUtil.showToast(context, errInfo);
                promptDeviceDelete();
            }
        });
    }

    /**
     * Both references are null-checked because this class never creates them itself.
     */
    private void cancelTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * 跳转到忘记密码界面中
     */
    private void goToResetPasswordPage() {
        // This page stays open, so returning from the reset flow comes back here.
        Intent intent = new Intent(IdentityVerifyActivity.this, AddCardActivity.class);
        intent.putExtra("pageFrom", "forgetPwd");
        startActivity(intent);
    }

    /**
     * 跳转到用户注册或者实名认证界面中
     */
    private void goToRegisterOrRealNamePage() {

        // Passes the identity extras so registration or real-name checks continue with the same
        // merchant and phone.
        Intent intent = new Intent(IdentityVerifyActivity.this, AddCardActivity.class);
        intent.putExtra("pageFrom", "registerOrRealName");
        intent.putExtra("mobile", mobile);
        intent.putExtra("merchantId", mMerchantId);
        intent.putExtra("merchantUserId", mMerchantUserId);
        startActivity(intent);
    }

    /**
     * 重置获取验证码按钮
     */
    private void resetCodeButton() {
        // Called after failed verification; passes -1 instead of the 60-second countdown length
        // used after a successful request.
        getCodeButton.resetTime(this, -1, smsCodeInput, null);
    }

    /**
     * 确认放弃支付操作
     */
    private void confirmGiveUpPay() {
        // The cancel listener takes no further action.
        HandleDialogData cancelListener = new HandleDialogData() {
            @Override
            public void handle() {
            }
        };

        HandleDialogData okListener = new HandleDialogData() {
            @Override
            public void handle() {
                // Quick-pay types report "cancel" to QuickPayService and close every collected
                // activity. Other types broadcast errCode "1000" and notify WelcomeActivity with
                // the same code.
                if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("resultStatus", "cancel");
                    bundle.putString("resultInfo", getResources().getString(R.string.param_cancel));
                    Intent intent = new Intent(getApplicationContext(), QuickPayService.class);
                    intent.putExtra("pay_result", bundle);
                    startService(intent);
                    ActivityCollector.getInstance().finishAll();
                } else {
                    Intent intent = new Intent(WelcomeActivity.payResultAction);
                    intent.putExtra("errCode", "1000");
                    intent.putExtra("errInfo", getResources().getString(R.string.pos_pay_status_1000));
                    sendBroadcast(intent);
                    WelcomeActivity.sendResultBroadcast("1000", getResources().getString(R.string.pos_pay_status_1000));
                }
            }
        };

        // Cancel is the first button and confirm the second, matching the listener order at the
        // end of the call.
        Common.showTwoButtonsDialog(IdentityVerifyActivity.this, getResources().getString(R.string.ppplugin_if_giveup_pay),
                getResources().getString(R.string.cancel), getResources().getString(R.string.confirm),
                getResources().getColor(R.color.bg_red),
                getResources().getColor(R.color.color_blue_light_3295E8),
                Gravity.CENTER, 60, false, cancelListener, okListener);
    }

    /**
     * 提示删除信任设备
     */
    private void promptDeviceDelete() {
        // Quick-pay types never see the deletion prompt; they go straight to bank-card selection.
        if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
            navigateTo(SelectBankCardActivity.class, WelcomeActivity.class.getSimpleName(), "");
            return;
        }

        HandleDialogData okListener = new HandleDialogData() {
            @Override
            public void handle() {
                // Confirm deletes the trusted device with business code "2".
                deleteTrustDevice("2");
            }
        };

        HandleDialogData cancelListener = new HandleDialogData() {
            @Override
            public void handle() {
                // Cancel keeps the device and closes the page; only mode 256 also shows the
                // seed-download success toast.
                finish();
                if (mode == 256) {
                    Toast.makeText(getApplicationContext(), getString(R.string.text_download_seed_success), Toast.LENGTH_LONG).show();
                }
            }
        };

        // Confirm is the first button here, unlike the give-up dialog, so okListener comes before
        // cancelListener.
        Common.showTwoButtonsDialog(this, getResources().getString(R.string.ppplugin_device_delete_prompt),
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
                getResources().getColor(R.color.bg_red),
                getResources().getColor(R.color.color_blue_light_3295E8),
                Gravity.CENTER, 30, false, okListener, cancelListener);

    }

    /*
    * 根据输入内容更新下一步按钮状态
    * */
    TextWatcher buttonStateWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if ((!TextUtils.isEmpty(smsCodeInput.getText().toString().trim()))
                    && (!TextUtils.isEmpty(passwordInput.getText().toString().trim()))) {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
            } else {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.button_initail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verify);
        titleView = findViewById(R.id.uptl_title);
        returnButton = findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);
        exitButton = findViewById(R.id.uptl_exit);
        exitButton.setVisibility(View.VISIBLE);
        passwordInput = findViewById(R.id.posplugin_password_input);
        forgetPwdPrompt = findViewById(R.id.posplugin_forget_pwd_prompt);
        smsVerifyLayout = findViewById(R.id.posplugin_smsverify_layout);
        smsCodeInput = findViewById(R.id.posplugin_smsverify_input);
        getCodeButton = findViewById(R.id.posplugin_get_verifycode_btn);
        nextButton = findViewById(R.id.posplugin_id_verify_btn_next);
        smsPhonePrompt = findViewById(R.id.posplugin_input_smsphone_prompt);

        returnButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        forgetPwdPrompt.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 初始化下一步按钮
        nextButton.setClickable(false);
        nextButton.setBackgroundResource(R.drawable.button_initail);

        // Outside wallet mode both inputs are typed locally: the SMS code in a formatted EditText,
        // the password through the security keypad.
        if (Common.isNullOrEmpty(payOnlineMode) || !"1".equals(payOnlineMode)) {
            smsCodeInput.addTextChangedListener(new TextWatcher() {
                // Values carried across the three callbacks of one edit, used to put the cursor
                // back after reformatting.
                int selectionStart;
                int changeStart, changeCount;
                String lastText;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    changeStart = start;
                    changeCount = count;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The cursor position before the edit, restored when a separator has been
                    // inserted.
                    selectionStart = smsCodeInput.getSelectionStart();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if ((!TextUtils.isEmpty(smsCodeInput.getText().toString().trim()))
                            && (!TextUtils.isEmpty(passwordInput.getText().toString().trim()))) {
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                    } else {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                    }

                    String str = s.toString();
                    // setText below re-enters this watcher. Comparing with the last formatted text
                    // stops that second pass from looping.
                    if (lastText != null && lastText.equals(str)) {
                        return;
                    }
                    // The text is regrouped with a space separator. Only a result different from
                    // the current text is written back, which then triggers the early return
                    // above.
                    lastText = StringUtil.separateString(str, 3, 3, ' ');
                    if (!lastText.equals(str)) {
                        smsCodeInput.setText(lastText);
                        // The cursor is moved only when the edit began at index 0. Comparing the
                        // length with the changed count tells a removed separator (cursor to end)
                        // from an inserted one (saved position).
                        if (changeStart == 0) {
                            if (s.length() == changeCount - 1) {
                                // 删空格
                                smsCodeInput.setSelection(lastText.length());
                            } else if (s.length() == changeCount) {
                                // 插空格
                                smsCodeInput.setSelection(selectionStart);
                            }
                        }
                    }
                }
            });
            // The shared watcher keeps the next button in step when only the password changes.
            passwordInput.addTextChangedListener(buttonStateWatcher);


            passwordInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The field takes focus on touch. Returning false lets normal touch handling,
                    // including the keypad, go on.
                    passwordInput.requestFocus();
                    return false;
                }
            });

            // The keypad listener ignores all events; binding the field lets the keypad encrypt
            // what is typed into it.
            keypad = new SecurityKeypad();
            keypad.setKeypadListner(new KeypadListner(){

                @Override
                public void onCancle() {
                }

                @Override
                public void onClick(int resId) {
                }

                @Override
                public void onDelete(int length) {
                }

                @Override
                public void onFinish() {
                }

            });
            keypad.addEditText(passwordInput);

        } else {
            // 一钱包模式，按广播的密码长度显示掩码
            passwordLengthReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE")) {
                        // A missing length becomes 0, which clears the field; the time extra is
                        // read but not used.
                        int length = intent.getIntExtra("length", 0);
                        intent.getLongExtra("time", 0L);
                        maskPassword(length);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE");
            // Registered here and unregistered in onDestroy through the non-null check on the
            // receiver.
            registerReceiver(passwordLengthReceiver, filter);

            passwordInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The wallet check opens only on ACTION_UP, so one tap starts it once rather
                    // than once per motion event.
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        openPurseCheck();
                    }
                    return false;
                }
            });

            // In wallet mode no SMS code exists, so next depends on the masked password field
            // alone.
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                        nextButton.setClickable(false);
                        nextButton.setBackgroundResource(R.drawable.button_initail);
                    } else {
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        titleView.setText(getResources().getString(R.string.ppplugin_idverify_title));
        exitButton.setText(getResources().getString(R.string.ppplugin_idverify_new_register));

        // 获取intent里面传递过来的参数
        mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
        if (TextUtils.isEmpty(mobile)) {
            // 使用默认的手机号
            mobile = UserBasicInfo.MOBILE;
        }
        mMerchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra("merchantId")
                : "";
        Log.d("ddebug", "id  mMerchantId = " + mMerchantId);
        mMerchantUserId = getIntent().hasExtra("merchantUserId") ?
                getIntent().getStringExtra("merchantUserId") : "";
        statusCode = getIntent().hasExtra("statusCode") ?
                getIntent().getStringExtra("statusCode") : "";
        // An absent "MODE" extra gives -1, which behaves as any mode other than 256.
        mode = getIntent().hasExtra("MODE") ?
                getIntent().getIntExtra("MODE", -1) : -1;
        pageFrom = getIntent().hasExtra("pageFrom") ?
                getIntent().getStringExtra("pageFrom") : "";
        extendField = getIntent().hasExtra("extendField") ?
                getIntent().getStringExtra("extendField") : "";
        // 根据是否一钱包模式确定界面显示
        if (!Common.isNullOrEmpty(payOnlineMode) && "1".equals(payOnlineMode)) {
            // 一钱包，隐藏短信填写项，密码需转换为隐形密码
            smsVerifyLayout.setVisibility(View.GONE);
            forgetPwdPrompt.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            passwordInput.setHint(getResources().getString(R.string.ppplugin_password_input_hint_yiqianbao));
        } else {
            smsVerifyLayout.setVisibility(View.VISIBLE);
            forgetPwdPrompt.setVisibility(View.VISIBLE);
            passwordInput.setHint(getResources().getString(R.string.ppplugin_password_input_hint));

            if (!TextUtils.isEmpty(mobile)) {
                smsPhonePrompt.setVisibility(View.VISIBLE);
                smsPhonePrompt.setText(getResources().getString(R.string.ppplugin_smsphone_prompt_left) +
                        Common.changePhoneNumber(mobile) +
                        getResources().getString(R.string.ppplugin_smsphone_prompt_right));
            }

            // Status "0003" uses the POS-password wording and hides the register button.
            if (statusCode.equals("0003")) {
                forgetPwdPrompt.setText(R.string.ppplugin_forget_pos_password_prompt);
                exitButton.setVisibility(View.GONE);
            } else {
                forgetPwdPrompt.setText(R.string.ppplugin_forget_password_prompt);
            }

            // A merchant id of fifteen zeros also hides the register button.
            if (mMerchantId.equals("000000000000000")) {
                exitButton.setVisibility(View.GONE);
            }
        }

        // Outside wallet mode an SMS code is requested as soon as the page opens, provided a
        // network is connected.
        if (Common.isNetworkConnected(this, true)) {
            // 如果是一钱包，无需短信验证
            if (Common.isNullOrEmpty(payOnlineMode) || !"1".equals(payOnlineMode)) {
                requestSmsCode();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown, clears the password field and unregisters the wallet receiver so
        // nothing outlives the page.
        cancelTimer();

        if (null != passwordInput) {
            passwordInput.clear();
        }

        if (null != passwordLengthReceiver) {
            unregisterReceiver(passwordLengthReceiver);
            passwordLengthReceiver = null;
        }

    }

    /**
     * 检查一钱包后打开其支付密码校验界面
     */
    private void openPurseCheck() {
        // Opens the wallet app's password check, but only when the app is installed and passes
        // isPurseRight. The masked field and stored password are cleared first, and the result
        // comes back under request code 101.
        if (!Common.isAppInstalled(this,"com.paic.zhifu.wallet.activity")) {
            String errInfo = getResources().getString(R.string.ppplugin_dialog_purse_app_not_installed_yiqianbao);
            DialogUtil.showToast(getApplicationContext(), errInfo);
        } else if (!Common.isPurseRight(this)) {
            String errInfo = getResources().getString(R.string.ppplugin_dialog_purse_not_right_yiqianbao);
            DialogUtil.showToast(getApplicationContext(), errInfo);
        } else {
            // 先清空隐形密码的值。
            clearPassword();
            Intent keyboardIntent = new Intent("com.paic.zhifu.wallet.action.CHECK_PAY_PASSWORD");
            keyboardIntent.setPackage("com.paic.zhifu.wallet.activity");
            startActivityForResult(keyboardIntent, 101);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled. An OK result stores the password; any other result clears
        // both the field and the stored value.
        if (101 == requestCode) {
            // 隐形密码
            if (resultCode == RESULT_OK) {
                String pwdValue = data.getStringExtra("payPassword");
                // An OK result without a password only shows a toast, leaving payPassword as it
                // was.
                if (Common.isNullOrEmpty(pwdValue)) {
                    String errInfo = getResources().getString(R.string.ppplugin_dialog_purse_not_get_pwdinfo_yiqianbao);
                    DialogUtil.showToast(getApplicationContext(), errInfo);
                } else {
                    payPassword = pwdValue;
                }
            } else {
                clearPassword();
            }
        }
    }

    /**
     * Clears both the masked display and the stored wallet password so they cannot disagree.
     */
    final void clearPassword() {
        passwordInput.setText("");
        payPassword = "";
    }

    // 依据密码长度，输入*
    final void maskPassword(int length) {
        if (0 == length) {
            clearPassword();
        } else if ((0 < length) && (length < 7)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("");
            for (int i = 0; i < length; ++i) {
                buffer.append("*");
            }
            passwordInput.setText( new String(buffer) );
            passwordInput.setSelection(buffer.length());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and consumed, so the framework never finishes the page
        // itself. Mode 256 leaves; other modes ask for confirmation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction()==KeyEvent.ACTION_DOWN)) {
            if (mode == 256) {
                onBackPressed();
            } else {
                confirmGiveUpPay();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the button is reset, so a set flag re-enables the get-code
        // button only once.
        if (codeExpired) {
            codeExpired = false;
            String errInfo = getResources().getString(R.string.ppplugin_get_prompt);
            getCodeButton.setText(errInfo);
            getCodeButton.setTextColor(getResources().getColor(R.color.public_color_textcolor_darkblue_two));
            getCodeButton.setEnabled(true);
        }
    }
}
