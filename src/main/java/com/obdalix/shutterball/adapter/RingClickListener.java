/*
 * Forwards a tap on a ring row to the adapter's listener, using the position fixed when the row
 * was bound.
 */
package com.obdalix.shutterball.adapter;

import android.view.View;

class RingClickListener implements View.OnClickListener {
	private final int position;
	final RingListAdapter adapter;

	RingClickListener(RingListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		adapter.listener.onItemSelect(position);
	}
}
