/*
 * Extends the application proxy hooks with a terminate hook taking no arguments.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IApplicationPlusListener
  extends IApplicationListener
{
  public abstract void onProxyTerminate();
}
