package com.obdalix.shutterball.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Holds the views of one alarm-type row, found once at inflation: name, arrow, info bar, and the
 * seek bar with its strip and spacer image.
 */
class AlarmViewHolder {
	public ImageView arrow;
	public TextView name;
	public RelativeLayout infoBar;
	public SeekBar seekBar;
	public LinearLayout seekbarLinear;
	public ImageView blank;

	
	final AlarmListAdapter adapter;

	AlarmViewHolder(AlarmListAdapter adapter) {
		this.adapter = adapter;
	}
}
