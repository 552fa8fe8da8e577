/*
 * Calls toggleConnection on the activity reached through its PollingTask.
 */
package com.obdalix.shutterball.activity;

class StartConnectRunnable implements Runnable {

	final PollingTask task;

	StartConnectRunnable(PollingTask pollingTask) {
		this.task = pollingTask;
	}

	@Override
	public void run() {
		this.task.activity.toggleConnection();
	}

}
