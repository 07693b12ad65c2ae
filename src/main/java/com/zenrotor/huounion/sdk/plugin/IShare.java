/*
 * Declares the share plugin contract, an IPlugin with two share entry points and a destroy hook.
 */
package com.zenrotor.huounion.sdk.plugin;

import android.os.Bundle;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IShare extends IPlugin
{
  /**
   * PluginManager has no built-in fallback for type 3, so a share plugin exists only when the
   * config lists one.
   */
  public static final int PLUGIN_TYPE = 3;
  
  public abstract void onDestroy();
  
  public abstract void share(int type, Bundle params);
  
  public abstract void share(Bundle params);
}
