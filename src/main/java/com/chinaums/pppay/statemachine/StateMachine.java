package com.chinaums.pppay.statemachine;

import java.util.ArrayList;
import java.util.List;

/**
 * States and the events that move between them: when an event fires in its from-state, the machine
 * moves to its to-state and reports a PaymentState.StateChange on eventBus.
 */
public class StateMachine {
    public final EventBus eventBus = new EventBus();
    private final List<PaymentState> states = new ArrayList<>();
    private PaymentState state;

    public void addState(PaymentState s) {
        states.add(s);
    }

    public void addTransition(EventBus event, final PaymentState from, final PaymentState to) {
        event.addListener(new EventBus.Listener() {
            @Override
            public void onEvent(Object data) {
                if (from.equals(state)) {
                    state = to;
                    eventBus.fire(new PaymentState.StateChange(from.value(), to.value(), data));
                }
            }
        });
    }

    public void setInitialState(PaymentState s) {
        state = s;
    }

    public PaymentState getState() {
        return state;
    }

    public void setState(PaymentState s) {
        state = s;
    }
}
