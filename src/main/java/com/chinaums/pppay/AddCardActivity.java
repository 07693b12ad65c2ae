package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.widget.LoadingTask;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.DynamicBindCardConfigAction;
import com.chinaums.pppay.net.action.VerifyCardAddAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PanEditTextUtil;

import java.util.ArrayList;

/**
 * 录入卡号界面
 *
 */
public class AddCardActivity extends BasicActivity implements View.OnClickListener {

	private String bizType = "06";
	private String subBizType = "";
	private String cardType = "2";
	private LinearLayout savedNameLayout;
	private String payChannel; // 支付通道
	/**
	 * Holds the card number passed in by the previous page, and it is prefilled into the input
	 * box. On each tap of next it is replaced by the box's text with all spaces removed, so the
	 * fields sent onward never contain spaces.
	 */
	private String cardNum; // 前面页面已输入的卡号；

	private TextView supportCardText; // 支持银行卡的文档
	EditText cardNameEdit;
	EditText cardNumEdit; // 银行卡号输入框
	ImageView clearImage;
	Button nextButton; // 下一步的按钮
	String pageFrom = ""; // 从哪个界面进来
	/**
	 * Starts as UserBasicInfo.REALNAME. After a successful card check it is replaced by the
	 * trimmed text of the name box at the moment the response arrives, and that value is forwarded
	 * as the "userName" extra.
	 */
	String userName; // 用户自定义的卡名称

	String mobile;
	String merchantId;
	String merchantUserId;

