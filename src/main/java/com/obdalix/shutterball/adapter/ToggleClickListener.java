package com.obdalix.shutterball.adapter;

import android.view.View;

/**
 * Expands or collapses the volume row's seek bar strip and marks the arrow to match. The state
 * lives only in the view's visibility, not in the adapter.
 */
class ToggleClickListener implements View.OnClickListener {
	private final SettingViewHolder viewHolder;
	final SettingListAdapter adapter;

	ToggleClickListener(SettingListAdapter adapter, SettingViewHolder holder) {
		this.adapter = adapter;
		this.viewHolder = holder;
	}

	public void onClick(View v) {
		if (viewHolder.seekbarLinear.getVisibility() == View.GONE) {
			viewHolder.seekbarLinear.setVisibility(View.VISIBLE);
			viewHolder.arrow.setSelected(true);
		} else {
			viewHolder.seekbarLinear.setVisibility(View.GONE);
			viewHolder.arrow.setSelected(false);
		}
	}
}
