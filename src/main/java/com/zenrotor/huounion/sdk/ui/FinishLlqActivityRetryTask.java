/*
 * Runnable that, when run, calls finish() on the RKLlqActivity captured at construction.
 */
package com.zenrotor.huounion.sdk.ui;

/**
 * 结束 RKLlqActivity
 */
class FinishLlqActivityRetryTask implements Runnable {

    final RKLlqActivity activity;

    FinishLlqActivityRetryTask(RKLlqActivity instance) {
        this.activity = instance;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
