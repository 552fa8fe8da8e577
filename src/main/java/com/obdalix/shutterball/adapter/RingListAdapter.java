/*
 * Lists SettingEntry rings as rows with a name and a selection arrow, reusing rows through
 * RingViewHolder. Selection is read from each entry rather than kept here. A tap only reports its
 * position through OnItemSelectListener, so the caller updates the entries and redraws, for
 * instance with setRings, to show a new choice.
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

public class RingListAdapter extends BaseAdapter {
	List<SettingEntry> rings = new ArrayList<SettingEntry>();
	LayoutInflater inflater;
	/**
	 * Must be set before any row is tapped, because RingClickListener calls it without a null
	 * check.
	 */
	OnItemSelectListener listener;

	public RingListAdapter(List<SettingEntry> rings,
			Context context) {
		this.rings = rings;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}
	
	public void setRings(List<SettingEntry> rings){
		this.rings = rings;
		notifyDataSetChanged();
	}

	public int getCount() {
		return rings.size();
	}

	public Object getItem(int position) {
		return rings.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RingViewHolder holder;

		if (null == convertView) {
			holder = new RingViewHolder(this);

			convertView = inflater.inflate(R.layout.adapter_detail_setting_item_layout, parent, false);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_item_name);
			

			convertView.setTag(holder);
		} else {
			holder = (RingViewHolder) convertView.getTag();
		}

		applyBackground(position, convertView);

		SettingEntry entry = rings.get(position);
		holder.name.setText(entry.getName());
		holder.arrow.setSelected(entry.isSelected());

		
		// The listener is rebuilt on each bind so a recycled view reports its current position.
		convertView.setOnClickListener(new RingClickListener(this,position));

		return convertView;
	}

	/**
	 * With four rings, positions 0 to 3 get up, center, center and down; a single ring gets the
	 * full background.
	 */
	private void applyBackground(int position, View convertView) {
		if(rings.size() == 1){
			convertView.setBackgroundResource(R.drawable.setting_item_back);
		}
		else if (position == 0) {// top
			convertView.setBackgroundResource(R.drawable.setting_item_up);
		} else if (position == rings.size() - 1) { // bottom
			convertView.setBackgroundResource(R.drawable.setting_item_down);
		} else {
			convertView.setBackgroundResource(R.drawable.setting_item_center);
		}
	}
}
