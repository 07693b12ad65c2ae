package com.zenrotor.huounion.sdk.domain;

/** A file that the pay page loads from the app's assets instead of the network. */
public class WebLoadAssert {
    private final String name;
    private final String mimeType;

    public WebLoadAssert(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}
