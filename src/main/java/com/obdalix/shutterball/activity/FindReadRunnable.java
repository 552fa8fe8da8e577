/*
 * Reads the ball's signal strength into the find screen's image, then posts rssiPollTask after
 * rssiPollDelay. That post happens even when no service is bound, so the cycle keeps going.
 */
package com.obdalix.shutterball.activity;

class FindReadRunnable implements Runnable {

	final FindActivity activity;

	FindReadRunnable(FindActivity findActivity) {
		this.activity = findActivity;
	}

	// 读取RSSI
	@Override
	public void run() {
		FindActivity activity = this.activity;
		if (activity.ballService != null) {
			int rssi;
			if (activity.ballService.isConnected()) {
				rssi = activity.ballService.getRssi();
				activity.updateRssiImage(rssi);
			} else {
				// When the service is bound but not connected, a fixed -999 is passed in place of
				// a reading. When no service is bound, the image is left unchanged.
				rssi = -999;
				activity.updateRssiImage(rssi);
			}
		}
		activity.uiHandler.postDelayed(activity.rssiPollTask,
				activity.rssiPollDelay);
	}
}
