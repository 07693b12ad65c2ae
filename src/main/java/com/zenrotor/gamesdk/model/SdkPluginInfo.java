package com.zenrotor.gamesdk.model;

/** A part of the core plug-in to download. */
public class SdkPluginInfo {
    private final String url;

    public SdkPluginInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
