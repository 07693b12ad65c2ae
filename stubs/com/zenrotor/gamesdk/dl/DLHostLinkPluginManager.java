package com.zenrotor.gamesdk.dl;

import dalvik.system.DexClassLoader;

/** Stand-in for the host side of the core plug-in's loader (the plug-in is outside): it keeps the loader. */
public class DLHostLinkPluginManager {
    private static final DLHostLinkPluginManager INSTANCE = new DLHostLinkPluginManager();
    public ClassLoader pluginLoader;

    public static DLHostLinkPluginManager getInstance() {
        return INSTANCE;
    }

    public void init(DexClassLoader loader) {
        pluginLoader = loader;
    }
}
