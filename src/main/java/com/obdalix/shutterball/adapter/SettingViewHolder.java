package com.obdalix.shutterball.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Caches a settings row's views. ToggleClickListener keeps a holder so it can flip the strip's
 * visibility and the arrow's selected state together.
 */
class SettingViewHolder {
	public ImageView arrow;
	public TextView name;
	public SeekBar seekBar;
	public LinearLayout seekbarLinear;
	public RelativeLayout infoBar;
	
	final SettingListAdapter adapter;

	SettingViewHolder(SettingListAdapter adapter) {
		this.adapter = adapter;
	}
}
