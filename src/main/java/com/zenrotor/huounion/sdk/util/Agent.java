/*
 * A plain data holder with two public string fields, ch and sub_ch, both null until they are set.
 */
package com.zenrotor.huounion.sdk.util;

public class Agent {

    public String ch;
    public String sub_ch;
}
