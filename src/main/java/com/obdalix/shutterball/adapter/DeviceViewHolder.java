package com.obdalix.shutterball.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name text and check arrow of a device row, found once at inflation.
 */
class DeviceViewHolder {
	public ImageView arrow;
	public TextView name;
	
	final DeviceListAdapter adapter;

	DeviceViewHolder(DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
