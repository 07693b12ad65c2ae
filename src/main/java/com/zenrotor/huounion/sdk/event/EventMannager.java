/*
 * Each report builds an Event from a type, a status ("start", "success" or "fail") and its info,
 * then sends it without waiting. LogServerCallback receives the reply, and no caller is told of
 * the outcome.
 */
package com.zenrotor.huounion.sdk.event;

import com.zenrotor.huounion.sdk.domain.LogServerCallback;
import com.zenrotor.huounion.sdk.domain.NetworkApi;
import com.zenrotor.huounion.sdk.domain.pojo.Event;

/** Reports the start and end of logins, logouts and pays to the union server (hu/event). */
public class EventMannager {
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_PAY = "pay";
    private static final EventMannager INSTANCE = new EventMannager();

    public static EventMannager getInstance() {
        return INSTANCE;
    }

    private void send(String type, String status, String info) {
        // A null info is sent as an empty string.
        Event event = new Event(type, info == null ? "" : info);
        event.setStatus(status);
        NetworkApi.getInstance().event(event).enqueue(new LogServerCallback<Object>());
    }

    public void startEvent(String type, String json) {
        send(type, "start", json);
    }

    public void endEvent(String type, boolean ok, String info) {
        // The boolean picks the status: true gives "success" and false gives "fail".
        send(type, ok ? "success" : "fail", info);
    }
}
