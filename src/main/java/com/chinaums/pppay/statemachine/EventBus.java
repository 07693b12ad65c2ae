/*
 * Keeps listeners in the order they were added and calls each one with the same eventData.
 */
package com.chinaums.pppay.statemachine;

import java.util.ArrayList;
import java.util.List;

/** An event: fire tells each listener. */
public class EventBus {
    public interface Listener {
        void onEvent(Object eventData);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void fire(Object eventData) {
        // Iterating over a copy lets a listener add listeners during fire without a
        // ConcurrentModificationException. The new ones are first called on the next fire.
        for (Listener l : new ArrayList<>(listeners)) l.onEvent(eventData);
    }
}
