/*
 * Collects the extra details a bank card needs, then fetches a one-time key from the server and
 * passes the encrypted values on to SMS-code verification. onCreate reads which fields are
 * required from string flags in the launching intent, where "1" means required. It shows only
 * those rows, fills in fixed card data and attaches the watchers. Three TextWatchers and the
 * agreement checkbox keep the next button clickable only while every required field for the card
 * type has text. onClick re-validates each field in order, requests the key and starts
 * VerifySmsCodeActivity with all values, and onDestroy clears the two secure-keypad fields.
 */
package com.chinaums.pppay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.security.CipherConstants;
import com.chinaums.pppay.security.Crypto;
import com.chinaums.pppay.util.ByteUtil;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.CustomDatePicker;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.StringUtil;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCardInfoActivity extends BasicActivity implements
		 View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout cardPwdLayout;
	private TextView titleText;
	private ImageView returnImage;
	private TextView cardNameText;
	private TextView cardTypeText;
	private TextView validateTimeText;
	/**
	 * Secure-keypad field for the CVN2. Here its text is read only for the emptiness and length
	 * checks, and its value is sent on only through getEncryptPassword.
	 */
	SKEditText cvn2Edit;
	/**
	 * Secure-keypad field for the debit card PIN, which must be exactly six characters before the
	 * next step.
	 */
	SKEditText cardPwdEdit;
	private View lineBelowCardPwd;
	private View emptyLayout;
	private EditText certIdEdit;
	private EditText phoneEdit;
	private ImageView phoneClearImage;

	private CheckBox agreementCheckBox;
	private Button agreementButton;
	private Button quickPayAgreementButton;
	private Button qmfPayAgreementButton;
	private Button customerEquityAgreementButton;
	private TextView bankPhoneTipsText;
	private Button nextButton;
	/**
	 * "1", "c" or "C" selects the credit-card path everywhere in this class. Any other value,
	 * including the default "0" used when the extra is missing, selects the debit path.
	 */
	String cardType;
	String cardNum;
	String bankName;
	String bankCode;
	private String addCardHint;
	String mobile;
	String cardPhoneNum;
	/**
	 * Expiry as the last two year digits followed by a two-digit month. Only the date picker
	 * dialog sets it, and it is encrypted just before being sent.
	 */
	String cardExpire;
	String userName;
	String pageFrom;
	String merchantId;
	String merchantUserId;
	/**
	 * Hold the encrypted CVN2 and PIN from the last successful key request. They stay null, or
	 * keep an earlier value, when the matching field is not required.
	 */
	String creditCardCvn2;
	String debitCardPassword;
	/**
	 * Set, with spaces removed, only when the ID number is required; otherwise it keeps its
	 * earlier value (null at first) and is still forwarded.
	 */
	String certNo;
	String statusCode;
	String cardBoundChannel;

	private LinearLayout serviceActivationLayout;
	private TextView activationHintText;
	/**
	 * Link target taken from the addCardHint JSON and read by the clickable span when it is
	 * tapped.
	 */
	String activationUrl = "";

	/**
	 * Required-field flags. Only the exact string "1" means required, so null, empty or any other
	 * value hides the row and skips its checks. onCreate overwrites these defaults from the
	 * bundle.
	 */
	private String certNoRequired = "0";
	String pinRequired = "0";
	String cvn2Required = "0";
	String expireRequired = "0";
	private String phoneRequired = "0";

	/**
	 * Single keypad instance that drives input into both secure fields; it is created in onCreate.
	 */
	private SecurityKeypad keypad;

	/**
	 * Key identifier returned by the random-key request; it is forwarded together with the values
	 * encrypted under that key.
	 */
	String keyId;

	/**
	 * Pass-through values from the launching intent, forwarded unchanged to VerifySmsCodeActivity.
	 */
	String signFlag;

	String umsOrderId="";
	String appendMemo="";
	/**
	 * Reformats the text of the field it watches and re-checks whether the next button may be
	 * enabled. In this class it is attached to the ID number field.
	 */
	public class CardNumberWatcher implements TextWatcher {
		/**
		 * Caret position captured before each edit, so it can be restored after reformatting.
		 */
		int selectionBefore;

		int changeStart;
		int changeCount;
		/**
		 * Last text this watcher wrote back. It lets the nested afterTextChanged caused by setText
		 * return at once instead of formatting again.
		 */
		String formattedText;

		private EditText editText;

		public CardNumberWatcher(EditText view) {
			editText = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			selectionBefore = editText.getSelectionStart();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			changeStart = start;
			changeCount = count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String source = s.toString();
			// Recursion guard: editText.setText below fires this callback again with the formatted
			// text, which equals formattedText and stops here.
			if (formattedText != null && formattedText.equals(source)) {
				return;
			}
			// Passes the input to StringUtil.separateString with 4, 4 and a space. The field is
			// rewritten only when the result differs from what was typed.
			formattedText = StringUtil.separateString(source, 4, 4, ' ');
			if (!formattedText.equals(source)) {
				editText.setText(formattedText);
				// Caret repair applies only to edits that start at position 0. If s is one shorter
				// than the inserted count, the caret goes to the end; if the lengths are equal, it
				// returns to its earlier position. Any other edit keeps the position that setText
				// leaves.
				if (changeStart == 0) {
					if (s.length() == changeCount - 1)
						editText.setSelection(formattedText.length());
					else if (s.length() == changeCount)
						editText.setSelection(selectionBefore);
				}
			}


			// An empty required phone number hides the clear icon and disables the button at once,
			// before any other field is looked at.
			if("1".equals(phoneRequired)){

				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					phoneClearImage.setVisibility(View.GONE);

					nextButton.setClickable(false);
					nextButton.setBackgroundResource(R.drawable.button_initail);
					return;
				}else {
					phoneClearImage.setVisibility(View.VISIBLE);
				}
			}

			// Example: a debit card where the ID is not required and the PIN is required but
			// empty. The outer test passes, the PIN test fails, and control drops to the disable
			// lines at the end. With the PIN entered and the checkbox ticked, the button is
			// enabled and the method returns.
			if (!"1".equals(certNoRequired) || !TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
				if (!cardType.equals("1") && !cardType.equalsIgnoreCase("c")) {
					if (!"1".equals(pinRequired) || !TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
						// When every field is filled but the agreement is unticked, the method
						// returns without touching the button, so the state set by
						// onCheckedChanged stays.
						if (agreementCheckBox.isChecked()) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
						}
						return;
					}
				} else {
					// Credit-card path: CVN2 and expiry each count as satisfied when not required
					// or non-empty. The expiry is judged by the picker's display text, not by
					// cardExpire.
					if ((!"1".equals(cvn2Required) || !TextUtils.isEmpty(cvn2Edit.getText().toString().trim()))
							&& (!"1".equals(expireRequired) || !TextUtils.isEmpty(validateTimeText.getText().toString().trim()))) {
						if (agreementCheckBox.isChecked()) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
						}
						return;
					}
				}
			}
			// Reached when a required ID number, PIN, CVN2 or expiry is still empty.
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.button_initail);
		}

	}

	/**
	 * Works like CardNumberWatcher but is attached to the phone field and uses different grouping
	 * arguments.
	 */
	public class PhoneNumberWatcher implements TextWatcher {
		int selectionBefore;

		int changeStart;
		int changeCount;
		String formattedText;

		private EditText editText;

		public PhoneNumberWatcher(EditText view) {
			editText = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			selectionBefore = editText.getSelectionStart();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			changeStart = start;
			changeCount = count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String source = s.toString();
			if (formattedText != null && formattedText.equals(source)) {
				return;
			}
			// 3, 4 and a space are passed to separateString; onClick strips the spaces again
			// before validating the number.
			formattedText = StringUtil.separateString(source, 3, 4, ' ');
			if (!formattedText.equals(source)) {
				editText.setText(formattedText);
				if (changeStart == 0) {
					if (s.length() == changeCount - 1)
						editText.setSelection(formattedText.length());
					else if (s.length() == changeCount)
						editText.setSelection(selectionBefore);
				}
			}


			// Same enable rule as CardNumberWatcher and inputWatcher, so typing in any watched
			// field re-evaluates every required input.
			if("1".equals(phoneRequired)){

				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					phoneClearImage.setVisibility(View.GONE);

					nextButton.setClickable(false);
					nextButton.setBackgroundResource(R.drawable.button_initail);
					return;
				}else {
					phoneClearImage.setVisibility(View.VISIBLE);
				}
			}

			if (!"1".equals(certNoRequired) || !TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
				if (!cardType.equals("1") && !cardType.equalsIgnoreCase("c")) {
					if (!"1".equals(pinRequired) || !TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
						if (agreementCheckBox.isChecked()) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
						}
						return;
					}
				} else {
					if ((!"1".equals(cvn2Required) || !TextUtils.isEmpty(cvn2Edit.getText().toString().trim()))
							&& (!"1".equals(expireRequired) || !TextUtils.isEmpty(validateTimeText.getText().toString().trim()))) {
						if (agreementCheckBox.isChecked()) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
						}
						return;
					}
				}
			}
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.button_initail);
		}

	}

	private LinearLayout secretLayout;
	private View secretTopLine;
	private View secretBottomLine;
	private RelativeLayout validateTimeLayout;
	private RelativeLayout certIdLayout;

	/**
	 * Static, so the value from the most recently created instance is shared by all instances and
	 * forwarded as the "timeOut" extra.
	 */
	static String timeOut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_input_cardinfo);

		titleText = findViewById(R.id.uptl_title);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setTextSize(16);
		titleText.setText(R.string.ppplugin_input_cardinfo_title);
		returnImage = findViewById(R.id.uptl_return);
		returnImage.setVisibility(View.VISIBLE);

		secretLayout = findViewById(R.id.ppplugin_input_cardinfo_secret_layout);
		secretTopLine = findViewById(R.id.ppplugin_input_cardinfo_secret_layout_topline);
		secretBottomLine = findViewById(R.id.ppplugin_input_cardinfo_secret_layout_bottomline);
		validateTimeLayout = findViewById(R.id.ppplugin_input_cardinfo_validatetime_relative);
		certIdLayout = findViewById(R.id.ppplugin_input_cardinfo_certid_layout);

		cardPwdLayout = findViewById(R.id.ppplugin_input_cardinfo_cardpwd_layout);
		cardNameText = findViewById(R.id.ppplugin_input_cardinfo_cardname);
		cardTypeText = findViewById(R.id.ppplugin_input_cardinfo_cardtype);
		validateTimeText = findViewById(R.id.ppplugin_input_cardinfo_validatetime_text);
		cvn2Edit = findViewById(R.id.ppplugin_input_cardinfo_cardcvn2_edit);

		cardPwdEdit = findViewById(R.id.ppplugin_input_cardinfo_cardpwd);

		lineBelowCardPwd = findViewById(R.id.input_bankcard_line_below_cardpwd);
		emptyLayout = findViewById(R.id.input_bankcard_empty_layout);
		certIdEdit = findViewById(R.id.ppplugin_input_cardinfo_certid);
		phoneEdit = findViewById(R.id.ppplugin_input_cardinfo_phonenum_edit);
		phoneClearImage = findViewById(R.id.ppplugin_input_phone_clear_img);

		agreementCheckBox = findViewById(R.id.ppplugin_input_cardinfo_agreement_checkbox);
		agreementButton = findViewById(R.id.ppplugin_input_cardinfo_agreement_btn);

		quickPayAgreementButton = findViewById(R.id.ppplugin_input_cardinfo_quickpayagreement_btn);
		qmfPayAgreementButton = findViewById(R.id.ppplugin_input_cardinfo_qmf_pay_agreement_btn);
		customerEquityAgreementButton = findViewById(R.id.ppplugin_input_cardinfo_customer_equity_agreement_btn);

		bankPhoneTipsText = findViewById(R.id.tips_bank_phone_number);

		nextButton = findViewById(R.id.ppplugin_verify_input_info_btn_next);


		returnImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Starts disabled; only the watchers and the checkbox listener enable it later.
		nextButton.setClickable(false);
		nextButton.setBackgroundResource(R.drawable.button_initail);

		validateTimeLayout.setOnClickListener(this);

		agreementButton.setOnClickListener(this);
		quickPayAgreementButton.setOnClickListener(this);
		phoneClearImage.setOnClickListener(this);

		qmfPayAgreementButton.setOnClickListener(this);
		customerEquityAgreementButton.setOnClickListener(this);


		Bundle bundle = this.getIntent().getExtras();
		// A missing key gives null, which fails the "1" test, so the row is hidden and the field
		// is treated as optional throughout.
		certNoRequired = bundle.getString("key_certNo", null);
		if (!TextUtils.isEmpty(certNoRequired)&& "1".equals(certNoRequired)) {
			this.findViewById(R.id.ppplugin_input_cardinfo_certid_layout)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.ppplugin_input_cardinfo_certid_layout)
					.setVisibility(View.GONE);
		}

		pinRequired = bundle.getString("key_bankCardPin", null);
		if (!TextUtils.isEmpty(pinRequired)&&"1".equals(pinRequired)) {
			this.findViewById(R.id.ppplugin_input_cardinfo_cardpwd_layout)
					.setVisibility(View.VISIBLE);

		} else {
			this.findViewById(R.id.ppplugin_input_cardinfo_cardpwd_layout)
					.setVisibility(View.GONE);
		}

		cvn2Required = bundle.getString("key_cvn2", null);
		if (!TextUtils.isEmpty(cvn2Required) && "1".equals(cvn2Required)) {
			this.findViewById(R.id.ppplugin_input_cardinfo_cardcvn2_layout)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.ppplugin_input_cardinfo_cardcvn2_layout)
					.setVisibility(View.GONE);
		}

		expireRequired = bundle.getString("key_cardExpire", null);
		if (!TextUtils.isEmpty(expireRequired) && "1".equals(expireRequired)) {
			this.findViewById(R.id.ppplugin_input_cardinfo_validatetime_layout)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.ppplugin_input_cardinfo_validatetime_layout)
					.setVisibility(View.GONE);
		}

		phoneRequired = bundle.getString("key_cardPhone", null);
		if (!TextUtils.isEmpty(phoneRequired) && "1".equals(phoneRequired)) {
			this.findViewById(R.id.ppplugin_input_cardinfo_phonenum_layout)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.ppplugin_input_cardinfo_phonenum_layout)
					.setVisibility(View.GONE);
		}

		// Absent extras fall back to empty strings. The exceptions are cardType, which defaults to
		// "0" (debit path), and pageFrom, which later defaults to "bindCard".
		Intent intent = getIntent();
		mobile = intent.hasExtra("mobile") ? getIntent()
				.getStringExtra("mobile") : "";
		merchantId = intent.hasExtra("merchantId") ? getIntent()
				.getStringExtra("merchantId") : "";
		merchantUserId = intent.hasExtra("merchantUserId") ? getIntent()
				.getStringExtra("merchantUserId") : "";
		cardType = intent.hasExtra("cardType") ? intent
				.getStringExtra("cardType") : "0";
		cardNum = intent.hasExtra("cardNum") ? intent
				.getStringExtra("cardNum") : "";
		bankName = intent.hasExtra("bankName") ? intent
				.getStringExtra("bankName") : "";
		bankCode = intent.hasExtra("bankCode") ? intent
				.getStringExtra("bankCode") : "";
		userName = intent.hasExtra("userName") ? intent
				.getStringExtra("userName") : "";

		addCardHint = intent.hasExtra("addCardHint") ? intent
				.getStringExtra("addCardHint") : "";

		cardBoundChannel = intent.hasExtra("key_cardBoundChannel") ? intent
				.getStringExtra("key_cardBoundChannel") : "";

		signFlag = intent.hasExtra("signFlag") ? intent.getStringExtra("signFlag") : "";
		umsOrderId = getIntent().hasExtra("umsOrderId") ? getIntent().getStringExtra("umsOrderId") : "";
		appendMemo = getIntent().hasExtra("appendMemo") ? getIntent().getStringExtra("appendMemo") : "";

		timeOut = getIntent().hasExtra("timeOut") ? getIntent().getStringExtra("timeOut") : "";

		cardNameText.setText(bankName);
		// The bank name is put into the tips_bank_phone_number format string.
		bankPhoneTipsText.setText(String.format(getResources().getString(R.string.tips_bank_phone_number),bankName));

		serviceActivationLayout = (LinearLayout) this
				.findViewById(R.id.ppplugin_input_bankcard_service_activation_hint);
		activationHintText = (TextView) this
				.findViewById(R.id.ppplugin_input_bankcard_activation_hint);
		// The activation block is built only when the raw hint string contains "tips". It then
		// reads "tips" and "url" from the parsed object.
		if (!Common.isNullOrEmpty(addCardHint)) {
			try {
				JSONObject addCardHintJsonObject = new JSONObject(addCardHint);

				if (addCardHint.contains("tips")) {
					String tipsHint = addCardHintJsonObject.getString("tips");
					if (!Common.isNullOrEmpty(tipsHint)) {
						activationHintText.setText(tipsHint);
					}

					// getString throws JSONException when "url" is absent. The catch below prints
					// it, and the hint layout keeps the visibility set in the layout file.
					activationUrl = addCardHintJsonObject.getString("url");
					if (!Common.isNullOrEmpty(activationUrl) && !activationUrl.startsWith("http"))
						activationUrl = "http://" + activationUrl;
					if (!Common.isNullOrEmpty(activationUrl)) {
						// The whole URL becomes one clickable span appended after the tips text.
						// Tapping it sends an ACTION_VIEW intent for activationUrl.
						SpannableString ss = new SpannableString(activationUrl);
						ClickableSpan clickableSpan = new ClickableSpan() {

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(getResources().getColor(
										R.color.public_color_textcolor_url_blue));
								ds.setUnderlineText(true);
							}

							@Override
							public void onClick(View widget) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(activationUrl);
								intent.setData(content_url);
								startActivity(intent);
							}
						};
						ss.setSpan(clickableSpan, 0, ss.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						// A transparent highlight stops the link's background from tinting on tap.
						// LinkMovementMethod is needed for the span to receive clicks at all.
						activationHintText.setHighlightColor(0x00000000);
						activationHintText.append(ss);
						activationHintText
								.setMovementMethod(LinkMovementMethod
										.getInstance());

						serviceActivationLayout.setVisibility(View.VISIBLE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			serviceActivationLayout.setVisibility(View.GONE);
		}

		pageFrom = intent.hasExtra("pageFrom") ? intent
				.getStringExtra("pageFrom") : "bindCard";
		statusCode = getIntent().hasExtra("statusCode") ? getIntent()
				.getStringExtra("statusCode") : "";

		// Ticked before the listener is attached, so onCheckedChanged does not run for this
		// initial state.
		agreementCheckBox.setChecked(true);
		agreementCheckBox.setOnCheckedChangeListener(this);

		// On the "forgetPwd" path, a stored UserBasicInfo.CERTNO is filled in and the field is
		// locked. Because the watcher is attached first, this setText already runs the button
		// check.
		if ("1".equals(certNoRequired)) {
			certIdEdit.addTextChangedListener(new CardNumberWatcher(certIdEdit));

			if(pageFrom.equals("forgetPwd")){
				if(!TextUtils.isEmpty(UserBasicInfo.CERTNO)){
					certIdEdit.setText(UserBasicInfo.CERTNO);
					certIdEdit.setEnabled(false);
				}
			}else {
				certIdEdit.getPaint().setFakeBoldText(true);
			}
		}
		// The divider lines around the secret block show when either CVN2 or expiry is required.
		if ("1".equals(cvn2Required) || "1".equals(expireRequired)) {
			secretTopLine.setVisibility(View.VISIBLE);
			secretBottomLine.setVisibility(View.VISIBLE);
		} else {
			secretTopLine.setVisibility(View.GONE);
			secretBottomLine.setVisibility(View.GONE);
		}

		// Attached before the phone prefill below, so a prefilled number is also formatted and
		// checked.
		phoneEdit.addTextChangedListener(new PhoneNumberWatcher(phoneEdit));

		// inputWatcher goes only on the fields of this card type: CVN2 and expiry text for credit
		// cards, the PIN for other cards. The ID and phone fields run the same check through their
		// own watchers.
		if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
			// 信用卡
			cardTypeText.setText(getResources().getString(
					R.string.ppplugin_add_card_supportcard_credit));
			cvn2Edit.addTextChangedListener(inputWatcher);
			validateTimeText.addTextChangedListener(inputWatcher);
			if(pageFrom.equals("bindCard") || pageFrom.equals("bindFirstCard")){

			}
			lineBelowCardPwd.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
		} else {
			// 借记卡
			cardTypeText.setText(getResources().getString(
					R.string.ppplugin_add_card_supportcard_debit));
			cardPwdEdit.addTextChangedListener(inputWatcher);
			// For debit cards opened from "bindCard" or "bindFirstCard", the line under the PIN
			// and the spacer are hidden; other sources show the spacer.
			if (pageFrom.equals("bindCard")|| pageFrom.equals("bindFirstCard")) {
				lineBelowCardPwd.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
			}

		}

		// The listener callbacks are empty; the keypad only supplies input to the two SKEditText
		// fields registered below.
		keypad = new SecurityKeypad();
		keypad.setKeypadListner(new KeypadListner() {
			@Override
			public void onClick(int c) {
			}

			@Override
			public void onDelete(int pos) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onCancle() {
			}
		});
		keypad.addEditText(cvn2Edit);
		keypad.addEditText(cardPwdEdit);
		// Matches the three-character check that onClick applies to the CVN2.
		cvn2Edit.setPasswordLength(3);

		// Uses the intent's mobile number when Common.isPhoneNum accepts it, and otherwise
		// UserBasicInfo.MOBILE. If both are empty, the field stays blank.
		if (!TextUtils.isEmpty(mobile) && Common.isPhoneNum(mobile)) {
			phoneEdit.setText(mobile);
		} else if (!TextUtils.isEmpty(UserBasicInfo.MOBILE)) {
			phoneEdit.setText(UserBasicInfo.MOBILE);
		}

		// Registers this screen in the activityList inherited from BasicActivity.
		activityList.add(this);
	}

	/**
	 * Ticking enables the button whenever the phone field holds any text, whatever the other
	 * fields hold; onClick still validates everything before going on. Unticking always disables
	 * it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			String phoneNum = phoneEdit.getText().toString();
			if (!TextUtils.isEmpty(phoneNum)) {
				nextButton.setClickable(true);
				nextButton
						.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
			}

		} else {
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.button_initail);
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view ID. Each of the four agreement buttons opens HelpActivity with its
		// own helpCode, and only when Common.isNetworkConnected reports a connection.
		int viewId = view.getId();
		if (viewId == R.id.uptl_return) {

			finish();
		} else if (viewId == R.id.ppplugin_input_cardinfo_agreement_btn) {
			if (Common.isNetworkConnected(InputCardInfoActivity.this, true)) {
				Intent intent = new Intent(InputCardInfoActivity.this, HelpActivity.class);
				intent.putExtra("helpCode", 104);
				startActivity(intent);
			}

		} else if (viewId == R.id.ppplugin_input_cardinfo_quickpayagreement_btn) {
			if (Common.isNetworkConnected(InputCardInfoActivity.this, true)) {
				Intent intent = new Intent(InputCardInfoActivity.this, HelpActivity.class);
				intent.putExtra("helpCode", 105);
				startActivity(intent);
			}
		} else if (viewId == R.id.ppplugin_input_cardinfo_qmf_pay_agreement_btn) {
			if (Common.isNetworkConnected(InputCardInfoActivity.this, true)) {
				Intent intent = new Intent(InputCardInfoActivity.this, HelpActivity.class);
				intent.putExtra("helpCode", 106);
				startActivity(intent);
			}
		} else if (viewId == R.id.ppplugin_input_cardinfo_customer_equity_agreement_btn) {
			if (Common.isNetworkConnected(InputCardInfoActivity.this, true)) {
				Intent intent = new Intent(InputCardInfoActivity.this, HelpActivity.class);
				intent.putExtra("helpCode", 107);
				startActivity(intent);
			}
		} else if (viewId == R.id.ppplugin_input_cardinfo_validatetime_relative) {
			// The date picker has no day column. Confirming stores and shows the expiry;
			// cancelling leaves both unchanged.
			final CustomDatePicker datePicker = new CustomDatePicker(
					InputCardInfoActivity.this);
			datePicker.setDayOption(false);

			new AlertDialog.Builder(InputCardInfoActivity.this)
					.setTitle(
							getResources().getString(
									R.string.ppplugin_validtime_empty_prompt))
					.setView(datePicker)
					.setCancelable(true)
					.setPositiveButton(
							getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String year = datePicker.getYear() +"";
									// The picker's month is zero-based here, so 1 is added and the
									// result is padded to two digits.
									String month = (datePicker.getMonth()+1) +"";
									if(month.length()<2){
										month = "0"+month;
									}
									// Example: a year ending in "31" with month index 5 gives
									// "3106", and the label shows "06 / " followed by the full
									// year. Setting the label fires inputWatcher on the
									// credit-card path.
									cardExpire = year.substring(year.length() -2,year.length()) + month;
									validateTimeText.setText(month+" / "+datePicker.getYear());
									// 关闭对话框
									dialog.dismiss();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel), null)
					.show();
		} else if (viewId == R.id.ppplugin_verify_input_info_btn_next) {

			// Checks run in a fixed order and stop at the first failure with a toast: card-type
			// fields, ID number, phone, agreement, then network.
			if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
				if ("1".equals(expireRequired)
						&& TextUtils.isEmpty(validateTimeText.getText()
						.toString().trim())) {
					DialogUtil
							.showToast(
									InputCardInfoActivity.this,
									getResources()
											.getString(
													R.string.ppplugin_validtime_empty_prompt));
					return;

				}
				if ("1".equals(cvn2Required)) {
					if (TextUtils.isEmpty(cvn2Edit.getText().toString()
							.trim())) {
						DialogUtil
								.showToast(
										InputCardInfoActivity.this,
										getResources()
												.getString(
														R.string.ppplugin_cvn2_empty_prompt));
						return;
					} else if (cvn2Edit.getText().toString().length() != 3) {
						DialogUtil
								.showToast(
										InputCardInfoActivity.this,
										getResources()
												.getString(
														R.string.ppplugin_cvn2_length_error_prompt));
						return;
					}
				}
			} else {
				if ("1".equals(pinRequired)) {
					if (TextUtils.isEmpty(cardPwdEdit.getText().toString()
							.trim())) {
						DialogUtil
								.showToast(
										InputCardInfoActivity.this,
										getResources()
												.getString(
														R.string.ppplugin_pwd_empty_prompt));
						return;
					} else if (cardPwdEdit.getText().toString().length() != 6) {
						DialogUtil
								.showToast(
										InputCardInfoActivity.this,
										getResources()
												.getString(
														R.string.ppplugin_pwd_length_error_prompt));

						return;
					}
				}
			}

			// Spaces added by CardNumberWatcher are removed first. Common.verifyCertId returns a
			// non-empty string for a rejected number, and that is what this test relies on.
			if ("1".equals(certNoRequired)) {
				certNo = certIdEdit.getText().toString().trim().replace(" ", "");
				if (TextUtils.isEmpty(certNo)) {
					DialogUtil
							.showToast(
									InputCardInfoActivity.this,
									getResources()
											.getString(
													R.string.ppplugin_certno_empty_prompt));
					return;
				} else if (Common.verifyCertId(certNo).length() != 0) {
					DialogUtil
							.showToast(
									InputCardInfoActivity.this,
									getResources()
											.getString(
													R.string.ppplugin_certno_error_prompt));
					return;
				}
			}

			if("1".equals(phoneRequired)){

				// Spaces from the phone formatting are stripped before Common.isPhoneNum checks
				// the number.
				cardPhoneNum = phoneEdit.getText().toString().trim().replace(" ","");
				if(TextUtils.isEmpty(cardPhoneNum)){
					DialogUtil.showToast(InputCardInfoActivity.this, getResources().getString(R.string.ppplugin_cardphonenum_empty_prompt));
					return;
				}else if(!(Common.isPhoneNum(cardPhoneNum))){
					DialogUtil.showToast(InputCardInfoActivity.this, getResources().getString(R.string.ppplugin_cardphonenum_error_prompt));
					return;
				}
			}

			if (!agreementCheckBox.isChecked()) {
				DialogUtil
						.showToast(
								InputCardInfoActivity.this,
								getResources()
										.getString(
												R.string.ppplugin_notcheck_protocal_prompt));
				return;
			}

			// Without a reported connection, no request is sent and the method ends silently.
			if (!Common.isNetworkConnected(InputCardInfoActivity.this,true)) {
				return;
			}

			// Requests a random key and sends the keypad version with it. NetManager uses the SLOW
			// timeout and calls back onSuccess, onTimeout or onError.
			GetRandomKeyAction.Request getRandomKeyRequest=new GetRandomKeyAction.Request();
			getRandomKeyRequest.msgType="71000085";
			getRandomKeyRequest.keyboardVer=keypad.getVersion();

			NetManager.sendRequest(InputCardInfoActivity.this, getRandomKeyRequest, NetManager.TIMEOUT.SLOW,
					GetRandomKeyAction.Response.class, new NetCallback() {
						@Override
						public void onSuccess(Context context, BaseResponse response) {
							GetRandomKeyAction.Response getRandomKeyResponse=(GetRandomKeyAction.Response)response;
							keyId=getRandomKeyResponse.keyId;//存储keyId验证码之后用

							String keyData=getRandomKeyResponse.keyData;
							// Each secure field is encrypted with the returned keyData and keyId
							// only when it is required.
							if (!TextUtils.isEmpty(cvn2Required) && "1".equals(cvn2Required)) {
								creditCardCvn2=  cvn2Edit.getEncryptPassword(keyData,keyId);
							}

							if (!TextUtils.isEmpty(pinRequired) && "1".equals(pinRequired)) {
								debitCardPassword = cardPwdEdit.getEncryptPassword(keyData,keyId);
							}

							String encryptStr="";
							try {
								// The plain expiry is encrypted with Crypto.encrypt and the two
								// CipherConstants keys, then hex-encoded. When the expiry is not
								// required, encryptStr stays empty and an empty string is
								// forwarded.
								if ("1".equals(expireRequired)) {
									byte[] time = cardExpire.getBytes("UTF-8");
									encryptStr = ByteUtil.byteArray2HexString(
											Crypto.encrypt(time,
													CipherConstants.PRIMARY_KEY,
													CipherConstants.SECONDARY_KEY));
								}

							} catch (UnsupportedEncodingException e) {
								// If the encoding fails, the callback returns without starting the
								// next screen or showing a message.
								return;
							}

							// Forwards every collected and pass-through value; values for fields
							// that are not required may be null.
							Intent intent = new Intent(InputCardInfoActivity.this, VerifySmsCodeActivity.class);

							intent.putExtra("pageFrom",pageFrom);
							intent.putExtra("statusCode",statusCode);
							intent.putExtra("mobile", mobile);
							intent.putExtra("merchantUserId",merchantUserId);
							intent.putExtra("merchantId", merchantId);
							intent.putExtra("cardPhoneNum", cardPhoneNum);
							intent.putExtra("bankName",bankName);
							intent.putExtra("bankCode",bankCode);
							intent.putExtra("cardNum",cardNum);
							intent.putExtra("cardType",cardType);
							intent.putExtra("userName",userName);
							intent.putExtra("cardExpire",TextUtils.isEmpty(encryptStr)?"":encryptStr);
							intent.putExtra("creditCardCvn2",creditCardCvn2);
							intent.putExtra("debitCardPassword",debitCardPassword);
							intent.putExtra("certNo",certNo);
							intent.putExtra("keyId",keyId);
							intent.putExtra("key_cardBoundChannel",cardBoundChannel);
							intent.putExtra("signFlag",signFlag);
							intent.putExtra("umsOrderId",umsOrderId);
							intent.putExtra("appendMemo",appendMemo);
							intent.putExtra("timeOut", timeOut);

							startActivity(intent);
						}

						@Override
						public void onTimeout(Context context) {
							// A timeout or error only shows a toast. The user stays on this
							// screen, and tapping next again requests a new key.
							DialogUtil.showToast(context,context.getResources().getString(R.string.connect_timeout));
						}

						@Override
						public void onError(Context context, String retCode, String retMsg, BaseResponse payBaseResponse) {
							DialogUtil.showToast(context,retMsg);
						}
					});

		} else if (viewId == R.id.ppplugin_input_phone_clear_img) {

			// Clearing fires PhoneNumberWatcher, which hides this icon and disables the button
			// when the phone is required.
			phoneEdit.setText("");
		}
	}

	/**
	 * Shared watcher for the CVN2, expiry text and PIN. Only afterTextChanged acts, applying the
	 * same enable rule as the two formatting watchers without rewriting any text.
	 */
	TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {


			if("1".equals(phoneRequired)){

				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					phoneClearImage.setVisibility(View.GONE);

					nextButton.setClickable(false);
					nextButton.setBackgroundResource(R.drawable.button_initail);
					return;
				}else {
					phoneClearImage.setVisibility(View.VISIBLE);
				}
			}

			// Returns early once the button is enabled, or when everything is filled but the
			// agreement is unticked. Every other outcome ends in the disable lines below.
			if (!"1".equals(certNoRequired) || !TextUtils.isEmpty(certIdEdit.getText().toString().trim())) {
				if (!cardType.equals("1") && !cardType.equalsIgnoreCase("c")) {
					if (!"1".equals(pinRequired) || !TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
						if (agreementCheckBox.isChecked()) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
						}
						return;
					}
				} else {
					if ((!"1".equals(cvn2Required) || !TextUtils.isEmpty(cvn2Edit.getText().toString().trim()))
							&& (!"1".equals(expireRequired) || !TextUtils.isEmpty(validateTimeText.getText().toString().trim()))) {
						if (agreementCheckBox.isChecked()) {
							nextButton.setClickable(true);
							nextButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
						}
						return;
					}
				}
			}
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.button_initail);

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the secure-keypad fields when the screen is destroyed; the null checks skip
		// fields that were never assigned.
		if (null != cvn2Edit)
			cvn2Edit.clear();

		if (null != cardPwdEdit)
			cardPwdEdit.clear();
	}

}
