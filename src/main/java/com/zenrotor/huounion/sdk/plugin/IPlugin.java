/*
 * Declares a base plugin contract that reports whether it supports a named method.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IPlugin
{
  public abstract boolean isSupportMethod(String methodName);
}
