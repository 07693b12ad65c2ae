/*
 * Holds an RKLlqActivity and finishes it when run, so the finish can be posted as a deferred task.
 */
package com.zenrotor.huounion.sdk.ui;

/**
 * 结束 RKLlqActivity
 */
class FinishLlqActivityTask implements Runnable {

	final RKLlqActivity activity;
	FinishLlqActivityTask(RKLlqActivity instance){
		this.activity = instance;
	}
	@Override
	public void run() {
		activity.finish();
	}
}
