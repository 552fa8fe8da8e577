/*
 * Binds a list of SettingEntry objects to rows inflated from one layout. Each row reuses an
 * AboutViewHolder kept in the view's tag. Every bind picks a grouped background from the row's
 * position and the list size, then copies name, description, selection and visibility from the
 * entry.
 */
package com.obdalix.shutterball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalix.shutterball.download.SettingEntry;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of SettingEntry rows showing name, description and an arrow. This adapter sets
 * no click handling on its rows.
 */
public class AboutListAdapter extends BaseAdapter {
	/**
	 * The constructor and setItems replace this field with the caller's own list rather than a
	 * copy, so later edits to that list show only after the adapter is told to redraw.
	 */
	List<SettingEntry> items = new ArrayList<SettingEntry>();
	LayoutInflater inflater;

	public AboutListAdapter(List<SettingEntry> items,
			Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in a new list and asks the attached list view to redraw its visible rows.
	 */
	public void setItems(List<SettingEntry> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AboutViewHolder holder;

		// Views are looked up only when a row is first inflated; recycled rows take the holder
		// from the tag.
		if (null == convertView) {
			holder = new AboutViewHolder(this);

			convertView = inflater.inflate(
					R.layout.adapter_setting_about_item_layout, parent, false);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			holder.name = (TextView) convertView
					.findViewById(R.id.adapter_item_name);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			// arrow and arrowMark are found by the same id, so the selection state and the
			// visibility set below act on one ImageView.
			holder.arrowMark = (ImageView) convertView.findViewById(R.id.arraw);

			convertView.setTag(holder);
		} else {
			holder = (AboutViewHolder) convertView.getTag();
		}
		
		applyBackground(position, convertView);
		
		SettingEntry entry = items.get(position);
		holder.name.setText(entry.getName());
		holder.arrow.setSelected(entry.isSelected());
		holder.info.setText(entry.getDescription());
		holder.arrowMark.setVisibility(entry.isVisible() ? View.VISIBLE
				: View.INVISIBLE);

		return convertView;
	}
	
	/**
	 * A lone row gets the full background; otherwise first, last and middle rows differ. For
	 * example, with three items, positions 0, 1 and 2 get up, center and down.
	 */
	private void applyBackground(int position, View convertView) {
		if(items.size() == 1){
			convertView.setBackgroundResource(R.drawable.setting_item_back);
		}
		else if (position == 0) {// top
			convertView.setBackgroundResource(R.drawable.setting_item_up);
		} else if (position == items.size() - 1) { // bottom
			convertView.setBackgroundResource(R.drawable.setting_item_down);
		} else {
			convertView.setBackgroundResource(R.drawable.setting_item_center);
		}
	}
}
