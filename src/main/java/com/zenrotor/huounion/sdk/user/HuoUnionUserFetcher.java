/*
 * Static relay between channel user plugins, the SDK server and the game's callback. Plugin
 * results are either posted to the main thread as task objects or handled directly. A successful
 * channel login in onLoginResult shows a progress dialog and calls auth, which stores the account
 * in the local database and sends transformLogin. onUserVerifySuccess then stores the session
 * token, user and SDK token, and may open a real-name page and stop there. Otherwise it opens
 * notice pages and calls notifyGameLoginSuccess, which starts the online log service;
 * onlineLogClose stops that service again on logout.
 */
package com.zenrotor.huounion.sdk.user;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.InnerSDK;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.Mem;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import com.zenrotor.huounion.sdk.domain.pojo.User;
import com.zenrotor.huounion.sdk.domain.pojo.UserDb;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.event.EventMannager;
import com.google.gson.Gson;
import com.zenrotor.huounion.sdk.plugin.IHuoUnionSDKCallback;
import retrofit2.Callback;
import com.zenrotor.huounion.sdk.service.OnlineService;
import com.zenrotor.huounion.sdk.user.database.UserDbManager;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.OnlineLogUtils;
import com.zenrotor.huounion.sdk.util.ReflectUtils;

import java.util.List;

/**
 * 用于sdk内部与用户相关的流程转发
 */

@NotProguard
public class HuoUnionUserFetcher {
	private static final String TAG = HuoUnionAppFetcher.class.getSimpleName();

	/**
	 * 账号操作结果，在主线程转发
	 *
	 * @param resultCode int
	 * @param msg   String
	 * @param isSwitched boolean
	 */
	public static void accountResult(int resultCode, String msg,
									 boolean isSwitched) {

		final Runnable task = new AccountResultTask(resultCode, msg);
		HuoUnionSDK.getInstance().runOnMainThread(task);
	}

	/**
	 * 账号操作成功，在主线程转发
	 *
	 * @param mem 用户信息
	 */
	public static void accountSuccess(Mem mem) {
		final Runnable task = new AccountSuccessTask(mem);
		HuoUnionSDK.getInstance().runOnMainThread(task);
	}

	/**
	 *  统一登录验证
	 */
	private static void auth(Mem mem, Callback<Result<User>> callback) {
		//保存到本地数据库，已有记录时使用记录中的账号密码
		UserDb user = new UserDb( mem.getSdkMemId(),mem.getHUsername(),mem.getHPassword(),HuoUnionSDK.getInstance().getCurrentPlatform()+"" );
		UserDb t = UserDbManager.getInstance().saveUser(user);
		// A returned record replaces mem's username and password, so the server receives the
		// stored credentials rather than the plugin's.
		if(t!=null){
			mem.setHUsername(t.getH_username());
			mem.setHPassword(t.getH_password());
		}
		LogUtils.e("auth:",mem);

		// Asynchronous; the outcome arrives in the given callback.
		NetworkApi.getInstance().transformLogin(mem).enqueue(callback);
	}

	/**
	 *    游戏登录成功回调用户
	 */
	public static void notifyGameLoginSuccess() {
		IHuoUnionSDKCallback gamecallback = HuoUnionSDK.getInstance()
				.getGameCallback();
		// With no game callback registered, the online log service is not started and the game
		// does not hear of the login.
		if (gamecallback != null) {

			//登录成功开启上报服务
			onlineLogStart();

			gamecallback.onLoginSuccess(HuoUnionSDK.getInstance()
					.getSdkToken());
		}
	}

