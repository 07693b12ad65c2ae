/*
 * Public string fields for app and SDK version data, null until set.
 */
package com.zenrotor.huounion.sdk.util;

public class Game {
    public String app_ver;
    public String ch_ver;
    public String sdk_ver;
    public String pkg_name;
    public String h_ver;
}
