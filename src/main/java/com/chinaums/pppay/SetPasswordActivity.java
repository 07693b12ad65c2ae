/*
 * Collects a six-digit payment password twice through security-keypad fields. On Next it fetches a
 * random key from the server and encrypts both entries with it. It then either resets the pay
 * password (pageFrom "forgetPwd") or sends a bind-card request built from intent extras plus
 * static values held by WelcomeActivity, BasicActivity and UserBasicInfo. The Next button is
 * clickable only while both fields hold the same non-empty text. The bind response decides what
 * happens next: a result broadcast, a quick-pay result dialog, a payment-code screen or a
 * password-entry screen. In the accountActivate flow, Return and Back broadcast a cancel result.
 */
package com.chinaums.pppay;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.app.UserSession;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.BindCardRequestAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.ResetPayPwdAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.PayResultNotifier;
import com.chinaums.pppay.quickpay.ScanCodePayActivity;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

/**
 * Serves as the click listener for both the return image and the Next button; onClick tells them
 * apart by view id.
 */
public class SetPasswordActivity extends BasicActivity implements View.OnClickListener {

   private TextView titleView;

   private ImageView returnButton;

   private Button nextButton;

   /**
    * Security-keypad fields. getText is read only for the emptiness, length and equality checks.
    * The server-bound values come from getEncryptPassword once a random key is known, and both
    * fields are cleared in onDestroy.
    */
   SKEditText passwordEdit, confirmPasswordEdit;

   /* 获取传过来的页面来源 */
   String pageFrom;

   /**
    * Ciphertext of the first entry. It is set in the random-key callback just before bindCard
    * reads it; the reset path passes its ciphertexts as parameters instead of using this field.
    */
   String acctCipher;

   // 服务密码密文
   String encryptedPassword;

   /**
    * Ciphertext of the confirmation entry, encrypted under the same keyData and keyId as
    * acctCipher so the server can compare the two.
    */
   String confirmAcctCipher;

   private String mobile;

   private String merchantId;

   private String merchantUserId;

   private String cardType;

   private String cardNum;

   private String bankCode;

   private String userName;

   private String creditCardCvn2;

   private String debitCardPassword;

   private String authCode;

   private String certNo;

   private String cardExpire;

   // 信用卡手机号码
   private String cardPhoneNum;

    /**
     * Sent in the reset request, and in the bind request only when cardBoundChannel is "99".
     */
    private String licenseCode;
   /* 随机密钥编号 */
   protected String keyId;

   // 绑卡状态码
   private String statusCode;

   /**
    * Read from the extra "key_cardBoundChannel", not "cardBoundChannel". bindCard compares it,
    * trimmed, with "99" to choose which group of request fields to fill.
    */
   private String cardBoundChannel;

   /**
    * Forwarded in the bind request only on the non-"99" channel path.
    */
   public String retInfo;

   /**
    * Always copied into the bind request's cacheId.
    */
   public String cacheId;

   /**
    * Forwarded in the bind request only on the "99" channel path.
    */
   public String expirationTime;
   
   /**
    * Key of the "success" status entry in the pay_result bundle handed to QuickPayService;
    * resultInfoKey below names the accompanying message entry.
    */
   String resultStatusKey = "resultStatus";
   
   String resultInfoKey = "resultInfo";

