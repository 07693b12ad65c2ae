/*
 * Declares an exit listener with a no-provide callback and an exit callback given a boolean.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IExitListener
{
  public abstract void noProvide();
  
  public abstract void onSdkExit(boolean exit);
}
