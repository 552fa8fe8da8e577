/*
 * Handles messages on the looper thread that LooperRunnable builds. Message 99 takes a picture
 * through the activity's camera, but only while the activity reports window focus; other messages
 * are ignored.
 */
package com.obdalix.shutterball.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class TakePictureHandler extends Handler {

	final LooperRunnable runnable;

	TakePictureHandler(LooperRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 99: {
			if (this.runnable.activity.hasWindowFocus) {
				Log.d("MainActivity", "MSG_TAKE_PICTURE");
				this.runnable.activity.camera.takePicture();
			}
		}
		}
	}
}