	String statusCode;
	/**
	 * When this equals "1", bizType becomes "20", the duplicate-card check in onClick is skipped,
	 * and together with payMode it selects the re-sign title and subBizType.
	 */
	String signFlag; // 是否补签约
	String umsOrderId = ""; // 快捷订单号
	private TextView titleText;
	private ImageView returnImage;
	String appendMemo = "";
	/**
	 * Static, so it is shared by every instance. Each onCreate overwrites it with that intent's
	 * extra, or with an empty string.
	 */
	static String timeOut; // 倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);
		// If the caller asks for this page to close at once, finish() is requested here, but setup
		// below still runs to the end of onCreate.
		boolean toFinish = getIntent().getBooleanExtra("isFinishCurPage", false);
		if (toFinish) {
			this.finish();
		}
		titleText = findViewById(R.id.uptl_title);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setTextSize(16);
		titleText.setText(R.string.ppplugin_add_cardnum_title);
		returnImage = findViewById(R.id.uptl_return);
		returnImage.setVisibility(View.VISIBLE);
		returnImage.setOnClickListener(this);
		savedNameLayout = findViewById(R.id.ppplugin_addcard_savedname_layout);
		cardNameEdit = findViewById(R.id.ppplugin_addcard_savedname_edit);
		clearImage = findViewById(R.id.ppplugin_input_card_clear_img);
		cardNumEdit = findViewById(R.id.ppplugin_add_cardnum_input);
		// This formatter watcher is registered before the button-state watcher further down, so
		// both run on every edit of the card number box.
		cardNumEdit.addTextChangedListener(new PanEditTextUtil(cardNumEdit));
		supportCardText = findViewById(R.id.ppplugin_add_card_supportcard_tv);
		supportCardText.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		nextButton = findViewById(R.id.ppplugin_add_cardnum_btn_next);
		nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_gray);

		clearImage.setOnClickListener(this);
		supportCardText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// The next button starts grey and unclickable. The two watchers below enable it only when
		// both the name box and the card number box hold non-blank text.
		nextButton.setClickable(false);

		cardNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the card number box is blank, this watcher leaves the button exactly as it
				// was. A blank card number is handled by the card number watcher instead.
				if (!TextUtils.isEmpty(cardNumEdit.getText().toString().trim())) {
					if (s.toString().trim().length() == 0) {
						nextButton.setClickable(false);
						nextButton.setBackgroundColor(getResources().getColor(R.color.bg_gray_dfd9d9));
					} else {
						nextButton.setClickable(true);
						nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
					}
				}
			}
		});

		cardNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the name box is blank, nothing changes here, not even the clear icon.
				// Typing a card number before a name therefore leaves the icon hidden and the
				// button disabled.
				if (TextUtils.isEmpty(cardNameEdit.getText().toString().trim())) {
					return;
				} else {
					if (s.toString().trim().length() == 0) {
						clearImage.setVisibility(View.GONE);
						nextButton.setClickable(false);
						nextButton.setBackgroundColor(getResources().getColor(R.color.bg_gray_dfd9d9));
					} else {
						clearImage.setVisibility(View.VISIBLE);
						nextButton.setClickable(true);
						nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
					}
				}
			}
		});
		// 1.接收参数

		mobile = getIntent().hasExtra("mobile") ? getIntent()
				.getStringExtra("mobile") : "";
		merchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra(
				"merchantId") : "";
		merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra(
				"merchantUserId") : "";
		pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "bindCard";
		if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {
			cardNumEdit.setHint(getResources().getString(R.string.ppplugin_addcard_card_hint));
		}
		statusCode = getIntent().hasExtra("statusCode") ? getIntent().getStringExtra(
				"statusCode") : "";
		signFlag = getIntent().hasExtra("signFlag") ? getIntent().getStringExtra(
				"signFlag") : "";
		payChannel = getIntent().hasExtra("payChannel") ? getIntent().getStringExtra(
				"payChannel") : "";
		cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra(
				"cardNum") : "";
		if (!TextUtils.isEmpty(cardNum)) {
			// Prefilling runs the card number watcher while the name box is still empty, so it
			// returns early. When the real name is filled in below, the name watcher sees a
			// non-blank card number and enables the button, but the clear icon stays hidden.
			cardNumEdit.setText(cardNum);
		}
		umsOrderId = getIntent().hasExtra("umsOrderId") ? getIntent().getStringExtra(
				"umsOrderId") : "";
		appendMemo = getIntent().hasExtra("appendMemo") ? getIntent().getStringExtra("appendMemo") : "";
		timeOut = getIntent().hasExtra("timeOut") ? getIntent().getStringExtra("timeOut") : "";
		// 业务类型
		bizType = signFlag.equals("1") ? "20" : payMode.equals("2") || payMode.equals("5") ? ("07")
				: ("06");
		// 如果已实名，则把姓名显示并锁定
		userName = UserBasicInfo.REALNAME;
		// A known real name is shown and locked, and focus moves to the card number box. Otherwise
		// the name box stays editable and starts empty.
		if (!TextUtils.isEmpty(userName)) {
			savedNameLayout.setVisibility(View.VISIBLE);
			cardNameEdit.setText(userName);
			cardNameEdit.setEnabled(false);
			cardNumEdit.requestFocus();
		} else {
			cardNameEdit.setEnabled(true);
		}

		if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {
			subBizType = "2"; // 添加卡
		} else {
			subBizType = "1"; // 确定卡是否可作付款卡
			// In the forgot-password flow the support-card link is hidden. When a card is stored,
			// the hint shows its last four digits and bank name; otherwise the card box hint is
			// cleared.
			if (pageFrom.equals("forgetPwd")) {
				titleText.setText(R.string.ppplugin_forgetpwd_prompt);
				supportCardText.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(UserBasicInfo.CARDNO)) {
					findViewById(R.id.layout_forget_passord_hit).setVisibility(View.VISIBLE);
					TextView hint1 = findViewById(R.id.tv_forget_passord_hit);
					hint1.setVisibility(View.VISIBLE);
					hint1.setText(getResources().getString(R.string.ppplugin_cardinfo_card_prompt_front)
							+ Common.getCardTail4Nums(UserBasicInfo.CARDNO) + "的" + UserBasicInfo.BANKNAME
							+ getResources().getString(R.string.ppplugin_cardinfo_card_prompt_after));
				} else {
					cardNumEdit.setHint("");
				}
			}
		}
		// 补签约流程页面
		if ((payMode.equals("2") || payMode.equals("5")) && signFlag.equals("1") || payMode.equals("1")
				&& signFlag.equals("1")) {
			titleText.setText("补签约");
			subBizType = payChannel;
		}
		// The cardType field sent to SupportCardActivity is fixed to "2". The forgot-password
		// branch in onClick declares a local cardType that hides this field.
		cardType = "2";

		new LoadingTask(this, null, 40000L).show();
		// Registers this page in the inherited activities list.
		activityList.add(this); // 将当前的activity保存在activity数组列表中

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, and returning true stops the default back handling from
		// also running.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// On the first-card binding page and the register or real-name page, back asks whether
			// to give up instead of simply closing the page.
			if (this.pageFrom.equals("bindFirstCard") || "registerOrRealName".equals(this.pageFrom)) {
				showGiveUpDialog();
			} else {
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a cancel and confirm dialog. The cancel handler does nothing of its own. The confirm
	 * handler reports the cancellation to whichever component started the payment.
	 */
	private void showGiveUpDialog() {
		Common.showTwoButtonsDialog(AddCardActivity.this, getResources()
				.getString(R.string.ppplugin_if_giveup_pay), getResources().getString(R.string.cancel), getResources()
				.getString(R.string.confirm), getResources().getColor(R.color.bg_red), getResources().getColor(
				R.color.color_blue_light_3295E8), Gravity.CENTER, 60, false, new HandleDialogData() {

			@Override
			public void handle() {
			}

		}, new HandleDialogData() {

			@Override
			public void handle() {
				// In payMode "2" or "5", a cancel result is handed to QuickPayService and every
				// collected activity is finished. In other scenes, errCode "1000" is broadcast on
				// WelcomeActivity.payResultAction and also through
				// WelcomeActivity.sendResultBroadcast.
				if (BasicActivity.payMode.equals("2") || BasicActivity.payMode.equals("5")) { // 放弃支付

					Bundle bundle1 = new Bundle();
					bundle1.putString("resultStatus", "cancel");
					bundle1.putString("resultInfo", getResources().getString(R.string.param_cancel));
					Intent service = new Intent(getApplicationContext(), QuickPayService.class);
					service.putExtra("pay_result", bundle1);
					startService(service);
					ActivityCollector.getInstance().finishAll();
				} else {

					Intent intent = new Intent(WelcomeActivity.payResultAction);
					intent.putExtra("errCode", "1000");
					intent.putExtra("errInfo",
							getResources().getString(R.string.pos_pay_status_1000));
					sendBroadcast(intent);
					WelcomeActivity.sendResultBroadcast("1000", getResources()
							.getString(R.string.pos_pay_status_1000));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.uptl_return) {
			if (pageFrom.equals("bindFirstCard") || "registerOrRealName".equals(pageFrom)) {
				showGiveUpDialog();
			} else {
				onBackPressed();
			}

		} else if (v.getId() == R.id.ppplugin_input_card_clear_img) {
			// Clearing the box triggers the card number watcher. If the name box is non-blank,
			// that hides this icon and disables the next button.
			cardNumEdit.setText("");
		} else if (v.getId() == R.id.ppplugin_add_card_supportcard_tv) {
			// The support-card list is opened with the current business parameters, so it reflects
			// the same bizType and subBizType that the card check would use.
			Intent intent = new Intent();
			intent.putExtra("pageFrom", pageFrom);
			intent.putExtra("businessType", bizType);
			intent.putExtra("subBizType", subBizType);
			intent.putExtra("cardType", cardType);
			intent.setClass(this, SupportCardActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ppplugin_add_cardnum_btn_next) {

			// 1. 判断此银行卡是否可绑定
			if (TextUtils.isEmpty(cardNameEdit.getText().toString().trim())) {
				DialogUtil.showToast(AddCardActivity.this,
						getResources().getString(R.string.ppplugin_cardname_empty_prompt));
				return;
			}
			cardNum = cardNumEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(cardNum)) {
				DialogUtil.showToast(AddCardActivity.this, R.string.ppplugin_add_card_input_prompt);
				return;
			}
			if (cardNum.length() < 14 || cardNum.length() > 19) {
				DialogUtil.showToast(AddCardActivity.this, R.string.ppplugin_add_card_input_wrong_prompt);
				return;
			}

			// For a forgotten password, the entered card must match the stored card exactly when
			// one is stored. The card type and bank are then taken from UserBasicInfo rather than
			// looked up from the entered number.
			if (pageFrom.equals("forgetPwd")) {
				if (!TextUtils.isEmpty(UserBasicInfo.CARDNO)) {
					if (!cardNum.equals(UserBasicInfo.CARDNO)) {
						DialogUtil.showToast(
								AddCardActivity.this,
								getResources().getString(R.string.ppplugin_cardinfo_card_prompt_front)
										+ Common.getCardTail4Nums(UserBasicInfo.CARDNO) + "的" + UserBasicInfo.BANKNAME
										+ getResources().getString(R.string.ppplugin_cardinfo_card_prompt_after));
						return;
					}
				}
				// 查询此卡的绑卡要素配置
				String bankCardNo = cardNum;
				String cardType = UserBasicInfo.DCTYPE;
				String bankName = UserBasicInfo.BANKNAME;
				String bankCode = UserBasicInfo.BANKID;
				if (TextUtils.isEmpty(cardType)) {
					DialogUtil.showToast(AddCardActivity.this,
							getResources().getString(R.string.ppplugin_not_supportcard_prompt));
					return;
				}
				// Normalises the card type: "1" or "c" in either case becomes "1", "0" or "d"
				// becomes "0", and any other value is sent unchanged. For example, "D" is sent as
				// "0".
				String requestCardType = cardType;
				if (cardType.equalsIgnoreCase("1") || cardType.equalsIgnoreCase("c")) {
					requestCardType = "1";
				}
				if (cardType.equalsIgnoreCase("0") || cardType.equalsIgnoreCase("d")) {
					requestCardType = "0";
				}
				DynamicBindCardConfigAction.Request request = new DynamicBindCardConfigAction.Request();
				request.bankCode = bankCode;
				request.cardType = requestCardType;
				request.bizType = bizType;
				// This request always sends subBizType "1", whatever value the field holds.
				request.subBizType = "1";
				// On timeout and on error, this callback only defers to NetCallback's default
				// handling.
				NetManager.sendRequest(AddCardActivity.this, request, NetManager.TIMEOUT.SLOW,
						DynamicBindCardConfigAction.Response.class, new NetCallback() {

							@Override
							public void onTimeout(Context context) {
								super.onTimeout(context);
							}

							@Override
							public void onSuccess(final Context context, BaseResponse response) {
								final DynamicBindCardConfigAction.Response res = (DynamicBindCardConfigAction.Response) response;
								// On "0000", the required bind-card fields from the response are
								// packed under key_ names for InputCardInfoActivity to read.
								if (res.errCode.equals("0000")) {
									Bundle bundle = new Bundle();
									bundle.putString("key_bankCode", res.bankCode);
									bundle.putString("key_certNo", res.certNo);
									bundle.putString("key_bankCardPin", res.bankCardPin);
									bundle.putString("key_cvn2", res.cvn2);
									bundle.putString("key_cardExpire", res.cardExpire);
									bundle.putString("key_cardPhone", res.cardPhone);
									String supportInputCardInfo = "1";
									if (!TextUtils.isEmpty(supportInputCardInfo)
											&& supportInputCardInfo.equals("1")) {
										if (!TextUtils.isEmpty(cardType)) {
											String mCardType = cardType;
											if (cardType.equalsIgnoreCase("1") || cardType.equalsIgnoreCase("c")) {
												mCardType = "1";
											}
											if (cardType.equalsIgnoreCase("0") || cardType.equalsIgnoreCase("d")) {
												mCardType = "0";
											}
											Intent nextIntent = new Intent(AddCardActivity.this,
													InputCardInfoActivity.class);
											nextIntent.putExtras(bundle);
											nextIntent.putExtra("cardNum", bankCardNo);
											nextIntent.putExtra("cardType", mCardType);
											nextIntent.putExtra("bankName", bankName);
											nextIntent.putExtra("bankCode", bankCode);
											// This path passes an empty hint. The normal add-card
											// path passes the server's tips instead.
											nextIntent.putExtra("addCardHint", "");
											nextIntent.putExtra("userName", userName);
											nextIntent.putExtra("mobile", mobile);
											nextIntent.putExtra("merchantId", merchantId);
											nextIntent.putExtra("merchantUserId", merchantUserId);
											nextIntent.putExtra("pageFrom", pageFrom);
											nextIntent.putExtra("statusCode", statusCode);
											nextIntent.putExtra("signFlag", signFlag);
											nextIntent.putExtra("umsOrderId", umsOrderId);
											nextIntent.putExtra("appendMemo", appendMemo);
											nextIntent.putExtra("timeOut", timeOut);
											startActivity(nextIntent);
										} else {
											DialogUtil.showToast(AddCardActivity.this, getResources().getString(
													R.string.ppplugin_not_supportcard_prompt));
										}
									} else {
										DialogUtil
												.showToast(AddCardActivity.this, getResources().getString(
														R.string.ppplugin_not_supportcard_prompt));
									}
								} else {
									// Any other result code shows the server's own errInfo text.
									DialogUtil.showToast(AddCardActivity.this, res.errInfo);
								}
							};

							@Override
							public void onError(final Context context, String errCode, String errInfo,
									BaseResponse response) {
								super.onError(context, errCode, errInfo, response);
							}
						});
			} else {
				Common.hiddenInput(AddCardActivity.this);
				ArrayList<SeedItemInfo> cachedSeedItems;
				// payMode "1" checks for duplicates against cardListCache; every other scene uses
				// quickPayCardList. Both lists come from BasicActivity.
				if (BasicActivity.payMode.equals("1")) {
					// 多卡支付
					cachedSeedItems = cardListCache;
				} else {
					cachedSeedItems = quickPayCardList;
				}
				// The check is skipped when re-signing or when no list is cached. A match on bank
				// card number is rejected only when the matched entry's paymentMedium is not "7";
				// a match with "7" falls through to the server check.
				if (!signFlag.equals("1") && cachedSeedItems != null) {
					// 1.2 验证此卡是否已经添加，不能重复添加
					for (SeedItemInfo info : cachedSeedItems) {
						if (info.bankCardNo.equals(cardNum)) {
							if (!info.paymentMedium.equals("7")) {
								DialogUtil.showToast(AddCardActivity.this, "不能重复绑卡");
								return;
							}
						}
					}

				}
				// Stops here when there is no network connection, before any request is built.
				if (!Common.isNetworkConnected(this, true)) {
					return;
				}
				// A final copy is taken so the callback forwards the number that was actually
				// checked, even if cardNum is reassigned by a later tap.
				final String bankCardNo = cardNum;
				VerifyCardAddAction.Request request = new VerifyCardAddAction.Request();
				request.bankCardNo = bankCardNo;
				request.msgType = "71000074";
				request.bizType = bizType;
				request.subBizType = subBizType;
				request.cardName = cardNameEdit.getText().toString().trim();
				// On the binding pages, a set specifiedAddtionMode becomes the filter unless it is
				// "NAN". With "NAN", specifiedPaymentMedium is used if it is set, and with no mode
				// there is no filter. Other pages use only specifiedPaymentMedium.
				if (pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")) {

					if (!Common.isNullOrEmpty(WelcomeActivity.specifiedAdditionMode)) {
						if (!WelcomeActivity.specifiedAdditionMode.equals("NAN")) {
							request.filter = WelcomeActivity.specifiedAdditionMode;
						} else {
							if (!Common.isNullOrEmpty(WelcomeActivity.specifiedPaymentMedium)) {

								request.filter = WelcomeActivity.specifiedPaymentMedium;
							}
						}

					}
				} else {
					if (!Common.isNullOrEmpty(WelcomeActivity.specifiedPaymentMedium)) {

						request.filter = WelcomeActivity.specifiedPaymentMedium;
					}

				}
				NetManager.sendRequest(AddCardActivity.this, request, NetManager.TIMEOUT.SLOW,
						VerifyCardAddAction.Response.class, new NetCallback() {

							@Override
							public void onTimeout(Context context) {
								// Unlike the forgot-password request, timeouts and errors here are
								// shown directly as toasts.
								DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
							}

							@Override
							public void onError(final Context context, String errCode, String errInfo,
									BaseResponse response) {
								DialogUtil.showToast(context, errInfo);
							}

							@Override
							public void onSuccess(Context context, BaseResponse response) {
								VerifyCardAddAction.Response res = (VerifyCardAddAction.Response) response;
								if (res.errCode.equals("0000")) {
									// The name is read again when the response arrives, because
									// the box may have been edited while the request was in
									// flight. A blank name stops here with a prompt.
									AddCardActivity.this.userName = cardNameEdit.getText().toString().trim();
									if (TextUtils.isEmpty(userName)) {
										DialogUtil.showToast(AddCardActivity.this,
												getResources().getString(
														R.string.ppplugin_request_cardname_empty_hint));
										return;
									}
									// Connectivity is checked again before moving to the next
									// page.
									if (Common.isNetworkConnected(AddCardActivity.this, true)) {
										// 3.向下一个页面传递参数
										if (res.dynamicElements == null) {
											return;
										}
										Bundle bundle = new Bundle();
										bundle.putString("key_bankCode", res.dynamicElements.bankCode);
										bundle.putString("key_certNo", res.dynamicElements.certNo);
										bundle
												.putString("key_bankCardPin",
														res.dynamicElements.bankCardPin);
										bundle.putString("key_cvn2", res.dynamicElements.cvn2);
										bundle.putString("key_cardExpire", res.dynamicElements.cardExpire);
										bundle.putString("key_cardPhone", res.dynamicElements.cardPhone);
										bundle.putString("key_cardBoundChannel", res.boundChannel);
										// The next page opens only when canVerifyFlag is "1" and
										// the server returned a card type. Both failures show the
										// same not-supported prompt.
										String supportInputCardInfo = res.canVerifyFlag;
										// These locals hide the fields of the same names, so the
										// server's card type, rather than the field's "2", is what
										// gets normalised and forwarded.
										final String cardType = res.cardType;
										final String bankName = res.bankName;
										final String bankCode = res.bankCode;
										final String addCardHint = res.tips;
										if (!TextUtils.isEmpty(supportInputCardInfo)
												&& supportInputCardInfo.equals("1")) {
											// 2.根据卡类型判断是否支持
											if (TextUtils.isEmpty(cardType)) {
												DialogUtil.showToast(
														AddCardActivity.this,
														getResources().getString(
																R.string.ppplugin_not_supportcard_prompt));
												return;
											}
											// Same normalisation as the forgot-password path. For
											// example, "c" from the server is forwarded as "1".
											String mCardType = cardType;
											if (cardType.equalsIgnoreCase("1") || cardType.equalsIgnoreCase("c")) {
												mCardType = "1";
											}
											if (cardType.equalsIgnoreCase("0") || cardType.equalsIgnoreCase("d")) {
												mCardType = "0";
											}
											Intent nextIntent = new Intent(AddCardActivity.this,
													InputCardInfoActivity.class);
											nextIntent.putExtras(bundle);
											nextIntent.putExtra("cardNum", bankCardNo);
											nextIntent.putExtra("cardType", mCardType);
											nextIntent.putExtra("bankName", bankName);
											nextIntent.putExtra("bankCode", bankCode);
											nextIntent.putExtra("addCardHint", addCardHint);
											nextIntent.putExtra("userName", userName);
											nextIntent.putExtra("mobile", mobile);
											nextIntent.putExtra("merchantId", merchantId);
											nextIntent.putExtra("merchantUserId", merchantUserId);
											nextIntent.putExtra("pageFrom", pageFrom);
											nextIntent.putExtra("statusCode", statusCode);
											nextIntent.putExtra("signFlag", signFlag);
											nextIntent.putExtra("umsOrderId", umsOrderId);
											nextIntent.putExtra("appendMemo", appendMemo);
											nextIntent.putExtra("timeOut", timeOut);
											startActivity(nextIntent);
										} else {
											DialogUtil.showToast(AddCardActivity.this, getResources().getString(
													R.string.ppplugin_not_supportcard_prompt));
										}
									}
								} else {
									// Any result code other than "0000" shows the generic
									// not-supported prompt rather than the server's errInfo.
									DialogUtil.showToast(AddCardActivity.this,
											getResources().getString(R.string.ppplugin_not_supportcard_prompt));
								}
							}
						});
			}
		}

	}

}
