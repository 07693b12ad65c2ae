/*
 * Declares the payment plugin contract: pay takes the order wrapper and the current token.
 */
package com.zenrotor.huounion.sdk.plugin;

import com.zenrotor.huounion.sdk.pay.PayInfoWrapper;
import com.zenrotor.huounion.sdk.user.HuoUnionToken;

public interface IPayPlugin {

    /**
     * Type 2 is the key PluginManager uses for payment plugins and its built-in pay fallbacks.
     */
    int PLUGIN_TYPE = 2;

    void pay(PayInfoWrapper infoWrapper, HuoUnionToken token);

}
