/*
 * Declares a share callback that receives one integer result.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public interface IHuoUnionShareCallback {
    void onResult(int i);

}
