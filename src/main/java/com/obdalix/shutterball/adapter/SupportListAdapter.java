/*
 * Shows SettingEntry rows as name and description pairs, reusing rows through SupportViewHolder.
 * The background follows the shared single, first, middle and last scheme, and the description's
 * color and size depend on the row position.
 */
package com.obdalix.shutterball.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdalix.shutterball.download.SettingEntry;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.List;

public class SupportListAdapter extends BaseAdapter {
	List<SettingEntry> items = new ArrayList<SettingEntry>();
	LayoutInflater inflater;

	public SupportListAdapter(List<SettingEntry> items,
			Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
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
		SupportViewHolder holder;

		if (null == convertView) {
			holder = new SupportViewHolder(this);

			convertView = inflater.inflate(
					R.layout.adapter_setting_technical_support_item_layout, parent, false);
			holder.name = (TextView) convertView
					.findViewById(R.id.adapter_item_name);
			holder.info = (TextView) convertView.findViewById(R.id.info);

			convertView.setTag(holder);
		} else {
			holder = (SupportViewHolder) convertView.getTag();
		}
		
		applyBackground(position, convertView);
		
		SettingEntry entry = items.get(position);
		holder.name.setText(entry.getName());
		// Style is set before the text. Only positions 0 to 3 are styled, so a later row keeps
		// whatever style its view last had.
		applyTextStyle(position, holder.info);
		holder.info.setText(entry.getDescription());

		return convertView;
	}
	
	/**
	 * With two items, position 0 gets up and position 1 gets down; center appears only from three
	 * items on.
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
	
	/**
	 * Positions 1 and 2 share a color and size. Position 3 gets size 14 against 16 for the first
	 * three, and setTextSize with one argument takes scaled pixels.
	 */
	private void applyTextStyle(int position, TextView tv) {
		if(position == 0){
			tv.setTextColor(Color.parseColor("#28af20"));
			tv.setTextSize(16);
		} else if(position == 1){
			tv.setTextColor(Color.parseColor("#494949"));
			tv.setTextSize(16);
		} else if(position == 2){
			tv.setTextColor(Color.parseColor("#494949"));
			tv.setTextSize(16);
		} else if(position == 3){
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setTextSize(14);
		}
	}
	
}
