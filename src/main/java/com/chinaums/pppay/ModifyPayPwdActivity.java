/*
 * Changes the payment password: three secure keypad fields take the old, new and confirmation
 * passwords, and the confirm button checks them and runs two chained network calls. The first call
 * fetches a one-time key and key id, which each field uses to encrypt its own content. The second
 * sends the three ciphers with the user's identifiers and reports the outcome with a toast. A
 * shared TextWatcher switches the button's look and clickability as fields fill, and the keypad is
 * opened in onCreate and released in onDestroy.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.ModifyPayPwdAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

public class ModifyPayPwdActivity extends BasicActivity implements View.OnClickListener {
	
	private TextView titleView;
	private ImageView returnView;
	SKEditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
	private Button confirmButton;
	private SecurityKeypad keypad = null;
	/**
	 * Ciphers of the three fields, filled only inside the key response callback just before they
	 * are sent.
	 */
	String encryptedOldPwd, encryptedNewPwd, encryptedConfirmPwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_paypwd);
		
		titleView = findViewById(R.id.uptl_title);
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setText(R.string.ppplugin_modifypwd_prompt);
		
		returnView = findViewById(R.id.uptl_return);
		returnView.setVisibility(View.VISIBLE);
		oldPwdEdit = findViewById(R.id.ppplugin_modifypwd_old_edit);
		newPwdEdit = findViewById(R.id.ppplugin_modifypwd_new_edit);
		confirmPwdEdit = findViewById(R.id.ppplugin_modifypwd_confirm_edit);
		confirmButton = findViewById(R.id.ppplugin_modifypwd_btn_confirm);
		
		returnView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		// The button starts inactive; textWatcher enables it once all three fields hold text.
		confirmButton.setClickable(false);
		confirmButton.setBackgroundResource(R.drawable.button_initail);
		
		keypad = new SecurityKeypad();
		// The keypad callbacks are left empty; input reaches the fields directly and is read from
		// them on confirm.
		keypad.setKeypadListner(new KeypadListner() {

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onDelete(int index) {
				
			}

			@Override
			public void onClick(int index) {
				
			}

			@Override
			public void onCancle() {
				
			}		
		});
		keypad.addEditText(oldPwdEdit);
		keypad.addEditText(newPwdEdit);
		keypad.addEditText(confirmPwdEdit);
		keypad.openKeyPad(this);
		
		// The watcher is attached to all three fields, so a change in any re-evaluates the button.
		oldPwdEdit.addTextChangedListener(textWatcher);
		newPwdEdit.addTextChangedListener(textWatcher);
		confirmPwdEdit.addTextChangedListener(textWatcher);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		keypad.releaseKeyPad();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.uptl_return){
			finish();
		}else if(id == R.id.ppplugin_modifypwd_btn_confirm){
			String oldPwd = oldPwdEdit.getText().toString();
			String newPwd = newPwdEdit.getText().toString();
			String conPwd = confirmPwdEdit.getText().toString();
			String msg = null;
			// Fields are checked in the order old, new, confirm, and only the first failure is
			// shown. Each must be exactly six characters, so a five-character new password, for
			// example, gives the new-password length message.
			if(TextUtils.isEmpty(oldPwd)){
				msg = getResources().getString(R.string.ppplugin_modifypwd_old_empty);
			}else if(oldPwd.length()!=6){
				msg = getResources().getString(R.string.ppplugin_modifypwd_old_inputwrong);
			}else if(TextUtils.isEmpty(newPwd)){	
				msg = getResources().getString(R.string.ppplugin_modifypwd_new_empty);
			}else if(newPwd.length()!=6){
				msg = getResources().getString(R.string.ppplugin_modifypwd_new_inputwrong);
			}else if(TextUtils.isEmpty(conPwd)){
				msg = getResources().getString(R.string.ppplugin_modifypwd_confirm_empty);
			}else if(conPwd.length()!=6){
				msg = getResources().getString(R.string.ppplugin_modifypwd_confirm_inputwrong);
			}else{
				// A fresh key is requested on every confirm, with the keypad version included. The
				// ciphers below only make sense together with the keyId it returns, which is why
				// keyId travels in the second request.
				GetRandomKeyAction.Request request = new GetRandomKeyAction.Request();
				request.msgType = "71000085";
				request.keyboardVer = keypad.getVersion();
				NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new NetCallback() {
					@Override
					public void onSuccess(Context context, BaseResponse response) {
						String keyId = ((GetRandomKeyAction.Response)response).keyId;
						String key = ((GetRandomKeyAction.Response)response).keyData;
						encryptedOldPwd = oldPwdEdit.getEncryptPassword(key, keyId);
						encryptedNewPwd = newPwdEdit.getEncryptPassword(key, keyId);
						encryptedConfirmPwd = confirmPwdEdit.getEncryptPassword(key, keyId);
						
						ModifyPayPwdAction.Request request = new ModifyPayPwdAction.Request();
						request.msgType = "71000089";
						request.keyId = keyId;
						// Customer id and account number come from static fields of UserBasicInfo,
						// so they must already be set by the time this screen is confirmed.
						request.customerId = UserBasicInfo.USRSYSID;
						request.accountNo = UserBasicInfo.ACCOUNTNO;
						request.acctType = "101";
						request.acctCipher = encryptedOldPwd;
						request.newAcctCipher = encryptedNewPwd;
						request.confirmAcctCipher = encryptedConfirmPwd;

						NetManager.sendRequest(ModifyPayPwdActivity.this, request, NetManager.TIMEOUT.VERY_SLOW,
								ModifyPayPwdAction.Response.class, new NetCallback() {
									@Override
									public void onSuccess(Context context, BaseResponse response) {
										ModifyPayPwdAction.Response muscResponse = (ModifyPayPwdAction.Response) response;
										// Only errCode "0000" counts as success and closes the
										// screen; any other code shows the server's errInfo and
										// keeps the fields for another try.
										if (muscResponse.errCode.equals("0000")) {
											DialogUtil.showToast(context, getResources().getString(R.string.ppplugin_modifypaypwd_ok));
											finish();
										} else {
											DialogUtil.showToast(context, muscResponse.errInfo);
										}
									}

									// Errors and timeouts in either call only show a toast;
									// nothing is retried and the screen stays open.
									@Override
									public void onError(Context context, String errCode, String errMsg, BaseResponse response) {
										DialogUtil.showToast(context, errMsg);
									}

									@Override
									public void onTimeout(Context context) {
										DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
									}
								});
					}

					@Override
					public void onError(Context context, String errCode, String errMsg, BaseResponse response) {
						DialogUtil.showToast(context, errMsg);
					}

					@Override
					public void onTimeout(Context context) {
						DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
					}
				});
				// Returning here skips the toast below, which is reached only when msg holds a
				// validation message.
				return;
			}
			DialogUtil.showToast(this, msg);
		}		
	}
	
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String oldPwd = ModifyPayPwdActivity.this.oldPwdEdit.getText().toString().trim();
			String newPwd = ModifyPayPwdActivity.this.newPwdEdit.getText().toString().trim();
			String confirmPwd = ModifyPayPwdActivity.this.confirmPwdEdit.getText().toString().trim();			
			if(!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)){				
				confirmButton.setClickable(true);	
				confirmButton.setBackgroundResource(R.drawable.bg_shape_btn_rounded_rect_red_selector);
			}else{
				confirmButton.setClickable(false);
				confirmButton.setBackgroundResource(R.drawable.button_initail);
			}
		}
	};
}
