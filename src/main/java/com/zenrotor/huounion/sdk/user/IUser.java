package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.plugin.IPlugin;

/**
 * IUser插件接口<br>
 * 所有user插件都需要实现该接口
 */
@NotProguard
public interface IUser extends IPlugin {
	/**<br> 作用: 插件类型
	 * <br> 细谈: 使用整型定义插件类型，加载插件时根据类型加载
	 */
	static final int PLUGIN_TYPE = 1;

	/**<br> 作用: 执行登录操作
	 */
	void login();
	/**<br> 作用: 退出登录
	 */
	void logout();
	/**<br> 作用: 显示浮标
	 */
	void showFloatButton();
	/**<br> 作用: 隐藏浮标
	 */
	void hideFloatButton();
	/**<br> 作用: 显示用户中心
	 */
	void showAccountCenter();
	/**<br> 作用: 上报角色信息
	 */
	void submitRoleEvent(HuoUnionUserInfo userInfo);
	/**<br> 作用: 切换账号
	 */
	void switchLogin();


}
