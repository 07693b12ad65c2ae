/*
 * Declares proxy hooks for an Application's base-context attach, configuration change and
 * creation, each given the Application or new configuration.
 */
package com.zenrotor.huounion.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IApplicationListener
{
  public abstract void onProxyAttachBaseContext(Application application, Context base);
  
  public abstract void onProxyConfigurationChanged(Configuration config);
  
  public abstract void onProxyCreate(Application application);
}
