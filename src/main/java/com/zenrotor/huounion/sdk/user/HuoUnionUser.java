/*
 * Process-wide singleton that fronts the user plugin, an IUser loaded either from the inner
 * implementation by reflection or from PluginManager. init must run first: it records the start
 * time and resolves userPlugin. While userPlugin is null, hideFloatButton and showFloatButton do
 * nothing and isSupport returns false. login checks for a required update and the privacy
 * agreement before posting LoginTask to the main thread. The four-argument logout stores offline
 * details on HuoUnionSDK, reports an offline role event and then asks the plugin to log out, while
 * the remaining public actions wrap themselves in tasks run on the main thread.
 */
package com.zenrotor.huounion.sdk.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zenrotor.huounion.sdk.HuoUnionSDK;
import com.zenrotor.huounion.sdk.app.AppContextHelper;
import com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher;
import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.LogServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.Role;
import com.zenrotor.huounion.sdk.domain.pojo.UnionSdkInit;
import com.zenrotor.huounion.sdk.event.EventMannager;
import com.zenrotor.huounion.sdk.plugin.PluginManager;
import com.zenrotor.huounion.sdk.storage.SdkStorage;
import com.zenrotor.huounion.sdk.util.LogUtils;
import com.zenrotor.huounion.sdk.util.ReflectUtils;
import com.zenrotor.huounion.sdk.view.PrivacyPolicyActivity;

/**
 * 用户管理类
 */
@NotProguard
public class HuoUnionUser {


    /**
     * 是否切换账号，false：普通登录，true：切换账号登录
     */
    public boolean isSwitchLogin = false;


    /**
     * Set by init or useInnerPlugin and read by the plugin-backed methods here; stays null if
     * neither lookup succeeds.
     */
    IUser userPlugin;

    //单例模式(初始化此类)
    public static class SingletonHolder {
        /**
         * Created on the first getInstance call; JVM class initialisation makes that creation
         * happen once even across threads.
         */
        private static final HuoUnionUser INSTANCE = new HuoUnionUser();
    }

    /**
     * 获取单例
     *
     * @return HuoUser HuoUnionUser
     */
    public static HuoUnionUser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 调用init时记录的时间
     */
    private long gameStartInitTime;

    /**
     * Milliseconds since the epoch taken by the latest init call, or 0 if init has not run.
     */
    public long getGameStartInitTime() {
        return gameStartInitTime;
    }

    public static final int INIT_TIME_FOR_GAME = 3 * 1000;

    /**
     * Set true at the end of init's resolution branch even if no plugin was found; nothing in this
     * class resets it.
     */
    public static boolean isUserInitialized = false;

    /**
     * 当前角色信息
     */
    private Role role;

    /**
     * 获取角色信息
     *
     * @return Role roleInfo
     */
    public Role getRoleInfo() {
        // A new Role replaces the field on each call, giving a fresh snapshot of the SDK's current
        // game role; with no game role the Role comes back unfilled.
        role = new Role();

        HuoUnionUserInfo currentuserInfo = HuoUnionSDK.getInstance().getGameRole();
        if (currentuserInfo != null) {
            role.setEvent(currentuserInfo.getEvent());
            role.setRoleId(currentuserInfo.getRoleId());
            role.setServerName(currentuserInfo.getServerName());
            role.setServerId(currentuserInfo.getServerId());
            role.setRoleName(currentuserInfo.getRoleName());
            role.setRoleLevel(currentuserInfo.getRoleLevel());
            role.setRoleVip(currentuserInfo.getRoleVip());

            //角色下线时附带在线时长、场景和坐标
            if (HuoUnionUserInfo.OFFLINE.equals(currentuserInfo.getEvent())) {
                role.setOnlineTime(currentuserInfo.getOnlineTime());
                role.setScene(currentuserInfo.getScene());
                role.setAxis(currentuserInfo.getAxis());
            }

        }
        return role;
    }

    public void hideFloatButton() {
        LogUtils.i("call HuoUnionUser hideFloatButton");
        if (userPlugin != null) {
            userPlugin.hideFloatButton();
        }
    }


    public void init() {
        LogUtils.i("call HuoUnionUser init");
        // Updated on every call, even when the plugin is already resolved.
        gameStartInitTime = System.currentTimeMillis();

        // Resolution repeats while the plugin is missing or the app-level SDK reports itself
        // uninitialised, so a later init can still pick up a plugin.
        if (userPlugin == null || !HuoUnionAppFetcher.isSDKInitialized()) {
            // In check mode the inner plugin is tried first; if reflection fails, userPlugin keeps
            // its old value and the PluginManager lookup below fills it when still null.
            if (HuoUnionSDK.getInstance().isCheck()) {
                this.useInnerPlugin();
            }
            if (userPlugin == null) {
                userPlugin = (IUser) PluginManager.getInstance().getPlugin(IUser.PLUGIN_TYPE);
            }
            isUserInitialized = true;
        }
    }

