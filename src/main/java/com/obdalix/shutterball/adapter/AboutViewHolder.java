package com.obdalix.shutterball.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views found at inflation so later binds skip findViewById; it also keeps its
 * adapter.
 */
class AboutViewHolder {
	public ImageView arrow;
	public TextView name;
	public TextView info;
	public ImageView arrowMark;
	
	final AboutListAdapter adapter;
	

	AboutViewHolder(AboutListAdapter adapter) {
		this.adapter = adapter;
	}
}
