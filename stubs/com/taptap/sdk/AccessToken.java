package com.taptap.sdk;

/** Stand-in for TapTap's login token (TapTap login is an outside SDK). */
public class AccessToken {
    public String kid;
}
