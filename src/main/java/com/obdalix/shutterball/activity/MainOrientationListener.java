/*
 * Passes each orientation value from OrientationEventListener straight to
 * MainActivity.onOrientationChanged. This includes ORIENTATION_UNKNOWN, which the base class
 * reports when the device lies flat.
 */
package com.obdalix.shutterball.activity;

import android.content.Context;
import android.view.OrientationEventListener;

class MainOrientationListener extends OrientationEventListener {
	final MainActivity activity;

	MainOrientationListener(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		this.activity.onOrientationChanged(orientation);
	}
}
