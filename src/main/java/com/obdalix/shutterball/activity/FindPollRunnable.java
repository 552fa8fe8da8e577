package com.obdalix.shutterball.activity;

class FindPollRunnable implements Runnable {

	final FindActivity activity;

	FindPollRunnable(FindActivity findActivity) {
		this.activity = findActivity;
	}

	/**
	 * Restarts the ball and asks for a fresh RSSI only when connected. timeoutTask is scheduled
	 * after scanTimeout either way.
	 */
	@Override
	public void run() {
		FindActivity activity = this.activity;
		boolean connected = activity.ballService != null
				&& activity.ballService.isConnected();
		if (connected) {
			activity.restartBall();
			activity.startRssi();
		}
		activity.uiHandler.postDelayed(activity.timeoutTask,
				activity.scanTimeout);
	}
}
