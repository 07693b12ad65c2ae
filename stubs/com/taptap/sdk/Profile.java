package com.taptap.sdk;

/** Stand-in for TapTap's user profile (TapTap login is an outside SDK). */
public class Profile {
    public String name;
}
