/*
 * Takes a six-digit payment password on a secure keypad and pays an order with it. Each keystroke
 * shows or hides one of six indicator views through a Handler. When the sixth digit is typed, the
 * activity fetches a random key and encrypts the password with it. It then sends either one or two
 * payment requests, depending on the payment medium. Results go to QuickPayService or
 * PayResultNotifier, or through a risk-verification activity whose result comes back in
 * onActivityResult. keyId and encryptedPassword must be set by the random-key step before
 * requestQuickPay reads them.
 */
package com.chinaums.pppay.quickpay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.RiskVerifyActivity;
import com.chinaums.pppay.SetPasswordActivity;
import com.chinaums.pppay.VerifySmsCodeActivity;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.QuickPayAction;
import com.chinaums.pppay.net.action.RemoteQuickPayAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

/**
 * Order fields are copied from the launching intent in onCreate and shared by every request built
 * below.
 */
public class QuickPayInputPasswordActivity extends BasicActivity implements View.OnClickListener {
	/** 上个页面 */
	protected String pageFrom;
	/**
	 * Request code passed to startActivityForResult for RiskVerifyActivity; onActivityResult acts
	 * only when this value comes back.
	 */
	private final int activityRequestCode = 10;
	private LinearLayout allPageLayout;
	/**
	 * Set in the random-key success callback, then read by both payment requests and forwarded to
	 * RiskVerifyActivity.
	 */
	protected String keyId;
	protected String encryptedPassword;
	private SKEditText passwordEditText;
	private TextView forgetPasswordView;
	private SecurityKeypad securityKeypad;
	/**
	 * Static, so one callback is shared by all instances until setResultCallback replaces it;
	 * dismissPayPage calls it.
	 */
	private static ResultCallback resultCallback;
	
	/**
	 * Message what 1 makes the View in obj visible and what 2 makes it invisible; the password
	 * TextWatcher posts these messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				((View) msg.obj).setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				((View) msg.obj).setVisibility(View.INVISIBLE);
			}
		};
	};
	
	/**
	 * Static and reused across instances; the cancel listener resets it to null, so the next
	 * success builds a dialog bound to the current activity.
	 */
	static Dialog successDialog;
	
