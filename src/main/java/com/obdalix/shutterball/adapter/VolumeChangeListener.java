/*
 * Saves every progress change of the volume bar to AppPrefs at once, whether it comes from the
 * user or from setProgress, since fromUser is not checked. The touch start and stop callbacks do
 * nothing.
 */
package com.obdalix.shutterball.adapter;

import android.util.Log;
import android.widget.SeekBar;

import com.obdalix.shutterball.util.AppPrefs;

class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
	final SettingListAdapter adapter;

	VolumeChangeListener(SettingListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		Log.d("ming3", "" + progress);
		AppPrefs.saveVolume(adapter.context, progress); 
	}
}
