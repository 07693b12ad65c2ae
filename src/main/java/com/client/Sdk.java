/*
 * Wraps SDKEntry behind a lazily created singleton, so game code calls one object for init, login,
 * logout, pay, ads, shop, sharing, role upload and activity lifecycle hooks. init must run first,
 * because it stores the activity and SdkCallback and fetches sdkEntry, and every other method uses
 * these. Most game requests arrive as JSON strings that are parsed into SDK beans (GameRoleBean,
 * PayInfo, AdTypeInfo) before the matching SDKEntry call. Login, logout, payment and ad outcomes
 * come back asynchronously and are relayed to the game through the stored SdkCallback.
 */
package com.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.client.DownloadPicUtil.DownLoadPostHandler;
import com.client.DownloadPicUtil.NetServiceTask;
import com.client.DownloadPicUtil.PicUtil;
import com.client.sdk.Constants;
import com.client.util.ISharePicCallback;
import com.client.util.QrCodeShareUtil;
import com.dornebex.bean.AdTypeInfo;
import com.dornebex.bean.GameRoleBean;
import com.dornebex.bean.PayInfo;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.valnetro.mark.gameactivity.GameLoginDialog;
import com.videoadvertise.AdVideoCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static Sdk sdk = null;
	private static String TAG = "SHLog";
	private Activity act;
	private String uid;
	/**
	 * Set by init; the logout listener, the login, pay and ad callbacks all report through it, so
	 * it stays null until init has run.
	 */
	private SdkCallback callback;
	/**
	 * Fetched in init; every method other than getInstance dereferences it, so none of them can
	 * run before init.
	 */
	private SDKEntry sdkEntry;

	private AdTypeInfo adTypeInfo;

	private GameLoginDialog loginDialog;

	public static Sdk getInstance() {
		// Locking on the class stops two threads that call at the same time from each creating an
		// instance.
		synchronized (Sdk.class) {
			if (sdk == null)
				sdk = new Sdk();

		}
		return sdk;
	}

	protected Sdk() {

	}

	/**
	 * 退出
	 */
	public void exit() {
		Log.d(TAG, "sdk exit");
		// The process ends through System.exit(0) only when the SDK reports true; a false result
		// leaves the app running and calls nothing on SdkCallback.
		sdkEntry.exitGame(act, new ExitCallback() {
			@Override
			public void onExit(boolean isExit) {
				if (isExit) {
					System.exit(0);
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	public void init(final Activity act, final SdkCallback callback,
			final InitCallback initCallback) {
		Log.d(TAG, "sdk init");
		this.callback = callback;
		this.act = act;
		sdkEntry = SDKEntry.getSdkInstance();
		// initCallback goes straight to the SDK, so init results reach the caller there and not
		// through SdkCallback.onSdkInitCallback.
		sdkEntry.initSdk(this.act, initCallback, true);
		sdkEntry.sdkOnCreate(act);
		// Logout outcomes that the SDK reports are relayed as true or false with an empty message.
		sdkEntry.setSDKLogoutListener(act, new LogoutCallback() {
			@Override
			public void onLogoutFailed() {
				callback.onSdkLogoutCallback(false, "");
			}

			@Override
			public void onLogoutSuccess() {
				callback.onSdkLogoutCallback(true, "");
			}
		});
	}

	/**
	 * 登录
	 */
	public void login() {
		Log.d(TAG, "sdk login");
		sdkEntry.login(act, new LoginCallback() {

			@Override
			public void onLoginSuccess(int code, LoginResult result) {
				// Only code 0 counts as success; any other code on this path sends nothing to the
				// game.
				if (code == 0) {
					String token = result.getToken();
					uid = result.getUid();
					// Produces a string such as {"uid":"u1","token":"t1","ext":{}}, where ext is
					// always an empty object.
					JSONObject loginObj = new JSONObject();
					try {
						loginObj.put("uid", uid);
						loginObj.put("token", token);
						JSONObject extData = new JSONObject();
						loginObj.put("ext", extData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The global login flag is set before the game is notified, so the game sees
					// it already true inside its callback.
					Constants.isLoginedGame = true;
					callback.onSdkLoginCallback(true, loginObj.toString());
				}
			}

			@Override
			public void onLoginFailed(int code, String MSG) {
				// A failed login only shows a toast and does not call SdkCallback; onLoginError
				// below does nothing.
				Toast.makeText(act, "LoginFailed:" + "msg=" + MSG,
						Toast.LENGTH_LONG).show();

			}

			@Override
			public void onLoginError(String MSG) {

			}
		});

	}

	/**
	 * 注销
	 */
	public void logout() {
		Log.d(TAG, "sdk logout");
		// The result arrives later through the logout listener registered in init.
		sdkEntry.logOut();
	}

	/**
	 * activity回调方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This hook and the lifecycle hooks below each pass their arguments unchanged to the
		// matching SDKEntry method.
		sdkEntry.handleResult(requestCode, resultCode, data);

	}

	/**
	 * 屏幕横竖屏变换
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		sdkEntry.onConfigurationChanged(newConfig);

	}

	/**
	 * activity销毁
	 */
	public void onDestroy(Activity act) {
		sdkEntry.sdkOnDestroy(act);

	}

	/**
	 * activity
	 * 
	 * @param intent
	 */
	public void onNewIntent(Activity act, Intent intent) {
		sdkEntry.sdkOnNewIntent(act, intent);

	}

	/**
	 * activity
	 */
	public void onPause(Activity act) {
		sdkEntry.sdkOnPause(act);

	}

	/**
	 * activity
	 * 
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionsResult(Activity act, int requestCode,
			String[] permissions, int[] grantResults) {
		sdkEntry.onRequestPermissionsResult(act, requestCode, permissions,
				grantResults);

	}

	/**
	 * activity
	 */
	public void onRestart(Activity act) {
		sdkEntry.sdkOnRestart(act);

	}

	/**
	 * activity
	 */
	public void onResume(Activity act) {
		sdkEntry.sdkOnResume(act);

	}

	/**
	 * activity
	 */
	public void onStart(Activity act) {
		sdkEntry.sdkOnStart(act);

	}

	/**
	 * activity
	 */
	public void onStop(Activity act) {
		sdkEntry.sdkOnStop(act);

	}

	/**
	 * 进入商店
	 */
	public void openShop(String MSG) {
		GameRoleBean roleBean = new GameRoleBean();
		String server_id, server_name, roleName, roleId, level, createRoleTime, hasGold, VIP, sword, ext;
		try {
			JSONObject json = new JSONObject(MSG);
			// getInt accepts a number or a numeric string, so 12 or "12" becomes "12"; anything
			// else throws and skips the setters below.
			server_id = json.getInt("serverId") + "";
			server_name = json.getString("serverName");
			roleName = json.getString("roleName");
			roleId = json.getString("roleId");
			level = json.getString("roleLevel");
			// Optional: a missing createTime yields "", and a missing rolePower yields "100".
			createRoleTime = json.optString("createTime");
			hasGold = json.getString("hasGold");
			VIP = json.getString("vipLevel");
			sword = json.optString("rolePower", "100");
			ext = "";

			// org.json getString throws on a missing key, so this replaces only a level that is
			// present but empty with "1".
			if (level == null || level.equals(""))
				level = "1";
			if (sword == null || ext.equals(""))
				ext = "1";
			roleBean.setRolename(roleName);
			roleBean.setLevel(level);
			roleBean.setServer_id(server_id);
			roleBean.setServer_name(server_name);
			roleBean.setHasGold(hasGold);
			roleBean.setVip(VIP);
			roleBean.setRoleCreateTime(createRoleTime);
			roleBean.setSword(sword);
			roleBean.setExt(ext);
			roleBean.setRoleid(roleId);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		sdkEntry.openShop(act, roleBean);
	}

	/**
	 * 支付
	 */
	public void pay(String MSG) {
		Log.d(TAG, "sdk pay" + MSG);
		String uid, roleId, roleName, roleLevel, serverId, serverName, orderNo, orderDesc, orderName, productName, payPrice, ext;
		// Starting every field at null means a parse error sends a PayInfo whose fields are all
		// null, while optString turns a missing key into "".
		uid = roleId = roleName = roleLevel = serverId = serverName = orderNo = orderDesc = orderName = productName = payPrice = ext = null;
		try {
			JSONObject json = new JSONObject(MSG);
			uid = json.optString("uid");
			roleId = json.optString("role_id");
			roleName = json.optString("role_name");
			roleLevel = json.optString("role_level");
			serverId = json.optString("server_id");
			serverName = json.optString("server_name");
			orderNo = json.optString("game_no");
			orderDesc = json.optString("order_desc");
			orderName = json.optString("order_name");
			productName = json.optString("product_name");
			// The amount is passed on as the raw string, with no numeric check.
			payPrice = json.optString("pay_money");
			ext = json.optString("ext");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PayInfo info = new PayInfo();

		info.setUid(uid);
		info.setRole_id(roleId);
		info.setRole_name(roleName);
		info.setRole_level(roleLevel);
		info.setServer_id(serverId);
		info.setServer_name(serverName);
		info.setGame_no(orderNo);
		info.setPay_money(payPrice);
		info.setOrder_desc(orderDesc);
		info.setOrder_name(orderName);
		info.setProduct_name(productName);
		info.setExt(ext);

		// All three outcomes reach the game through onSdkPaymentCallback, with onPayError reported
		// as false like a failure; the SDK's numeric code is only logged.
		sdkEntry.pay(info, new PayCallback() {

			@Override
			public void onPaySuccess(int code, String MSG) {
				Log.d(TAG, "onPaySuccess :" + "code:" + code + "msg:" + MSG);
				callback.onSdkPaymentCallback(true, MSG);
			}

			@Override
			public void onPayFailed(int code, String MSG) {
				Log.d(TAG, "onPayFailed :" + MSG);
				callback.onSdkPaymentCallback(false, MSG);
			}

			@Override
			public void onPayError(String MSG) {
				Log.d(TAG, "onPayError :" + MSG);
				callback.onSdkPaymentCallback(false, MSG);
			}
		}, act);

	}

	/**
	 * 播放广告
	 */
	public void playAD(String Msg) {
		String type = "";
		String code = "";
		try {
			JSONObject obj = new JSONObject(Msg);
			type = obj.optString("type");
			// pos is the slot code that is put into the field chosen by type.
			code = obj.optString("pos");

			// Each call sets only its own slot, so a slot of an earlier call does not play
			// instead; an unknown type sets none and plays nothing.
			adTypeInfo = new AdTypeInfo();
			if (type.equals("video")) {
				adTypeInfo.setVideo(code);
			} else if (type.equals("banner")) {
				adTypeInfo.setBanner(code);
			} else if (type.equals("screen")) {
				adTypeInfo.setInsert(code);
			}
			// Sits inside the try, so invalid JSON skips the ad entirely and the game gets no ad
			// callback.
			sdkEntry.playAd(act, adTypeInfo, new AdVideoCallback() {
				@Override
				public void onPlaySuccess(int i, String s) {
					Log.i(TAG, "ad+onPlaySuccess");
					callback.onSdkAdCallback(true, s);
				}

				@Override
				public void onPlayFail(int i, String s) {
					Log.i(TAG, "ad+onPlayFail");
					callback.onSdkAdCallback(false, s);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 分享
	 */
	public void share(String MSG) {
		Log.d(TAG, "sdk share" + MSG);
		String title = null;
		String desc = null;
		String link = null;
		String imgUrl = null;
		try {
			JSONObject json = new JSONObject(MSG);
			title = json.optString("title");
			desc = json.optString("desc");
			link = json.optString("link");
			imgUrl = json.optString("imgUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The QR branch needs a link that contains both "http" and "yqm_code"; any other link
		// shares the image downloaded from imgUrl.
		if (link.contains("http") && link.contains("yqm_code")) {
			Bitmap bitmap_logo = null;
			Bitmap bitmap_bg = null;
			Bitmap content_qr_bm = null;

			// try-with-resources closes both asset streams; if either asset fails to open or read,
			// the error is swallowed and the bitmaps not yet decoded stay null.
			try (java.io.InputStream logo = act.getAssets().open("sh_share_logo.png");
				 java.io.InputStream bg = act.getAssets().open("sh_share_bg.jpg")) {
				bitmap_logo = BitmapFactory.decodeStream(logo);
				bitmap_bg = BitmapFactory.decodeStream(bg);

			} catch (Exception e) {
			}

			// Encodes the link as a 250-pixel QR code with the logo bitmap passed in, then merges
			// it onto the background image.
			content_qr_bm = QrCodeShareUtil.createQRCodeWithLogo(link, 250,
					bitmap_logo);
			final Bitmap sharePic = QrCodeShareUtil.mergeBitmap(bitmap_bg, content_qr_bm);
			Log.i(TAG, "图片写好了2");
			// Saving to the gallery runs on a new thread, and the image is shared from the file
			// that the callback returns.
			new Thread(new Runnable() {
				@Override
				public void run() {
					QrCodeShareUtil.saveImageToGallery(act, sharePic,
							new ISharePicCallback() {

								@Override
								public void getPicFile(File file) {
									Log.i(TAG, "图片写好了3");
									QrCodeShareUtil.originalShareImage(act,
											file);
								}
							});
				}
			}).start();
		} else {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			// The download runs on its own thread, and PostHandler saves the received bitmap to
			// the gallery before sharing it.
			NetServiceTask download = new NetServiceTask(imgUrl,
					new DownLoadPostHandler() {
						@Override
						public void PostHandler(Bitmap bitmap) {
							PicUtil.originalShareImage(act, PicUtil
									.saveImageToGallery(act, bitmap));
						}
					});
			new Thread(download).start();
		}

	}

	/**
	 * 打开客服中心
	 */
	public void showCustomerService() {
		sdkEntry.showCustomerService(act);
	}

	/**
	 * 上传游戏角色信息
	 */
	public void uploadInfo(String MSG) {
		GameRoleBean roleBean = new GameRoleBean();
		String server_id, server_name, roleName, roleId, level, createRoleTime, hasGold, VIP, sword, ext;
		try {
			JSONObject json = new JSONObject(MSG);
			server_id = json.getInt("serverId") + "";
			server_name = json.getString("serverName");
			roleName = json.getString("roleName");
			roleId = json.getString("roleId");
			level = json.getString("roleLevel");
			createRoleTime = json.optString("createTime");
			hasGold = json.getString("hasGold");
			VIP = json.getString("vipLevel");
			sword = json.optString("rolePower", "100");
			ext = "";

			if (level == null || level.equals(""))
				level = "1";
			if (sword == null || ext.equals(""))
				ext = "1";
			// getString("type") throws when the key is missing, and the bean is then uploaded with
			// no fields set.
			if (json.getString("type").equals("SetRoleInfo")) {

			} else if (json.getString("type").equals("CreateRoleInfo")) {

			} else if (json.getString("type").equals("RoleUpdateLevel")) {

			}
			roleBean.setRolename(roleName);
			roleBean.setLevel(level);
			roleBean.setServer_id(server_id);
			roleBean.setServer_name(server_name);
			roleBean.setHasGold(hasGold);
			roleBean.setVip(VIP);
			roleBean.setRoleCreateTime(createRoleTime);
			roleBean.setSword(sword);
			roleBean.setExt(ext);
			roleBean.setRoleid(roleId);
			// Maps the role event to the SDK type code: CreateRoleInfo to "1", RoleUpdateLevel to
			// "2" and SetRoleInfo to "3"; any other value leaves the type unset.
			if (json.getString("type").equals("SetRoleInfo")) {
				roleBean.setType("3");
			} else if (json.getString("type").equals("CreateRoleInfo")) {
				roleBean.setType("1");
			} else if (json.getString("type").equals("RoleUpdateLevel")) {
				roleBean.setType("2");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a parse error, so the SDK can receive an empty role bean.
		sdkEntry.uploadUserInfo(act, roleBean);
	}

}