	/**
	 * Keys of the result Bundle that is put under "pay_result" in intents sent to QuickPayService.
	 */
	String resultStatusKey = "resultStatus";
	String resultInfoKey = "resultInfo";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("ddebug", "QuickPayInputPasswordActivity ---onActivityResult  requestCode = " + requestCode
				+ "  resultCode = " + resultCode);
		// A result code of 100 for the risk-verification request is treated as a completed
		// payment: the page is hidden and success is reported.
		if (requestCode == activityRequestCode && resultCode == 100) {
			dismissPayPage();
			showPaySuccess();
		}
	}

	/**
	 * Reports status "0000" to QuickPayService at once, then shows the success dialog. Cancelling
	 * that dialog reports a second result, "success", and then closes every collected activity.
	 */
	private void showPaySuccess() {
		Bundle result = new Bundle();
		result.putString(resultStatusKey, "0000");
		result.putString(resultInfoKey, getResources().getString(R.string.param_success));
		Intent payIntent = new Intent(this, QuickPayService.class);
		payIntent.putExtra("pay_result", result);
		startService(payIntent);
		
		if (successDialog == null) {
			successDialog = new Dialog(this, R.style.POSPassportDialog);
			successDialog.setContentView(R.layout.dialog_seem_toast);
		}
		successDialog.setCanceledOnTouchOutside(true);
		successDialog.setCancelable(true);
		// The listener is installed on each call, so it always refers to the activity that showed
		// the dialog most recently.
		successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if(successDialog != null && successDialog.isShowing()){
					successDialog.dismiss();
				}
				successDialog = null;
				
				Bundle result = new Bundle();
				result.putString(resultStatusKey, "success");
				result.putString(resultInfoKey, getResources().getString(R.string.param_success));
				Intent payIntent = new Intent(QuickPayInputPasswordActivity.this, QuickPayService.class);
				payIntent.putExtra("pay_result", result);
				startService(payIntent);

				// Finishes this activity and then everything tracked by ActivityCollector, which
				// ends the payment flow.
				finish();
				ActivityCollector.getInstance().finishAll();
			}
		});
		TextView contentView = successDialog.findViewById(R.id.toast_dialog_content_textview);

		contentView.setText(getResources().getString(R.string.quick_pay_success));
		successDialog.show();

	}

	/**
	 * The null check covers a call made before onCreate has found the field, for example from
	 * onDestroy.
	 */
	final void clearPasswordInput() {
		if (passwordEditText != null) passwordEditText.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the entered password when the activity is destroyed.
		clearPasswordInput();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pay_password);

		// Replaces the DefaultPayInfo created at the field declaration with the inherited
		// quickPayDefaultPayInfo; paymentMedium, bankCode and cardNum come from it.
		payInfo = quickPayDefaultPayInfo;
		pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "";
		// Only notifyUrl has a default of ""; the other extras stay null if the launcher leaves
		// them out.
		Bundle bundle = getIntent().getBundleExtra("extra_args");
		orderId = bundle.getString("umsOrderId");
		merchantId = bundle.getString("merchantId");
		merchantUserId = bundle.getString("merchantUserId");
		notifyUrl = bundle.getString("notifyUrl", "");
		appendMemo = bundle.getString("appendMemo");
		timeOut = bundle.getString("timeOut");

		allPageLayout = findViewById(R.id.all_page);

		View headerView = findViewById(R.id.layout_pay_header);
		TextView userNameView = headerView.findViewById(R.id.tv_user_name);
		TextView userMobileView = headerView.findViewById(R.id.tv_user_tel);

		// The first character of the real name is masked; for example "ABC" is shown as "*BC", and
		// a one-character name is shown as "*".
		String realName = UserBasicInfo.REALNAME;
		String usrMobile = UserBasicInfo.MOBILE;
		if (!Common.isNullOrEmpty(realName)) {
			StringBuilder name = new StringBuilder();
			name.append("*");
			name.append(realName.substring(1, realName.length()));
			userNameView.setText(name.toString());
		}
		if (!Common.isNullOrEmpty(usrMobile)) {
			userMobileView.setText(Common.changePhoneNumber(usrMobile));
		}
		findViewById(R.id.iv_back).setOnClickListener(this);
		forgetPasswordView = findViewById(R.id.tv_paswd_forget);
		forgetPasswordView.setOnClickListener(this);
		forgetPasswordView.setVisibility(View.VISIBLE);
		passwordEditText = findViewById(R.id.dialog_input_password);
		final TextView passwordShow1 = findViewById(R.id.input_pwd1);
		final TextView passwordShow2 = findViewById(R.id.input_pwd2);
		final TextView passwordShow3 = findViewById(R.id.input_pwd3);
		final TextView passwordShow4 = findViewById(R.id.input_pwd4);
		final TextView passwordShow5 = findViewById(R.id.input_pwd5);
		final TextView passwordShow6 = findViewById(R.id.input_pwd6);

		// Index i of this list is the indicator for the (i+1)th digit, so the current text length
		// selects which view to show or hide.
		final ArrayList<TextView> showTextList = new ArrayList<TextView>();
		showTextList.add(passwordShow1);
		showTextList.add(passwordShow2);
		showTextList.add(passwordShow3);
		showTextList.add(passwordShow4);
		showTextList.add(passwordShow5);
		showTextList.add(passwordShow6);

		securityKeypad = new SecurityKeypad();
		// The keypad callbacks do nothing; all input handling happens in the TextWatcher added
		// below.
		securityKeypad.setKeypadListner(new KeypadListner() {

			@Override
			public void onClick(int code) {

			}

			@Override
			public void onCancle() {

			}

			@Override
			public void onDelete(int code) {

			}

			@Override
			public void onFinish() {

			}

		});
		securityKeypad.addEditText(passwordEditText);
		securityKeypad.openKeyPad(this);
		// beforeTextChanged stores the old length, and onTextChanged compares it with the new one.
		// Going from 2 to 3 characters shows index 2, and going from 3 to 2 hides index 2. An
		// empty field hides all six indicators, and an unchanged length posts nothing.
		passwordEditText.addTextChangedListener(new TextWatcher() {
			int beforeTextLength = 0;
			int afterTextLength = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				afterTextLength = s.length();
				if (afterTextLength == 0) {
					for (int i = 0; i < 6; i++) {
						showTextList.get(i).setVisibility(View.INVISIBLE);
					}
				} else {
					Message msg = new Message();
					if (beforeTextLength < afterTextLength) {
						msg.what = 1;
						TextView textView = showTextList.get(afterTextLength - 1);
						msg.obj = textView;
					} else if (beforeTextLength > afterTextLength) {
						msg.what = 2;
						TextView textView = showTextList.get(afterTextLength);
						msg.obj = textView;
					} else {
						return;
					}
					handler.sendMessage(msg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A payment starts only when the length becomes 6 from some other length, so an
				// edit that leaves six characters does not send a second request.
				if (afterTextLength == 6 && afterTextLength != beforeTextLength) {
					requestRandomKey();
				}
			}
		});
		// The field gets focus right away, so the keypad opened above types into it.
		passwordEditText.requestFocus();
	}

	/**
	 * Calls the shared callback and hides the whole layout, but does not finish the activity;
	 * callers decide whether to finish.
	 */
	private void dismissPayPage() {
		if (resultCallback != null) {
			resultCallback.onPayFinished();
		}
		allPageLayout.setVisibility(View.GONE);
	}

	public static void setResultCallback(ResultCallback cb) {
		resultCallback = cb;
	}

	/**
	 * Back finishes the page. If the user arrived from VerifySmsCodeActivity, it first reopens
	 * DialogQuickPayActivity with the order data held in WelcomeActivity's static fields. The
	 * forgot-password link opens AddCardActivity in "forgetPwd" mode.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			// pageFrom is never null here, because onCreate defaults it to "".
			if (pageFrom.equals(VerifySmsCodeActivity.class.getSimpleName())) {
				Intent payIntent = new Intent(QuickPayInputPasswordActivity.this, DialogQuickPayActivity.class);
				Bundle bundlePay = new Bundle();
				bundlePay.putString("amount", WelcomeActivity.amount);
				bundlePay.putString("merchantId", WelcomeActivity.merchantId);
				bundlePay.putString("merOrderId", WelcomeActivity.merOrderId);
				bundlePay.putString("merchantUserId", WelcomeActivity.merchantUserId);
				bundlePay.putString("notifyUrl", WelcomeActivity.notifyUrl);
				bundlePay.putString("sign", WelcomeActivity.sign);
				payIntent.putExtra("signFlag",
						getIntent().hasExtra("signFlag") ? getIntent().getStringExtra("signFlag") : "");
				payIntent.putExtra("extra_args", bundlePay);
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing DialogQuickPayActivity and
				// clears the activities above it, instead of stacking a second copy.
				payIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(payIntent);
			}
			finish();
		} else if (id == R.id.tv_paswd_forget) {
			Intent intent = new Intent(this, AddCardActivity.class);
			intent.putExtra("pageFrom", "forgetPwd");
			startActivity(intent);
		}
	}

	private String orderId = "";
	private String merchantId = "";
	private String merchantUserId = "";
	private String notifyUrl = "";
	/** 默认支付信息 */
	private DefaultPayInfo payInfo = new DefaultPayInfo();
	private String timeOut;
	private String appendMemo = "";
	
	
	
	/**
	 * 获取随机密钥
	 */
	public final void requestRandomKey() {
		GetRandomKeyAction.Request req = new GetRandomKeyAction.Request();
		req.msgType = "71000085";
		req.keyboardVer = securityKeypad.getVersion();

		NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new RequestCallback() {

			@Override
			public void onError(Context context, String errCode, String msg, BaseResponse resp) {
				DialogUtil.showToast(context, msg);
			}

			@Override
			public void onSuccess(Context context, BaseResponse resp) {
				GetRandomKeyAction.Response respData = (GetRandomKeyAction.Response) resp;
				keyId = respData.keyId;
				String encryptedKey = respData.keyData;
				encryptedPassword = passwordEditText.getEncryptPassword(encryptedKey, keyId);
				
				// When paymentMedium is "9", the QuickPayAction request is skipped and
				// requestQuickPay sends the cipher itself.
				if ("9".equals(payInfo.paymentMedium)) {
					requestQuickPay();
					return;
				}

				QuickPayAction.Request req = new QuickPayAction.Request();
				req.msgType = "29903189";
				req.orderId = orderId;
				// The fallback is written back to the field, so requestQuickPay later sends the
				// same billsMID.
				if (Common.isNullOrEmpty(merchantId)) {
					merchantId = WelcomeActivity.merchantId;
				}
				req.billsMID = merchantId;
				req.merchantUserId = merchantUserId;
				req.customerId = UserBasicInfo.USRSYSID;
				req.notifyUrl = notifyUrl;
				String productType;
				// saleType and the account fields depend on paymentMedium: "8" gives saleType "42"
				// with bank code and card number, and any other value gives "36".
				if (payInfo.paymentMedium.equals("9")) {
					req.pAccount = UserBasicInfo.ACCOUNTNO;
					productType = "37";
				} else if (payInfo.paymentMedium.equals("8")) {
					req.issuerNo = payInfo.bankCode;
					req.pAccount = payInfo.cardNum;
					productType = "42";
				} else {
					req.issuerNo = payInfo.bankCode;
					req.pAccount = payInfo.cardNum;
					productType = "36";
				}
				req.saleType = productType;
				req.accountNo = UserBasicInfo.ACCOUNTNO;
				req.acctCipher = encryptedPassword;
				req.keyId = keyId;
				req.payChannel = payInfo.payChannel;
				req.requiredFactor = payInfo.requiredFactor;
				req.appendMemo = appendMemo;
				req.timeOut = timeOut;

				NetManager.sendRequest(QuickPayInputPasswordActivity.this, req, NetManager.TIMEOUT.SLOW,
						QuickPayAction.Response.class, true, new RequestCallback() {

							@Override
							public void onTimeout(Context context) {
								DialogUtil.showToast(context,
										context.getResources().getString(R.string.connect_timeout));
							}

							@Override
							public void onSuccess(Context context, BaseResponse resp) {
								QuickPayAction.Response respData = (QuickPayAction.Response) resp;
								// Only errCode "0000" moves on to the second request; any other
								// code is shown as a raw toast.
								if (respData.errCode.equals("0000")) {
									requestQuickPay();
								} else {
									DialogUtil.showToast(context, respData.errCode);
								}
							}

							@Override
							public void onError(final Context ctx, String errCode, String msg, BaseResponse resp) {
								// If there is no loginErrCode, error "8029" shows a dialog whose
								// button closes every activity, and other errors show a "code;msg"
								// toast. A loginErrCode other than "99101" is ignored. "99101"
								// offers two choices: re-enter the password or reset it.
								QuickPayAction.Response respData = (QuickPayAction.Response) resp;
								if (respData == null || Common.isNullOrEmpty(respData.loginErrCode)) {
									if (errCode != null && errCode.trim().equals("8029")) {
										Common.showSingleButtonsDialog(QuickPayInputPasswordActivity.this, msg,
												getResources().getString(R.string.confirm), Gravity.CENTER, 0,
												false, new HandleDialogData() {
													@Override
													public void handle() {
														ActivityCollector.getInstance().finishAll();
													}
												});
										return;
									} else {
										DialogUtil.showToast(ctx, errCode + ";" + msg);
										return;
									}
								} else if (!"99101".equals(respData.loginErrCode.trim())) {
									return;
								}
								Common.showTwoButtonsDialog(QuickPayInputPasswordActivity.this, msg,
										getResources().getString(R.string.re_input),
										getResources().getString(R.string.forget_pwd),

										getResources().getColor(R.color.bg_red),
										getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 30,

										false, new HandleDialogData() {
									@Override
									public void handle() {
										// Clearing the field triggers the watcher's empty branch,
										// which hides all indicators so six new digits can start a
										// fresh attempt.
										clearPasswordInput();

									}
								}, new HandleDialogData() {
									@Override
									public void handle() {
										Intent intent = new Intent(getApplicationContext(), AddCardActivity.class);
										intent.putExtra("pageFrom", "forgetPwd");
										startActivity(intent);
									}
								});
							}

						});
			}

			@Override
			public void onTimeout(Context context) {
				DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
			}
		});

	}

	public interface ResultCallback {
		/** 支付完成之后回调 */
		void onPayFinished();
	}

	/**
	 * Final payment request, built from the same paymentMedium mapping as above. The encrypted
	 * password and keyId are attached only for medium "9", because that path skipped the
	 * QuickPayAction step that would otherwise carry them.
	 */
	public final void requestQuickPay() {
		RemoteQuickPayAction.Request req = new RemoteQuickPayAction.Request();
		req.msgType = "21000189";
		String productType;
		if (payInfo.paymentMedium.equals("9")) {
			req.pAccount = UserBasicInfo.ACCOUNTNO;
			productType = "37";
		} else if (payInfo.paymentMedium.equals("8")) {
			req.issuerNo = payInfo.bankCode;
			req.pAccount = payInfo.cardNum;
			productType = "42";
		} else {
			req.issuerNo = payInfo.bankCode;
			req.pAccount = payInfo.cardNum;
			productType = "36";
		}
		req.saleType = productType;
		req.mobileId = UserBasicInfo.MOBILE;
		req.carderMobileId = UserBasicInfo.MOBILE;
		req.accountNo = UserBasicInfo.ACCOUNTNO;
		req.payChannel = payInfo.payChannel;
		req.orderId = orderId;
		req.billsMID = merchantId;
		if ("9".equals(payInfo.paymentMedium)) {
			req.acctCipher = encryptedPassword;
			req.keyId = keyId;
		}

		NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, RemoteQuickPayAction.Response.class, true,
				new RequestCallback() {

					@Override
					public void onSuccess(Context context, BaseResponse resp) {
						RemoteQuickPayAction.Response respData = (RemoteQuickPayAction.Response) resp;
						// On success the page is hidden first. Scan-code payments report through
						// PayResultNotifier and finish. All other payments go through
						// showPaySuccess and its dialog.
						if (respData.errCode.equals("0000")) {
							dismissPayPage();
							if (ScanCodePayActivity.isScanCodePay) {
								Bundle result = new Bundle();
								result.putString("errCode", "0000");
								result.putString("errInfo", getResources()
										.getString(R.string.param_success));
								try {
									PayResultNotifier.sendResult(result);
									// Coming from SetPasswordActivity or VerifySmsCodeActivity,
									// AddCardActivity is brought to the top with isFinishCurPage
									// so that it can close itself too.
									if (!Common.isNullOrEmpty(pageFrom)
											&& (SetPasswordActivity.class.getSimpleName().equals(pageFrom) || VerifySmsCodeActivity.class
													.getSimpleName().equals(pageFrom))) {
										Intent intent = new Intent(QuickPayInputPasswordActivity.this,
												AddCardActivity.class);
										intent.putExtra("isFinishCurPage", true);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
									finish();
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else {
								showPaySuccess();

							}
						} else {
							DialogUtil.showToast(context, respData.errCode);
						}
					}

					@Override
					public void onError(Context context, String errCode, String msg, BaseResponse resp) {
						Log.d("ddebug", "remoteQuickPay onError errorCode =" + errCode + "---resp == null = "
								+ (resp == null));
						RemoteQuickPayAction.Response respData = (RemoteQuickPayAction.Response) resp;

						// Error "8881" hands the order data, keyId and encrypted password to
						// RiskVerifyActivity. If it returns result code 100, onActivityResult
						// completes the payment.
						if (respData != null && respData.errCode != null && respData.errCode.equals("8881")) {
							Log.d("ddebug", " 111respData.errCode=" + respData.errCode);
							Bundle riskVerifyBundle = new Bundle();
							riskVerifyBundle.putString("umsOrderId", orderId);
							riskVerifyBundle.putString("merchantId", merchantId);
							riskVerifyBundle.putString("merchantUserId", merchantUserId);
							riskVerifyBundle.putString("notifyUrl", notifyUrl);
							riskVerifyBundle.putString("appendMemo", appendMemo);
							riskVerifyBundle.putString("timeOut", timeOut);

							Intent riskVerifyIntent = new Intent(QuickPayInputPasswordActivity.this,
									RiskVerifyActivity.class);
							riskVerifyIntent.putExtra("extra_args", riskVerifyBundle);
							riskVerifyIntent.putExtra("keyId", keyId);
							riskVerifyIntent.putExtra("password", encryptedPassword);
							riskVerifyIntent.putExtra("pageFrom", pageFrom);
							startActivityForResult(riskVerifyIntent, activityRequestCode);
						} else if (respData != null && respData.errCode != null && respData.errCode.equals("risk.realtime.sync.reject")) {
							Log.d("debug", " 111respData.errCode=" + respData.errCode);
							Common.showSingleButtonsDialog(QuickPayInputPasswordActivity.this,
									getResources().getString(R.string.risk_block_title), getResources().getColor(
											R.color.black), getResources().getString(R.string.confirm), getResources()
											.getColor(R.color.black), Gravity.CENTER, 0,

									false, new HandleDialogData() {
										@Override
										public void handle() {

											// 返回险禁
											Bundle result = new Bundle();
											result.putString(resultStatusKey, "cancel");
											result.putString(resultInfoKey, getResources().getString(
													R.string.param_cancel_risk_block));
											Intent payIntent = new Intent(getApplicationContext(), QuickPayService.class);
											payIntent.putExtra("pay_result", result);
											startService(payIntent);

											ActivityCollector.getInstance().finishAll();

										}
									});

						} else {
							// Any other error falls back to the default handling in
							// RequestCallback.
							super.onError(context, errCode, msg, resp);
						}
					}
				});
	}

}