	/**
	 *      登录结果回调
	 * @param resultCode   结果码：1成功，0取消，其他为失败
	 * @param msg          渠道返回的提示信息
	 * @param user         登录成功用户信息
	 */
	public static void onLoginResult(int resultCode, String msg, Mem user) {
		// On success user must be non-null, because its SDK member id is read for the verify
		// callback.
		if (resultCode == 1) {
			//显示加载框
			InnerSDK.getInstance().showProgressDialog();
			//统一账号授权
			auth(user,new UserVerifyCallback(user.getSdkMemId()));

			// The login event ends as successful once the request is queued, before the server has
			// verified it; the dialog is hidden later by onUserVerifySuccess or onUserVerifyError.
			EventMannager.getInstance().endEvent(EventMannager.EVENT_LOGIN,true,new Gson().toJson(user));
		} else {
			final IHuoUnionSDKCallback gamecallback = HuoUnionSDK
					.getInstance().getGameCallback();
			if (gamecallback != null) {
				// Code 0 is reported as a cancel with 0. Any other failure is logged and reported
				// as -1; for example, code 3 gives onLoginFail(-1, ...) plus a failed login event
				// with "code=3msg=...". All of this is skipped when no game callback is set.
				if (resultCode == 0) {
					gamecallback.onLoginFail(0, "登录被取消");
				} else  {
 					Log.e(TAG, "login fail code=" + resultCode
 							+ " msg=" + msg);
 					gamecallback.onLoginFail(-1,"登录失败");
					EventMannager.getInstance().endEvent(EventMannager.EVENT_LOGIN,false,
							new StringBuffer().append("code=").append(resultCode).append("msg=").append( msg).toString());
				}
			}
		}
	}

	/**
	 *      退出操作结果回调
	 * @param logoutCode  退出结果码
	 */
	public static void onLogoutFinished(int logoutCode) {
		final Runnable task = new LogoutFinishedTask(logoutCode);
		HuoUnionSDK.getInstance().runOnMainThread(task);
	}

	/**
	 *      角色信息上报的结果回调
	 */
	@Deprecated
	public static void onSubmitRoleEventResult() { //遗弃方法
		final Runnable task = new DeprecatedSubmitRoleEventResultTask();
		HuoUnionSDK.getInstance().runOnMainThread(task);
	}
	/**
	 *     角色信息上报的结果回调
	 * @param resultCode  结果码
	 * @param msg  提示语
	 */
	public static void onSubmitRoleEventResult(int resultCode, String msg) {
		final Runnable task = new SubmitRoleEventResultTask(resultCode, msg);
		HuoUnionSDK.getInstance().runOnMainThread(task);
	}

	/**
	 *  SDK登录验证失败回调
	 * @param user        验证结果
	 */
	static void onUserVerifyError(final Result<User> user) {
		// Hides the dialog and clears the SDK token before reporting, so a failed verify leaves no
		// token behind.
		InnerSDK.getInstance().hideProgressDialog();
		HuoUnionSDK.getInstance().setSdkToken(null);
		final IHuoUnionSDKCallback gamecallback = HuoUnionSDK
				.getInstance().getGameCallback();
		// The server's own code and message go to the game; a null result reports nothing.
		if (gamecallback != null && user!=null) {

			gamecallback.onLoginFail(user.code, user.msg );
		}
	}

