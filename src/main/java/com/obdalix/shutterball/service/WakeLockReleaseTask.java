/*
 * Posted by BallService.setWakeLockHeld to release the alarm wake lock 60 seconds after it was
 * acquired.
 */
package com.obdalix.shutterball.service;

class WakeLockReleaseTask implements Runnable {
	final BallService service;
	
	WakeLockReleaseTask(BallService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		service.wakeLock.release();
		service.wakeLock = null;
	}
}
