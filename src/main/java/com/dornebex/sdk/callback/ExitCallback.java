/*
 * Declares one callback reporting whether the user chose to exit.
 */
package com.dornebex.sdk.callback;

public interface ExitCallback {
    void onExit(boolean isExit);
}
