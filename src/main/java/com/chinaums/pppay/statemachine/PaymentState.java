package com.chinaums.pppay.statemachine;

/** A state of the offline pay (a number); equal when the numbers are. */
public class PaymentState {
    private final int value;

    public PaymentState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PaymentState && ((PaymentState) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    /** What the state machine reports when it moves. */
    public static class StateChange {
        public final int from, to;
        public final Object data;

        public StateChange(int from, int to, Object data) {
            this.from = from;
            this.to = to;
            this.data = data;
        }
    }
}
