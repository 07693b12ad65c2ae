package com.zenrotor.gamesdk.inner;

/**
 * Stand-in for the loader of the downloadable core plug-in (outside, not to be had here): the
 * stand-in core is built in, so there is nothing to download.
 */
public class ZenroTorDL {
    private static final ZenroTorDL INSTANCE = new ZenroTorDL();

    public static ZenroTorDL getInstance() {
        return INSTANCE;
    }

    public boolean load() {
        return true;
    }
}
