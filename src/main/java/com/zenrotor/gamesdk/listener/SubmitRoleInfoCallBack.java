/*
 * Reports whether role info was submitted; a failure carries a message.
 */
package com.zenrotor.gamesdk.listener;

public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