	/** SDK登录验证成功回调
	 * @param channelMem_id     渠道用户id
	 * @param user        User
	 */
	public static void onUserVerifySuccess(String channelMem_id, User user) {
		LogUtils.i("login user=" + user);

		UserToken userToken = new UserToken();
		userToken.cp_mem_id = user.cp_mem_id;
		userToken.cp_user_token = user.cp_user_token;

		//刷新会话token
		if(!TextUtils.isEmpty(user.token)){
			HuoUnionSDK.getInstance().setToken(user.token);
		}

		// Channel id precedence is the server's channel_mem_id, then sdk_ext.openid (also written
		// back into user), else the argument; for example, an empty channel_mem_id with openid
		// "o1" gives "o1".
		if(user.getChannel_mem_id() != null && !TextUtils.isEmpty(user.getChannel_mem_id())){
			channelMem_id = user.getChannel_mem_id();
		}else if(user.getSdk_ext() != null && !TextUtils.isEmpty(user.getSdk_ext().openid)){
			channelMem_id = user.getSdk_ext().openid;
			user.setChannel_mem_id(channelMem_id);
		}

		//保存账号到本地数据库
		UserDb userDb = new UserDb( channelMem_id,user.h_username,user.h_password,HuoUnionSDK.getInstance().getCurrentPlatform()+"" );
		// The account is saved under the resolved channel id, not the SDK member id that auth
		// used.
		UserDbManager.getInstance().saveUser(userDb);

		InnerSDK.getInstance().hideProgressDialog();

		// Token and user are stored before the real-name check, so they are set even when that
		// branch returns early.
		HuoUnionSDK.getInstance().setSdkToken(userToken);

		HuoUnionSDK.getInstance().setUser(user);

		//实名认证信息：需要实名时打开认证页面并结束本流程
		User.InnerAuthInfo authInfo = user.auth_info;
		// The auth page opens only when auth info exists, need_auth is not 1 and a URL is present;
		// for example, need_auth 1 continues on to notices and login success.
		if (null == authInfo || authInfo.need_auth == 1 || TextUtils.isEmpty(authInfo.url)) {

			//is_auth 为 2 时把实名信息带给游戏
			User.InnerAuthInfo authInfo1 = user.auth_info;
			// An is_auth value of 2 attaches birthday, name and id card to the token the game
			// receives.
			if (null != authInfo1 && authInfo1.is_auth == 2) {
				userToken.authInfo = new UserToken.AuthInfo(authInfo1.is_auth == 2? true:false,
						authInfo1.birthday, authInfo1.real_name, authInfo1.id_card);
			}
		}else {
			try {
				ReflectUtils.reflect("com.zenrotor.huounion.sdk.ui.RKLlqActivity")
						.method("start", AppContextHelper.application(), "实名认证", user.auth_info.url, 3, 1, false);
				// Returning here skips the notices and notifyGameLoginSuccess; if the reflective
				// call throws, the flow falls through and continues.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//公告
		String url = "";
		if (!TextUtils.isEmpty(user.getNotice_url())) { //单公告
			try {
				url = user.getNotice_url();
				LogUtils.i("单公告=" + url);
				ReflectUtils.reflect("com.zenrotor.huounion.sdk.ui.RKLlqActivity")
						.method("start", AppContextHelper.application(), "公告", url, 3, 1, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<String> urls = user.getNotice_url_list();
		if (urls != null && !urls.isEmpty()) { //多公告
			LogUtils.i("多公告");
			// One try wraps the whole loop, so an exception on any entry stops the remaining
			// notices.
			try {
				for (int i = 0; i < urls.size(); i++) {
					if (!urls.get(i).equals(url)) {
						LogUtils.i(i + "公告=" + urls.get(i));
						ReflectUtils.reflect("com.zenrotor.huounion.sdk.ui.RKLlqActivity")
								.method("start", AppContextHelper.application(), "公告", urls.get(i), 3, 1, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//游戏登录成功
		notifyGameLoginSuccess();

	}

	/**实名回调
	 *
	 * @param user  用户信息
	 */
	public static void realNameResult(Mem user) {
		HuoUnionSDK.getInstance().runOnMainThread(new RealNameResultTask(user));
	}

	/**测试登录
	 *
	 * @param callback
	 */
	public static void testLogin(Callback<Result<User>> callback) {
		// Calls the test endpoint directly, without the local database or progress dialog that
		// auth uses.
		NetworkApi.getInstance().testUserLogin().enqueue(callback);
	}

	/**
	 * 关闭在线日志
	 */
	public static void onlineLogClose() {
		final Activity context = HuoUnionSDK.getInstance().getContext();
		// Without a current Activity, nothing is stopped.
		if (context != null) {
			OnlineLogUtils.stopPollingService(context, OnlineService.class,
					"com.zenrotor.huounion.sdk.action.startOnlineService");

		}

	}

	static void onlineLogStart() {

		//在线日志,需要有context
		if (HuoUnionAppFetcher.isOnlineLogNeeded) {

			final Activity context = HuoUnionSDK.getInstance().getContext();
			if (context != null) {
				int heartTime = HuoUnionAppFetcher.heart_time;
				if (heartTime > 0) {
					OnlineLogUtils.startPollingService(context, heartTime,
							OnlineService.class,
							"com.zenrotor.huounion.sdk.action.startOnlineService");
				}
			}
		}
	}
}
