/*
 * Runs the login request for the login dialogs: userLogin checks the input, builds the request
 * body and sends it, and onRequestResult hands the reply for the "user/login" url back to the
 * attached view as receiveUserLogin(code, result).
 */
package com.dornebex.login;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.util.ParamsUtil;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

/**
 * 登陆的Presenter，用于查询登陆界面相关
 */

public class LoginPresenter extends BasePresenter<LoginView> {
	
	private LoginModel loginModel;
	
	public LoginPresenter(){
		loginModel = new LoginModelImpl();
	}

	@Override
	protected void onRequestResult(String url, int code, String result, String extra) {
		// Replies for any other url are ignored, and nothing is delivered when no view is
		// attached.
		if(url.equals("user/login")){
			if(getView() != null){
				getView().receiveUserLogin(code, result);
			}
		}
	}


	/**
	 * 用户登录
	 * @param context
	 * @param account
	 * @param password
	 */
	public void userLogin(Context context,String account,String password){
		// When canRequest returns false, nothing is sent and no message is shown.
		if(!canRequest(context)){
			return;
		}
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,"shsdk_account_pwd_login_null")));
		}else{
			// The IMEI is stored in SDKSettings before the parameters are built, so it is sent
			// along with gameId, channelId, the platform "android" and version.
			SDKSettings.imei = Utils.getImei(context);
			String data = ParamsUtil.getRegisterAndLoginParams(null,
					new String[]{account,password},
					new String[] { SDKSettings.gameId,SDKSettings.channelId, SDKSettings.imei, "android",
							SDKSettings.version },true);
			sendRequest(loginModel.userLogin(data),context.getString(ResourceUtil.getStringId(context,"shsdk_login_ing")));
		}
	}

}
