/*
 * Declares the game-facing callback for init, login, logout, pay, exit and role-submit results,
 * plus the status and logout-type codes passed to them.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;

@NotProguard
public abstract interface IHuoUnionSDKCallback
{
  public static final int STATUS_CANCEL = 0;
  public static final int STATUS_ERROR = -1;
  /**
   * Shares the value -1 with STATUS_ERROR, so a receiver cannot tell the two apart by value.
   */
  public static final int STATUS_NO_PROVIDE = -1;
  public static final int STATUS_SUCCESS = 1;
  public static final int STATUS_UNKOWN = 2;
  /**
   * The TYPE_LOGOUT values are the codes meant for the type passed to onLogoutFinished.
   */
  public static final int TYPE_LOGOUT_INVALID = -1;
  public static final int TYPE_LOGOUT_NOMAL = 0;
  public static final int TYPE_LOGOUT_SWITCH = 1;
  
  public abstract void onExitGameResult(int status);
  
  public abstract void onInitResult(int code, String msg);
  
  public abstract void onLoginFail(int code, String msg);
  
  public abstract void onLoginSuccess(UserToken token);
  
  public abstract void onLogoutFinished(int type);
  
  public abstract void onPayFail(int code, String msg);
  
  public abstract void onPaySuccess();
  
  public abstract void submitRoleEventResult(int code, String msg);
}
