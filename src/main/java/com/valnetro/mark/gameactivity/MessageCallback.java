/*
 * Loading events that MessageHandler delivers, one method per message code.
 */
package com.valnetro.mark.gameactivity;

public interface MessageCallback {
    void loadingStart();
    void loadingFinished();
    void loadingError() ;
}
