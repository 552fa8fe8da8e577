/*
 * Maps the seek bar directly to camera zoom. Every progress change, whether from a drag or from
 * code, calls setZoomLevel with the raw progress value.
 */
package com.obdalix.shutterball.activity;

import android.widget.SeekBar;

class MainSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;

	MainSeekBarListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		this.activity.setZoomLevel(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
