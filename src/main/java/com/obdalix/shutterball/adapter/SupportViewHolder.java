package com.obdalix.shutterball.adapter;

import android.widget.TextView;

/**
 * Caches the name and description views of a support row, found at inflation.
 */
class SupportViewHolder {
	public TextView name;
	public TextView info;
	
	final SupportListAdapter adapter;

	SupportViewHolder(SupportListAdapter adapter) {
		this.adapter = adapter;
	}
}
