package com.client;

/**
 * Sdk forwards login, logout, payment and ad results here, passing the SDK's message text through
 * unchanged.
 */
public interface SdkCallback {
	/**
	 * 
	 * @param result 初始化结果：true or false
	 */
	public void onSdkInitCallback(boolean result, String MSG);

	/**
	 * 
	 * @param MSG 接入商接口登录返回的json
	 */
	public void onSdkLoginCallback(boolean result, String MSG);

	/**
	 * 
	 * @param result 注销结果：true or false
	 */
	public void onSdkLogoutCallback(boolean result, String MSG);

	/**
	 * 
	 * @param result 支付结果：true or false
	 */
	public void onSdkPaymentCallback(boolean result, String MSG);

	/**
	 * 
	 * @param result 退出结果：true or false
	 */
	public void onSdkExitCallback(boolean result, String MSG);

	/**
	 * 
	 * @param result 广告回调结果：true or false
	 */
	public void onSdkAdCallback(boolean result, String MSG);
}
