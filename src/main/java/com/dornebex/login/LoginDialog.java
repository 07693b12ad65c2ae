/*
 * Shows the account login dialog: it fills the name and password fields from the "deepsea"
 * preferences, handles clicks on its buttons, and hands each login to LoginPresenter, whose reply
 * comes back through receiveUserLogin. A successful reply sets the SDKSettings uid and token and
 * starts the under-age check; that check's callback then saves the credentials to preferences and
 * to the user table, dismisses the dialog and reports success to the SDK callback. A failed reply
 * shows a toast and reports failure. The password field is shared by the click handler, the
 * paste-token path and the save step, so the stored password is whichever one was last sent for
 * login. The back key asks the SDK whether to quit the game.
 */
package com.dornebex.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.usercenter.CustomerServiceDialog;
import com.dornebex.usercenter.FindPwdDialog;
import com.dornebex.usercenter.ModifyPwdDialog;
import com.dornebex.usercenter.NoticeDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ScreenShotUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.UserDbHelper;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ContentViewHelper;
import com.dornebex.util.widget.MarqueTextView;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ui.manager.DialogViewManager;
import sdk.ui.register.AccountRegisterDialog;
import sdk.ui.register.PhoneRegisterDialog;
import sdk.ui.underage.UnderAgeCallback;
import sdk.ui.underage.UnderAgeManager;

/**
 * 登录界面
 */