    /**
     * Method isSupport.
     *
     * @param methodName String
     * @return boolean
     */
    public boolean isSupport(String methodName) {
        if (userPlugin != null) {
            return userPlugin.isSupportMethod(methodName);
        }
        return false;
    }

    /**
     * Method login.
     * 需要登录的时候调用
     */

    public void login() {

        UnionSdkInit.UpdateInfo updateInfo = HuoUnionSDK.getInstance().getUpdateInfo();

        if (updateInfo != null && "1".equals(updateInfo.getUp_status())) { //如果应用需要更新

            LogUtils.d("login up status:" + updateInfo.getUp_status());

            ToastUtils.show("请先更新游戏后再登录");

            // The update URL opens in an external viewer, and no login happens in this branch.
            final Uri uri = Uri.parse(updateInfo.getUrl());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final PackageManager packageManager = AppContextHelper.application().getPackageManager();

            final ComponentName componentName = intent.resolveActivity(packageManager);
            // resolveActivity returns null when no app handles the URL; skipping startActivity
            // then avoids ActivityNotFoundException.
            if (componentName != null) {
                AppContextHelper.application().startActivity(intent);
            }
        } else {
            // Status 2 with no stored agreement (empty string) shows PrivacyPolicyActivity instead
            // of logging in; the stored agreement is expected to be non-null.
            if (HuoUnionAppFetcher.privacy_policy_status == 2 && SdkStorage.getInstance().getPrivacyAgreement().equals("")) {
                final Activity context = HuoUnionSDK.getInstance().getContext();

                // Uses the SDK's current Activity, so a context must already be set.
                context.startActivity(new Intent(context, PrivacyPolicyActivity.class));


            } else {
                // LoginTask is handed to HuoUnionSDK to run on the main thread.
                final Runnable task = new LoginTask(this);
                HuoUnionSDK.getInstance().runOnMainThread(task);
            }

        }

    }

    /**
     * 退出登录并上报角色下线
     */
    public void logout(long onlineTime, String scene, String axis, String lastOperation) {

        LogUtils.i("call HuoUnionUser logout");

        //停止在线日志
        HuoUnionUserFetcher.onlineLogClose();

        // Offline details are stored on HuoUnionSDK before the role report is built below.
        HuoUnionSDK.getInstance().setOnlineTime(onlineTime);
        HuoUnionSDK.getInstance().setScene(scene);
        HuoUnionSDK.getInstance().setAxis(axis);
        HuoUnionSDK.getInstance().setLastOperation(lastOperation);


        //退出时角色上报
        if (HuoUnionSDK.getInstance().getGameRole() != null) {
            // Marking the current role OFFLINE makes getRoleInfo include online time, scene and
            // axis.
            HuoUnionSDK.getInstance().getGameRole().setEvent(HuoUnionUserInfo.OFFLINE);
        }
        // Queued asynchronously with a logging callback; it is sent even when there is no game
        // role, as an empty Role.
        NetworkApi.getInstance().submitRoleEvent(getRoleInfo()).enqueue(
                new LogServerCallback<>());

        if (userPlugin != null) {
            EventMannager.getInstance().startEvent(EventMannager.EVENT_LOGOUT, null);

            //是否切换账号，false：普通登录，true：切换账号登录
            isSwitchLogin = true;
            // isSwitchLogin is already true here, so any result the plugin delivers from this call
            // is treated as a switch rather than a plain login.
            userPlugin.logout();
        }
    }

    public void showAccountCenter() {
        final Runnable task = new AccountCenterTask(this);
        HuoUnionSDK.getInstance().runOnMainThread(task);
    }

    public void showFloatButton() {
        LogUtils.i("call HuoUnionUser showFloatButton");
        if (userPlugin != null) {
            userPlugin.showFloatButton();
        }
    }

    /**
     * Method submitRoleEvent.
     *
     * @param userInfo HuoUnionUserInfo
     */
    public void submitRoleEvent(final HuoUnionUserInfo userInfo) {
        final Runnable task = new SubmitRoleEventTask(this, userInfo);
        HuoUnionSDK.getInstance().runOnMainThread(task);
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        final Runnable task = new SwitchLoginTask(this);
        HuoUnionSDK.getInstance().runOnMainThread(task);
    }


    /**
     * 作用：通知sdk使用内部用户插件。
     **/
    public void useInnerPlugin() {
        // Loads the inner implementation by class name; any failure is printed and leaves
        // userPlugin unchanged.
        try {
            userPlugin = (IUser) ReflectUtils.reflect("com.zenrotor.huounion.sdk.innersdk.RKInnerUserImpl")
                    .newInstance().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Private so that SingletonHolder holds the only instance.
     */
    private HuoUnionUser() {}

    /**
     * 在主线程执行退出登录
     */
    public void logout() {
        // Unlike the four-argument logout, this one only defers to LogoutTask on the main thread
        // and passes no offline details.
        final Runnable task = new LogoutTask(this);
        HuoUnionSDK.getInstance().runOnMainThread(task);
    }

}
