/*
 * Declares a single callback that reports whether union SDK initialisation succeeded.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IHuoUnionInitListener
{
  public abstract void notifyUnionSdkInitResult(boolean success);
}