public class LoginDialog extends BaseDialog<LoginView, LoginPresenter>
		implements LoginView, View.OnClickListener {
	/**
	 * Holds the account name; it is filled from preferences in initView and from the account list
	 * when an item is picked.
	 */
	private EditText usernameEdit; // 用户名输入框
	/**
	 * pwd_edit and passwordField (next line) are looked up with the same id "pwd_edit"; pwd_edit
	 * is used for reading and setting text, passwordField for the show/hide transformation.
	 */
	private EditText pwd_edit;
	private EditText passwordField ;

	private ListView accountListView; // 账号下拉列表View

	private ImageView dropDownButton; // 下拉菜单箭头图片
	private ImageView showPasswordButton;
	private TextView listTipText;
	private AccountAdapter accountAdapter;
	/**
	 * True while either the account list or its tip text is shown; the down_btn click flips it and
	 * an item click resets it to false.
	 */
	private boolean accountListOpen = false; // 帐号列表是否打开

	/**
	 * Tracks the down_btn1 toggle; it starts false, so the first click reveals the password.
	 */
	private boolean passwordVisible = false ;

	private UnderAgeManager underAgeHelper;

	/**
	 * Both start from preferences in initView; password is overwritten on every login click, and
	 * that value is what receiveUserLogin saves.
	 */
	private String savedUsername, password;
	private String username;

	private AdvertiseManager advertiseManager = null;

	public LoginDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "sh_dialog"));
	}

	/**
	 * 保存用户记录到数据库
	 */
	private void saveUserToDb(String name,String pwd,String time,String realname) {
		UserDbHelper user = new UserDbHelper(getViewContext());
		// Deleting by name before inserting replaces any earlier row for this account instead of
		// adding a second one. escapeSql doubles quotes, so a name O'Neil is written as 'O''Neil';
		// a null argument stays null and concatenates into the statement as 'null'.
		String delSql = "delete from user where name = '" + escapeSql(name) + "'";
		String newSql = "insert into user(name,pwd,time,realname) values('"
				+escapeSql(name)
				+ "','"+escapeSql(pwd)
				+ "','"+escapeSql(time)
				+ "','"+escapeSql(realname)
				+ "')";
		user.executeSql(delSql);
		user.executeSql(newSql);
	}

	// 转义单引号，避免拼接的SQL出错或被注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected LoginPresenter createPresenter() {
		return new LoginPresenter();
	}

	@Override
	protected void initView(ContentViewHelper contentViewHelper) {
		// Every view is found by resource name through ResourceUtil, so the sh_login_dialog layout
		// must define each of these ids.
		Button btn_reg = (Button) contentViewHelper.getView(ResourceUtil
				.getId(getViewContext(), "reg_btn"));
		usernameEdit = (EditText) contentViewHelper.getView(ResourceUtil
				.getId(getViewContext(), "user_edit"));
		accountListView = (ListView) contentViewHelper.getView(ResourceUtil
				.getId(getViewContext(), "account_listview"));
		dropDownButton = (ImageView) contentViewHelper.getView(ResourceUtil
				.getId(getViewContext(), "down_btn"));
		pwd_edit = (EditText) contentViewHelper.getView(ResourceUtil
				.getId(getViewContext(), "pwd_edit"));
		Button forgetPwd_text = (Button) contentViewHelper
				.getView(ResourceUtil.getId(getViewContext(), "forget_text"));
		Button bt_customer_service = (Button)contentViewHelper
				.getView(ResourceUtil.getId(getViewContext(), "bt_customer_service"));
		listTipText = (TextView) contentViewHelper.getView(ResourceUtil.getId(getViewContext(), "list_text"));
		MarqueTextView marqueeTv = (MarqueTextView) contentViewHelper.getView(ResourceUtil.getId(getViewContext(), "mtv_lb"));
		showPasswordButton = (ImageView)contentViewHelper.getView(ResourceUtil.getId(getViewContext(), "down_btn1"));
		passwordField = (EditText)contentViewHelper
				.getView(ResourceUtil.getId(getViewContext(), "pwd_edit"));

		SharedPreferences sp = getViewContext().getSharedPreferences("deepsea",
				Context.MODE_PRIVATE);
		// Empty strings are the defaults when nothing has been saved yet, so both fields start
		// blank on first use.
		savedUsername = sp.getString("username", "");
		password = sp.getString("password", "");
		// With phone registration the register button gets the phone register text and the rounded
		// button background; otherwise the layout's own text and background stay.
		if (SDKSettings.isPhoneRegister) {
			btn_reg.setText(getViewContext().getString(
							ResourceUtil.getStringId(getViewContext(),
									"sh_phone_register")));
			btn_reg.setBackgroundResource(ResourceUtil.getDrawableId(
					getViewContext(), "sh_radius_rect_btn"));
		}

		if (!SDKSettings.isShowLogo) {
			contentViewHelper.setInVisible(ResourceUtil.getId(getViewContext(),
					"iv_logo"));
		}
		// The marquee is hidden when lb_title is empty; otherwise it shows lb_content, not the
		// title, and a tap opens NoticeDialog through onClick.
		if(SDKSettings.lb_title.equals("")){
			marqueeTv.setVisibility(View.GONE);
		}else{
			marqueeTv.setText(SDKSettings.lb_content);
			marqueeTv.setOnClickListener(this);
		}

		if(!SDKSettings.isShowKF){
			bt_customer_service.setVisibility(View.GONE);
		}
		usernameEdit.setText(savedUsername);
		pwd_edit.setText(password);
		//判断是否是粘贴token激活
		if (Utils.getSharedPreferencesBoolean(getViewContext(),"deepsea", "pasteLoginToken")) {
			passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			Message msg = Message.obtain();
			// This Handler is bound to the looper of the thread running initView, so handleMessage
			// runs on that thread after the 300 ms delay.
			Handler delayHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(ScreenShotUtil.shotByDialog(getViewContext(), getDialogView())) {
						ToastUtil.show(getViewContext(),
								getViewContext().getString(
										ResourceUtil.getStringId(getViewContext(), "shsdk_regist_suc_screen")));
					}
					presenter.userLogin(getViewContext(),savedUsername,password);
				}
			};
			delayHandler.sendMessageDelayed(msg, 300);
		}
		// 忘记密码下划线
		forgetPwd_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		forgetPwd_text.getPaint().setAntiAlias(true);
		//客服
		bt_customer_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		bt_customer_service.getPaint().setAntiAlias(true);

		// The adapter gets listTipText and exposes accountList, which both the item click and the
		// drop-down toggle read directly; position indexes that list.
		accountAdapter = new AccountAdapter(listTipText,getViewContext());
		accountListView.setAdapter(accountAdapter);
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long itemId) {
						// Picking an account copies its stored name and password into the fields
						// and closes the list with the same steps the drop-down toggle uses.
						usernameEdit.setText(accountAdapter.accountList.get(position).name);
						pwd_edit.setText(accountAdapter.accountList.get(position).password);
						accountListView.setVisibility(View.GONE);
						listTipText.setVisibility(View.GONE);
						accountListOpen = false;
						dropDownButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(),"sh_down_account"));
					}
				});

		// 登录按钮
		contentViewHelper.setOnClickListener(
				ResourceUtil.getId(getViewContext(), "enter_btn"),
				this);

		// 用户中心按钮
		contentViewHelper.setOnClickListener(ResourceUtil.getId(
				getViewContext(), "usercenter_btn"),
				this);

		showPasswordButton.setOnClickListener(this);
		// 下拉按钮
		dropDownButton.setOnClickListener(this);
		// 注册
		btn_reg.setOnClickListener(this);
		// 忘记密码
		forgetPwd_text.setOnClickListener(this);
		//客服
		bt_customer_service.setOnClickListener(this);

		// Together with the key listener below, this means the back key never just closes the
		// dialog; it only starts the exit flow.
		setCancelable(false);
		// 点击Dialog外不让Dialog消失
		setCanceledOnTouchOutside(false);
		// 按返回键退出游戏
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the key-up of back is handled and consumed; key-down returns false. The
				// exit callback dismisses the dialog and ends the process with System.exit(0) only
				// when isExit is true.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

					SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
						@Override
						public void onExit(boolean isExit) {
							if (isExit) {
								dismissDialogView();
								System.exit(0);
							}
						}
					});
					return true;
				}
				return false;
			}
		});

		 // The manager is fetched here and fetched again in receiveUserLogin before each under-age
		 // check.
		 underAgeHelper = UnderAgeManager.getInstance((Activity)getViewContext());
	}

	
	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(this.getViewContext(), "sh_login_dialog");
	}

	@Override
	public void onClick(View view) {
		// The clicked id is compared with each resolved resource id in turn; an id that matches
		// none does nothing.
		int viewId = view.getId();
		if (viewId == ResourceUtil.getId(getViewContext(), "enter_btn")) {
			username = usernameEdit.getText().toString();
			password = pwd_edit.getText().toString();
			// The fields are read at click time, and the password is kept in the field so the
			// success path can save the value that was actually sent.
			presenter.userLogin(getViewContext(), username, password);
		}  else if (viewId == ResourceUtil.getId(getViewContext(), "reg_btn")) {
			// 跳转到注册界面

			if (SDKSettings.isPhoneRegister) {
					// Both register branches open a register dialog and then dismiss this one; the
					// user center, forgot password, customer service and notice branches open
					// their dialog without dismissing the login dialog.
					DialogViewManager.getInstance().startDialogView(getViewContext(), PhoneRegisterDialog.class);
					this.dismissDialogView();
			} else {
				DialogViewManager.getInstance().startDialogView(getViewContext(), AccountRegisterDialog.class);
				this.dismissDialogView();
			}
		} else if (viewId == ResourceUtil.getId(getViewContext(), "usercenter_btn")) {
			// 打开用户中心界面
			DialogViewManager.getInstance().startDialogView(getViewContext(),ModifyPwdDialog.class);
		} else if (viewId == ResourceUtil.getId(getViewContext(), "down_btn")) {
			// 当点击下拉按钮时
			if (!accountListOpen) { // 打开下拉列表
				dropDownButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(),"sh_account_up"));
				// With an empty accountList the tip text is shown instead of the list, and
				// accountListOpen still becomes true, so the next click closes it.
				if(accountAdapter.accountList.size()==0){
					listTipText.setVisibility(View.VISIBLE);
				}else{
					accountListView.setVisibility(View.VISIBLE);
					listTipText.setVisibility(View.GONE);
				}
				accountListOpen = true;
			} else { // 关闭下拉列表
				dropDownButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(),"sh_down_account"));
				accountListView.setVisibility(View.GONE);
				listTipText.setVisibility(View.GONE);
				accountListOpen = false;
				dropDownButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(),"sh_down_account"));
			}
		} else if (viewId == ResourceUtil.getId(getViewContext(),
				"forget_text")) {
			// 忘记密码按钮
			DialogViewManager.getInstance()
					.startDialogView(getViewContext(), FindPwdDialog.class);
		} else if (viewId == ResourceUtil.getId(getViewContext(), "bt_customer_service")) {
			 // 客服
			DialogViewManager.getInstance().startDialogView(getViewContext(), CustomerServiceDialog.class);
		} else if(viewId ==ResourceUtil.getId(getViewContext(), "down_btn1")){
			if (!passwordVisible) {
				passwordVisible = true;
				// HideReturnsTransformationMethod shows the characters;
				// PasswordTransformationMethod in the other branch masks them again.
				passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPasswordButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "sh_show_pwd"));
			}else{
				passwordVisible = false;
				passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPasswordButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "sh_hide_pwd"));
			}
		}else if(viewId==ResourceUtil.getId(getViewContext(),"mtv_lb")){
			DialogViewManager.getInstance()
					.startDialogView(getViewContext(),NoticeDialog.class);
		}
	}

	@Override
	public void receiveUserLogin(int code, String message) {
		SHLog.i("receiveUserLogin==code==" + code);
		// Code 0 means success, and message is then the JSON body holding uid, tokenid and uname;
		// for any other code the message is treated as display text.
		if (code == 0) {
			//登录成功，进行年龄判断
			try {
				// getString throws JSONException when a key is missing or the body is not JSON;
				// the catch only prints it, so in that case neither a success nor a failure report
				// reaches the SDK callback.
				JSONObject jsonObject = new JSONObject(message);
				String gamerId = jsonObject.getString("uid");
				final String timestamp = "" + System.currentTimeMillis();
				final String tokenId = jsonObject.getString("tokenid");
				final String uname = jsonObject.getString("uname");
				Boolean isRegister = jsonObject.optBoolean("is_register", false);
				// uid and token go into SDKSettings before the under-age request, which is then
				// called with SDKSettings.uid.
				SDKSettings.uid = gamerId;
				SDKSettings.token = tokenId;

				//判断年龄
				underAgeHelper = UnderAgeManager.getInstance((Activity)getViewContext());
				//查询年龄接口
				underAgeHelper.requestShowUnderAgeView(SDKSettings.uid, new UnderAgeCallback() {
					@Override
					public void isLoginLimit(boolean isLimit) {
							SDKEntry.getSdkInstance().logined = true;
							SharedPreferences sp = getViewContext().getSharedPreferences("deepsea",Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							// Preferences keep the server's uname together with the password last
							// sent, and isPush is set to "true"; commit writes synchronously
							// before the dialog is dismissed.
							edit.putString("username", uname);
							edit.putString("password", password);
							edit.putString("isPush","true");
							edit.commit();
							// The table row uses the same name and password, the current time in
							// milliseconds as text, and the realname value "1".
							saveUserToDb(uname, password, timestamp, "1");
							dismissDialogView();
						 	advertiseManager = AdvertiseManager.defaultManager(getViewContext());
							advertiseManager.login((Activity) getViewContext());
							// The game receives only uid and token, as a JSON object; a
							// JSONException from put is printed and the callback still fires with
							// whatever keys were added.
							JSONObject object = new JSONObject();
							try {
								object.put("uid",gamerId);
								object.put("token",tokenId);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true,object.toString());

					}
				},true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}else {
			// On failure the message goes both to a toast and to onLoginCallback(false, message),
			// and logined is reset to false.
			ToastUtil.show(getViewContext(), message);
			SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false,message);
			SDKEntry.getSdkInstance().logined = false;

		}
	}

}
