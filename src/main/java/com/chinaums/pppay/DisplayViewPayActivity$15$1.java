package com.chinaums.pppay;

/**
 * Posted on the activity's handler 500 ms after a failed card removal.
 */
final class DisplayViewPayActivity$15$1 implements Runnable {
    final DisplayViewPayActivity$15 this$1;

    DisplayViewPayActivity$15$1(DisplayViewPayActivity$15 pppay) {
        this$1 = pppay;
    }

    public void run() {
        DisplayViewPayActivity.access$12400(this$1.activity);
    }
}
