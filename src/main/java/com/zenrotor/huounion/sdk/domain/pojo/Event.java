/*
 * Plain holder for an event name, its context text and a status string; the two-argument
 * constructor leaves status null until setStatus is called.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class Event {
    private String event;
    private String context;
    private String status;

    public Event(String event, String context) {
        this.event = event;
        this.context = context;
    }
    /**
     * Leaves all three fields null, for callers that fill them through the setters.
     */
    public Event(){}

    public String getContext() {
        return context;
    }

    public String getEvent() {
        return event;
    }

    public String getStatus() {
        return status;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
