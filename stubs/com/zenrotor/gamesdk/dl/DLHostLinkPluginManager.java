package com.zenrotor.gamesdk.dl;

import dalvik.system.DexClassLoader;

/** Stand-in for the host side of the core plug-in's loader (the plug-in is outside): nothing to link here. */
public class DLHostLinkPluginManager {
    private static final DLHostLinkPluginManager INSTANCE = new DLHostLinkPluginManager();

    public static DLHostLinkPluginManager getInstance() {
        return INSTANCE;
    }

    public void init(DexClassLoader loader) {
    }
}
