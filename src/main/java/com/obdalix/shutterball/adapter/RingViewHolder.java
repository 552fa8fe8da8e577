package com.obdalix.shutterball.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the name and arrow views of a ring row, found once at inflation.
 */
class RingViewHolder {
	public ImageView arrow;
	public TextView name;
	
	final RingListAdapter adapter;

	RingViewHolder(RingListAdapter adapter) {
		this.adapter = adapter;
	}
}
