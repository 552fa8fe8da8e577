/*
 * Touch listener for the camera screen. When the finger lifts, it asks the camera to show focus at
 * the touch point. It does nothing when the front camera is in use or a photo or video is being
 * taken.
 */
package com.obdalix.shutterball.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.radius.smartfind.R;

class FocusTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	FocusTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("MainActivity", "---isFrontCamera:"
				+ MainActivity.useFrontCamera);
		// Focus happens when the finger lifts. The front camera is skipped.
		if (event.getAction() == MotionEvent.ACTION_UP && !MainActivity.useFrontCamera) {
			if (!this.activity.camera.isTaking() && !this.activity.camera.isRecording()) {
				View mContainer = this.activity.findViewById(R.id.RelativeLayout1);
				this.activity.camera.showFocusAt(mContainer, event);
			} else {
				Log.d("MainActivity", "正在拍照或录像，无法autoFocus");
			}
		}
		// Returning true consumes every event, including ACTION_DOWN, so the rest of the gesture,
		// up to ACTION_UP, keeps coming to this listener.
		return true;
	}

}
