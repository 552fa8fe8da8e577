package com.obdalix.shutterball.activity;

class FindPollRunnable implements Runnable {

	final FindActivity activity;

	FindPollRunnable(FindActivity findActivity) {
		this.activity = findActivity;
	}

	/**
	 * Starts the ball's alarm signal and asks for a fresh RSSI only when connected. rssiReadTask is
	 * scheduled after rssiReadDelay either way.
	 */
	@Override
	public void run() {
		FindActivity activity = this.activity;
		boolean connected = activity.ballService != null
				&& activity.ballService.isConnected();
		if (connected) {
			activity.startAlarmSignal();
			activity.startRssi();
		}
		activity.uiHandler.postDelayed(activity.rssiReadTask,
				activity.rssiReadDelay);
	}
}
