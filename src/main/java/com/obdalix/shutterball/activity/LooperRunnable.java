/*
 * Turns its thread into a looper thread. It prepares the looper, creates the activity's
 * TakePictureHandler if none exists yet, then loops until the looper quits. Because the handler is
 * built after prepare, it is bound to this thread's looper.
 */
package com.obdalix.shutterball.activity;

import android.os.Looper;

class LooperRunnable implements Runnable {
	final MainActivity activity;

	LooperRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Looper.prepare();
		if (this.activity.cameraHandler == null) {
			this.activity.cameraHandler = new TakePictureHandler(this);
		}
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Looper.loop();
	}
}
