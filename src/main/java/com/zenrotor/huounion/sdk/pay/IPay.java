/*
 * Pay plugins are looked up by type 2. Each pay receives the game's product, the server's order
 * and the SDK token.
 */
package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.NotProguard;
import com.zenrotor.huounion.sdk.domain.pojo.UserToken;
import com.zenrotor.huounion.sdk.plugin.IPlugin;

/** A pay plugin: PluginManager's type 2. */
@NotProguard
public interface IPay extends IPlugin {
    int PLUGIN_TYPE = 2;

    void pay(PayInfoWrapper payInfoWrapper, UserToken userToken);
}
