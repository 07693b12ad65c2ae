/*
 * Declares hooks named after the Android Activity callbacks, so a plugin can receive an activity's
 * results, key events, intents and lifecycle steps.
 */
package com.zenrotor.huounion.sdk.plugin;

import android.content.Intent;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public abstract interface IActivityListener
{
  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
  
  public abstract boolean onBackPressed();
  
  public abstract void onDestroy();
  
  public abstract void onNewIntent(Intent intent);
  
  public abstract void onPause();
  
  /**
   * Parameters follow Activity's callback of the same name: permissions and grantResults are
   * parallel arrays, one result per requested permission.
   */
  public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  
  public abstract void onRestart();
  
  public abstract void onResume();
  
  public abstract void onStart();
  
  public abstract void onStop();
}
