/*
 * Reports logout success or error, with a flag, a code and a message.
 */
package com.zenrotor.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int flag, String code, String msg);

    void logoutError(int flag, String code, String msg);
}
