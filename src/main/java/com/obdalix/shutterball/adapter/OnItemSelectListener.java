/*
 * Callback through which list adapters report the position of a tapped row.
 */
package com.obdalix.shutterball.adapter;

public interface OnItemSelectListener {
	void onItemSelect(int position);
}