   /**
    * Created in onCreate with both password fields registered. Its getVersion value is sent as
    * keyboardVer when the random key is requested, pairing the key with the keypad that will
    * encrypt.
    */
   private SecurityKeypad securityKeypad = null;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_set_password);
      // Each extra falls back to "" when it is absent, so the later equals and trim calls on these
      // fields do not hit a missing value. pageFrom falls back to "bindCard", which is neither
      // "forgetPwd" nor "accountActivate": Next then leads to bindCard, and Return simply
      // finishes.
      pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "bindCard";
      licenseCode = getIntent().hasExtra("licenseCode") ? getIntent().getStringExtra("licenseCode") : "";
      mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
      merchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra("merchantId") : "";
      merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra("merchantUserId") : "";
      cardPhoneNum = getIntent().hasExtra("cardPhoneNum") ? getIntent().getStringExtra("cardPhoneNum") : "";
      cardType = getIntent().hasExtra("cardType") ? getIntent().getStringExtra("cardType") : "";
      cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra("cardNum") : "";
      bankCode = getIntent().hasExtra("bankCode") ? getIntent().getStringExtra("bankCode") : "";
      userName = getIntent().hasExtra("userName") ? getIntent().getStringExtra("userName") : "";
      creditCardCvn2 = getIntent().hasExtra("creditCardCvn2") ? getIntent().getStringExtra("creditCardCvn2") : "";
      debitCardPassword = getIntent().hasExtra("debitCardPassword") ? getIntent().getStringExtra("debitCardPassword")
            : "";
      authCode = getIntent().hasExtra("authCode") ? getIntent().getStringExtra("authCode") : "";
      certNo = getIntent().hasExtra("certNo") ? getIntent().getStringExtra("certNo") : "";
      cardExpire = getIntent().hasExtra("cardExpire") ? getIntent().getStringExtra("cardExpire") : "";

      statusCode = getIntent().hasExtra("statusCode") ? getIntent().getStringExtra("statusCode") : "";
      cardBoundChannel = (getIntent().hasExtra("key_cardBoundChannel")) ? getIntent().getStringExtra("key_cardBoundChannel") : "";
      expirationTime = (getIntent().hasExtra("expirationTime")) ? getIntent().getStringExtra("expirationTime") : "";
      retInfo = (getIntent().hasExtra("retInfo")) ? getIntent().getStringExtra("retInfo") : "";
      cacheId = (getIntent().hasExtra("cacheId")) ? getIntent().getStringExtra("cacheId") : "";

      this.titleView = this.findViewById(R.id.uptl_title);
      this.titleView.getPaint().setFakeBoldText(true);
      this.titleView.setTextSize(16);
      this.titleView.setText(R.string.ppplugin_set_password_title);
      this.returnButton = this.findViewById(R.id.uptl_return);
      this.returnButton.setVisibility(View.VISIBLE);
      this.passwordEdit = this.findViewById(R.id.ppplugin_setpwd_edit);
      this.confirmPasswordEdit = this.findViewById(R.id.ppplugin_confirmpwd_edit);
      this.nextButton = this.findViewById(R.id.ppplugin_setpwd_btn_next);
      returnButton.setOnClickListener(this);
      nextButton.setOnClickListener(this);
      // The button starts unclickable with the initial background; only textWatcher switches it to
      // the red, clickable state.
      nextButton.setClickable(false);
      this.nextButton.setBackgroundResource(R.drawable.button_initail);
      this.passwordEdit.addTextChangedListener(textWatcher);
      this.confirmPasswordEdit.addTextChangedListener(textWatcher);
      // Gives the touched field focus and returns false, so the touch is not consumed and the
      // view's normal touch handling still runs.
      passwordEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            passwordEdit.requestFocus();
            return false;
         }
      });

      confirmPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            confirmPasswordEdit.requestFocus();
            return false;
         }
      });
      securityKeypad = new SecurityKeypad();
      // All four keypad callbacks are empty. Field contents are examined only through textWatcher
      // and when Next is pressed.
      securityKeypad.setKeypadListner(new KeypadListner() {
         @Override
         public void onClick(int size) {
         }

         @Override
         public void onDelete(int size) {
         }

         @Override
         public void onFinish() {
         }

         @Override
         public void onCancle() {
         }
      });
      // Both fields are registered with the keypad before openKeyPad is called with this activity.
      securityKeypad.addEditText(passwordEdit);
      securityKeypad.addEditText(confirmPasswordEdit);
      securityKeypad.openKeyPad(this);
   }

   /**
    * 取消绑卡，发送广播
    */
   private void sendCancelBroadcast() {
      // Reports code "1000" with its status text in two ways: a broadcast on
      // WelcomeActivity.payResultAction from this context, then
      // WelcomeActivity.sendResultBroadcast. It does not finish the activity itself.
      Intent packageIntent = new Intent(WelcomeActivity.payResultAction);
      packageIntent.putExtra("errCode", "1000");
      packageIntent.putExtra("errInfo", getResources().getString(R.string.pos_pay_status_1000));
      sendBroadcast(packageIntent);
      WelcomeActivity.sendResultBroadcast("1000", getResources().getString(R.string.pos_pay_status_1000));
   }

   /**
    * One watcher is shared by both fields, so an edit in either one re-evaluates the pair.
    */
   TextWatcher textWatcher = new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
         // Both values are trimmed, then compared. "123456" and "123456" enable Next; "123456" and
         // "12345", or an empty confirmation, disable it. Length is not checked here; onClick
         // enforces exactly six characters.
         String password = passwordEdit.getText().toString().trim();
         String confirmPwd = confirmPasswordEdit.getText().toString().trim();
         if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPwd)
        		 && password.equals(confirmPwd)) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
         } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.button_initail);
         }
      }
   };

   /**
    * Used only when pageFrom is "forgetPwd". It sends both ciphertexts with the keyId they were
    * made under, plus the customer and account ids from UserBasicInfo.
    */
   protected void resetPayPassword(String acctCipher, String confirmAcctCipher, String keyId) {
      ResetPayPwdAction.Request request = new ResetPayPwdAction.Request();
      request.msgType = "71000087";
      request.customerId = UserBasicInfo.USRSYSID;
      request.accountNo = UserBasicInfo.ACCOUNTNO;
      request.acctCipher = acctCipher;
      request.confirmAcctCipher = confirmAcctCipher;
      request.licenseCode = licenseCode;
      request.keyId = keyId;
      NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, ResetPayPwdAction.Response.class, new RequestCallback() {
         @Override
         public void onTimeout(Context activity) {
            // Timeout and error only show a toast, so the page stays open and Next can be pressed
            // again to fetch a fresh key.
            DialogUtil.showToast(activity, activity.getResources().getString(R.string.connect_timeout));
         }

         @Override
         public void onSuccess(Context activity, BaseResponse response) {
            DialogUtil.showToast(activity, getResources().getString(R.string.ppplugin_resetpaypwd_ok));
            // The flag is set before navigating. CLEAR_TOP removes the activities stacked above an
            // existing AddCardActivity, and isFinishCurPage is passed to it before this page
            // finishes.
            IdentityVerifyActivity.isPwdReset = true;
            Intent intent = new Intent(SetPasswordActivity.this, AddCardActivity.class);
            intent.putExtra("isFinishCurPage", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
         }

         @Override
         public void onError(Context activity, String errCode, String errInfo, BaseResponse response) {
            DialogUtil.showToast(activity, errInfo);
         }
      });
   }

   /* 绑卡 */
   public void bindCard() {

      // Reads the acctCipher, confirmAcctCipher and keyId fields, so it must run after the
      // random-key callback in onClick has set them. Other values come from this activity's extras
      // and from static state in WelcomeActivity, BasicActivity and UserBasicInfo.
      BindCardRequestAction.Request request = new BindCardRequestAction.Request();
      request.msgType = "79903688";
      request.customerId = UserBasicInfo.USRSYSID;
      request.cacheId = cacheId;
      // payMode is compared with "2" and "5" below: either value adds amount, and "5" also adds
      // orderId.
      request.mode = payMode;
      // 代理商编号
      request.agentMID = WelcomeActivity.agentMerchantId;
      request.merchantId = merchantId;
      request.merchantUserId = merchantUserId;
      request.mobileNo = WelcomeActivity.mobile;
      request.filter = WelcomeActivity.specifiedPaymentMedium;
      request.deviceId = Common.getDeviceId(this);
      request.deviceInfo = Common.getDeviceInfo(this);
      request.merOrderId = WelcomeActivity.merOrderId;
      request.notifyUrl = WelcomeActivity.notifyUrl;
      request.signType = WelcomeActivity.signType;
      // request.statusCode and the signClass choice below both use this activity's statusCode extra.
      request.statusCode = statusCode;
      // 设置身份验证状态，默认为01
      if (TextUtils.isEmpty(UserBasicInfo.IDENTITYVALIDSTAT)) {
         // TextUtils.isEmpty is true for both null and "", so either case sends "01".
         request.identityValidStat = "01";
      } else {
         request.identityValidStat = UserBasicInfo.IDENTITYVALIDSTAT;
      }
      if (payMode.equals("2") || payMode.equals("5")) {
         request.amount = WelcomeActivity.amount;
      }
      request.authCode = authCode;

      // The "99" channel sends licenseCode and expirationTime. Any other channel, including ""
      // when the extra is missing, sends signClass, bindFlag "0" and retInfo instead.
      if (cardBoundChannel.trim().equals("99")) {
         request.licenseCode = licenseCode;
         request.expirationTime = expirationTime;
      }
      // 签约通道绑卡
      else {
         // For example, statusCode "0004" gives signClass "00", while "0001" or "" gives "01". The
         // constant-first equals calls also tolerate a null statusCode.
         if (("0002".equals(statusCode) || "0004".equals(statusCode) || "0005".equals(statusCode) || "0007"
               .equals(statusCode))) {
            request.signClass = "00";// 签约类型
         } else {
            request.signClass = "01";// 签约类型
         }
         request.bindFlag = "0";
         request.retInfo = retInfo;
      }
      request.acctCipher = acctCipher;
      request.confirmAcctCipher = confirmAcctCipher;
      request.keyId = keyId;
      request.sign = WelcomeActivity.sign;
      if (payMode.equals("5")) {
         request.orderId = WelcomeActivity.orderId;
      }
      // 功能码
      request.functionCode = "40010031";
      // Uses the VERY_SLOW timeout class. This callback overrides only onSuccess, and onSuccess
      // itself branches on errCode.
      NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW, BindCardRequestAction.Response.class, new RequestCallback() {
         @Override
         public void onSuccess(final Context activity, BaseResponse response) {
            final BindCardRequestAction.Response res = (BindCardRequestAction.Response) response;
            // Three outcomes: errCode "0000" takes the success path below. A non-empty errCode
            // other than "9999" shows errInfo and finishes. Otherwise, for "9999" or an empty
            // errCode, errInfo is shown in a dialog and the page stays open.
            if (res.errCode.equals("0000")) {
               /* 成功后通过广播返回结果 */
               if (BasicActivity.bindCardOnly) {
                  Intent packageIntent = new Intent(WelcomeActivity.payResultAction);
                  packageIntent.putExtra("errCode", "0000");
                  packageIntent.putExtra("errInfo", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
                  sendBroadcast(packageIntent);
                  WelcomeActivity.sendResultBroadcast("0000", getResources().getString(R.string.ppplugin_bindcard_success_prompt));
               }
               else {
                  // 更新用户状态
                  Common.seedUserStatusUpdateBroadcast(getApplicationContext());
                  if (res.settings != null) {
                     BasicActivity.settings = res.settings;
                  }
                  // 支付卡列表
                  ArrayList<SeedItemInfo> paymentMediaDetail = res.paymentMediaDetail;
                  // Everything that follows needs both userInfo and the card list. If either is
                  // missing, only the empty-response toast is shown.
                  if (res.userInfo != null && paymentMediaDetail != null) {
                     /**
                      * 账户余额从支付卡列表中获取，而不是绑卡时返回的账户余额
                      */
                     res.userInfo.acctBalance = Common.getAcctBalanceFromCardList(paymentMediaDetail);
                     UserSession.saveUserInfo(res.userInfo, res.userInfo.loginName);
                     Common.refreshUserBasicInfo(res.userInfo);
                     // 保存免密金额
                     if (!TextUtils.isEmpty(res.withoutPinAmt)) {
                        BasicActivity.withoutPinAmt = res.withoutPinAmt;
                        FreePasswordStore.saveWithoutPinAmt(activity, BasicActivity.withoutPinAmt);
                     }
                     if (!TextUtils.isEmpty(res.withoutPinAmt)) {
                        BasicActivity.withoutPinAmt = res.withoutPinAmt;
                        FreePasswordStore.saveWithoutPinAmt(activity, BasicActivity.withoutPinAmt);
                     }
                     // 保存绑卡信息
                     Common.saveBindSeedCardInfo(SetPasswordActivity.this, res.userInfo, paymentMediaDetail, res.defaultPayCard);
                     // 保存NFC券信息
                     Common.saveNfcCouponInfo(SetPasswordActivity.this, res.couponHexNo);
                     // Quick-pay modes "2" and "5" cache the card list and the derived default pay
                     // info in BasicActivity statics before the payment outcome is examined.
                     if (BasicActivity.payMode.equals("2") || BasicActivity.payMode.equals("5")) {
                        BasicActivity.quickPayCardList = paymentMediaDetail;
                        BasicActivity.quickPayDefaultPayInfo = Common.getQuickPayDefaultPayInfo(SetPasswordActivity.this, res.userInfo, paymentMediaDetail,
                                                             res.defaultPayCard);
                        // A resultCode of "0000" takes the paid branch. An empty, missing or
                        // different code goes to DialogQuickPayActivity so the payment can
                        // continue there.
                        if (!Common.isNullOrEmpty(res.resultCode) && "0000".equals(res.resultCode)) {
                           Log.d("ddebug", "支付成功 resultCode =" + res.resultCode);
                           // 通过aidl传递支付结果
                           if (ScanCodePayActivity.isScanCodePay) {
                              Bundle resultBundle = new Bundle();
                              resultBundle.putString("errCode", "0000");
                              resultBundle.putString("errInfo", getResources().getString(R.string.param_success));
                              // sendResult and the return to AddCardActivity share one try block.
                              // If sendResult throws RemoteException, the stack trace is printed,
                              // no navigation happens and this page stays open.
                              try {
                                 PayResultNotifier.sendResult(resultBundle);
                                 // 跳转绑卡界面
                                 Intent intent = new Intent(SetPasswordActivity.this, AddCardActivity.class);
                                 intent.putExtra("isFinishCurPage", true);
                                 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                 startActivity(intent);
                                 finish();
                              } catch (RemoteException e) {
                                 e.printStackTrace();
                              }
                           }
                           else {
                              Log.d("ddebug", "支付成功 111");
                              // 优惠金额、应付金额和实付金额都不为空
                              if (!Common.isNullOrEmpty(res.origAmt)
                                  && !Common.isNullOrEmpty(res.payAmt)
                                  && !Common.isNullOrEmpty(res.discountAmt)) {
                                 String title = getResources().getString(R.string.quick_pay_success);
                                 String content = "您享受了"
                                                  + Common.moneyTran(res.discountAmt, 1)
                                                  + "元立减优惠，\n应付"
                                                  + Common.moneyTran(res.origAmt, 1)
                                                  + "元，实付"
                                                  + Common.moneyTran(res.payAmt, 1)
                                                  + "元";
                                 Common.showSingleButtonsDialog(
                                                                SetPasswordActivity.this,
                                                                title,
                                                                content,
                                                                getResources().getString(R.string.confirm),
                                                                Gravity.CENTER, 30, false,
                                                                new HandleDialogData() {
                                                                   @Override
                                                                   public void handle() {
                                                                     // Confirming dismisses the shared static dialog if
                                                                     // it is showing and clears it. It then hands a
                                                                     // success pay_result bundle to QuickPayService and
                                                                     // finishes every activity registered with
                                                                     // ActivityCollector.
                                                                     if (dialog != null && dialog.isShowing()) {
                                                                     dialog.dismiss();
                                                                     }
                                                                     dialog = null;
                                                                     Bundle payResultBundle = new Bundle();
                                                                     payResultBundle.putString(resultStatusKey, "success");
                                                                     payResultBundle.putString(resultInfoKey,
                                                                                               getResources().getString(R.string.param_success));
                                                                     Intent intent = new Intent(SetPasswordActivity.this,
                                                                                                QuickPayService.class);
                                                                     intent.putExtra("pay_result", payResultBundle);
                                                                     startService(intent);
                                                                     ActivityCollector.getInstance().finishAll();
                                                                   }
                                                                });
                              } else {
                                 showPaySuccessDialog();
                              }
                           }
                        } else {
                           Log.d("ddebug", "支付失败 resultCode =" + res.resultCode);
                           // Passes the payment parameters to DialogQuickPayActivity inside an
                           // "extra_args" bundle, with orderId only in payMode "5". pageFrom is
                           // the simple class name "SetPasswordActivity". CLEAR_TOP plus finish
                           // leaves this page off the stack.
                           Intent intent = new Intent(SetPasswordActivity.this, DialogQuickPayActivity.class);
                           Bundle data = new Bundle();
                           data.putString("amount", WelcomeActivity.amount);
                           data.putString("merchantId", merchantId);
                           data.putString("merOrderId", WelcomeActivity.merOrderId);
                           data.putString("merchantUserId", merchantUserId);
                           data.putString("notifyUrl", WelcomeActivity.notifyUrl);
                           data.putString("sign", WelcomeActivity.sign);
                           if (BasicActivity.payMode.equals("5")) {
                              data.putString("orderId", WelcomeActivity.orderId);
                           }
                           intent.putExtra("extra_args", data);
                           intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           startActivity(intent);
                           finish();
                        }
                     } else {
                        // Non-quick-pay modes: a "0000" resultCode whose token data passes
                        // verifyRegisterTokenInfo opens the payment-code screen with the serial
                        // number, token, dates and order id. Any other result opens the
                        // password-entry dialog.
                        String resultCode = res.resultCode;
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0000")
                            && Common.verifyRegisterTokenInfo(res)) {
                           // 跳转到付款码显示界面
                           Intent intent = new Intent(SetPasswordActivity.this, DisplayViewPayActivity.class);
                           intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                           intent.putExtra("isUseParamCode", true);
                           intent.putExtra("cardNum", res.userInfo.cardNo);
                           intent.putExtra("paySn", res.sn);
                           intent.putExtra("payToken", res.token);
                           intent.putExtra("payTokenEndDate", res.endDate);
                           intent.putExtra("payTokenInvalidTime", res.invalidTime);
                           intent.putExtra("payOrderId", res.orderId);
                           startActivity(intent);
                           finish();
                        } else {
                           // 跳转到输入支付密码界面
                           Intent intent = new Intent(SetPasswordActivity.this, DialogInputPwdActivity.class);
                           intent.putExtra("pageFrom", SetPasswordActivity.class.getSimpleName());
                           intent.putExtra("cardNum", res.userInfo.cardNo);
                           intent.putExtra("mobile", res.userInfo.mobile);
                           // Takes bankName and cardType from the first listed card whose
                           // bankCardNo equals the user's cardNo. If none matches, those two
                           // extras are not set. This branch starts the next screen without
                           // finishing this one.
                           for (int i = 0; i < paymentMediaDetail.size(); i++) {
                              if (paymentMediaDetail.get(i).bankCardNo.equals(res.userInfo.cardNo)) {
                                 intent.putExtra("bankName", paymentMediaDetail.get(i).bankName);
                                 intent.putExtra("cardType", paymentMediaDetail.get(i).cardType);
                                 break;
                              }
                           }
                           startActivity(intent);
                        }
                     }
                  } else {
                     DialogUtil.showToast(activity, activity.getResources().getString(R.string.empty_response));
                  }
               }
            } else if ((!TextUtils.isEmpty(res.errCode) && !"9999".equals(res.errCode.trim()))) {
               if (!TextUtils.isEmpty(res.errInfo)) {
                  DialogUtil.showToast(activity, res.errInfo);
               }
               finish();// 绑定错误，绑定界面退出
            } else if (!TextUtils.isEmpty(res.errInfo)) {
               Common.showDefaultSingleDialog(activity, res.errInfo);
            }
         }
      });
   }

   /**
    * Reuses the static dialog if one exists; otherwise it builds one with the toast-style layout.
    * Back or an outside touch cancels it, and cancelling performs the same final step as the
    * discount dialog: a success pay_result bundle to QuickPayService, then finishAll.
    */
   public void showPaySuccessDialog() {
      if (dialog == null) {
         dialog = new Dialog(SetPasswordActivity.this, R.style.POSPassportDialog);
         dialog.setContentView(R.layout.dialog_seem_toast);
      }
      dialog.setCanceledOnTouchOutside(true);
      dialog.setCancelable(true);
      dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(DialogInterface dialogInterface) {
           // Clearing the static reference lets the next call build a new dialog instead of
           // reusing this dismissed one.
           if (dialog != null && dialog.isShowing()) {
           dialog.dismiss();
           }
           dialog = null;
           Bundle payResultBundle = new Bundle();
           payResultBundle.putString(resultStatusKey, "success");
           payResultBundle.putString(resultInfoKey, getResources().getString(R.string.param_success));
           Intent intent = new Intent(SetPasswordActivity.this, QuickPayService.class);
           intent.putExtra("pay_result", payResultBundle);
           startService(intent);
           ActivityCollector.getInstance().finishAll();
         }
      });
      TextView tv = dialog.findViewById(R.id.toast_dialog_content_textview);
      tv.setText(getResources().getString(R.string.quick_pay_success));
      dialog.show();
   }

   /**
    * Static, so it is shared by every instance of this activity and outlives any single one. Both
    * dialog handlers set it to null after use.
    */
   static Dialog dialog;

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.uptl_return) {
         // In the accountActivate flow, Return only broadcasts the cancel result and leaves this
         // page open; in any other flow it just finishes.
         if (pageFrom.equals("accountActivate")) {
            sendCancelBroadcast();
         } else {
            finish();
         }
      } else if (id == R.id.ppplugin_setpwd_btn_next) {
         boolean flag = true;
         // 密码校验
         String password = passwordEdit.getText().toString().trim();
         // The first entry must be exactly six characters after trimming. For example, "12345"
         // shows the set-password hint and stops. An empty and a wrong-length confirmation get
         // separate messages. Equality is not rechecked here, because textWatcher makes Next
         // clickable only while the two entries match.
         if (TextUtils.isEmpty(password) || password.length() != 6) {
            DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_set_pwd_hint));
            flag = false;
         } else {
            String confirmPwd = confirmPasswordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPwd)) {
               DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_confirm_pwd_empty_prompt));
               flag = false;
            } else if (confirmPwd.length() != 6) {
               DialogUtil.showToast(this, getResources().getString(R.string.ppplugin_confirm_pwd_length_prompt));
               flag = false;
            }
         }
         if (flag) {
            // A random key is requested only when validation passed and the network check
            // succeeds. The keypad version goes with the request so the returned key suits this
            // keypad.
            if (Common.isNetworkConnected(this, true)) {
               GetRandomKeyAction.Request request = new GetRandomKeyAction.Request();
               request.msgType = "71000085";
               request.keyboardVer = this.securityKeypad.getVersion();
               // 获取随机密钥
               NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new RequestCallback() {
                  @Override
                  public void onTimeout(Context activity) {
                     DialogUtil.showToast(activity, activity.getResources().getString(R.string.connect_timeout));
                  }

                  @Override
                  public void onSuccess(Context activity, BaseResponse response) {
                     GetRandomKeyAction.Response res = (GetRandomKeyAction.Response) response;
                     // keyId is stored on the field so bindCard can send it. Both ciphertexts are
                     // produced from the same keyData and keyId pair returned by this response.
                     keyId = res.keyId;
                     String keyData = res.keyData;
                     String acctCipher = passwordEdit
                           .getEncryptPassword(keyData, keyId);
                     String confirmAcctCipher = confirmPasswordEdit
                     .getEncryptPassword(keyData, keyId);
                     // The reset path works from the local ciphertexts. The bind path first stores
                     // them in fields, because bindCard takes no parameters and reads acctCipher,
                     // confirmAcctCipher and keyId from this object.
                     if (pageFrom.equals("forgetPwd")) {
                        resetPayPassword(acctCipher, confirmAcctCipher, keyId);
                     } else {
                        SetPasswordActivity.this.acctCipher = passwordEdit
                              .getEncryptPassword(keyData, keyId);
                        SetPasswordActivity.this.confirmAcctCipher = confirmPasswordEdit
                        .getEncryptPassword(keyData, keyId);
                        encryptedPassword = passwordEdit.getEncryptPassword(keyData, keyId);
                        bindCard();
                     }
                  }

                  @Override
                  public void onError(Context activity, String errCode, String errInfo, BaseResponse response) {
                     // Timeout and error only show a toast, so the page stays open with both
                     // entries intact.
                     DialogUtil.showToast(activity, errInfo);
                  }
               });
            }
         }
      }
   }

   @Override
   protected void onDestroy() {
      // After the base teardown, both keypad fields are cleared. The null checks cover an activity
      // destroyed before the views were looked up.
      super.onDestroy();
      // 清除密码输入
      if (passwordEdit != null) {
         passwordEdit.clear();
      }
      if (confirmPasswordEdit != null) {
         confirmPasswordEdit.clear();
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only in the accountActivate flow is Back consumed: the cancel result is broadcast and true
      // is returned, so the default Back handling does not finish this page. Every other key, and
      // Back in other flows, goes to the default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
         if (pageFrom.equals("accountActivate")) {
            sendCancelBroadcast();
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }
}
