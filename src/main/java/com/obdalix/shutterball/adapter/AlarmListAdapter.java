/*
 * Shows SettingEntry rows in which only the row at position 1 reveals a disabled seek bar strip
 * beneath it. Rows reuse an AlarmViewHolder from the view tag. Each bind resets backgrounds and
 * visibility, and sets a click listener that reports the row position to an OnItemSelectListener.
 */
package com.obdalix.shutterball.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdalix.shutterball.download.SettingEntry;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter {
	List<SettingEntry> items = new ArrayList<SettingEntry>();
	LayoutInflater inflater;
	/**
	 * Must be set before any row is tapped, because the click handler calls it without a null
	 * check.
	 */
	OnItemSelectListener listener;

	public AlarmListAdapter(List<SettingEntry> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		AlarmViewHolder holder;

		if (null == convertView) {
			holder = new AlarmViewHolder(this);

			convertView = inflater.inflate(R.layout.adapter_setting_alarmtype_item_layout,//
					parent, false);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_item_name);
			holder.infoBar = (RelativeLayout) convertView.findViewById(R.id.infobar_linear);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
			holder.seekbarLinear = (LinearLayout) convertView.findViewById(R.id.seekbar_linear);
			holder.blank = (ImageView) convertView.findViewById(R.id.blank);

			convertView.setTag(holder);
		} else {
			holder = (AlarmViewHolder) convertView.getTag();
		}
		
		// Position 0 is drawn as one full-shape bar. Later rows split into an upper info bar and a
		// lower strip background, even when the strip is hidden.
		if(position == 0){//top
			holder.infoBar.setBackgroundResource(R.drawable.setting_item_back);
		}else{
			holder.infoBar.setBackgroundResource(R.drawable.setting_item_up);
			holder.seekbarLinear.setBackgroundResource(R.drawable.setting_item_down);
		}
		
		// A new listener is set on each bind so a recycled view reports its current position, not
		// the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemSelect(position);
			}
		});
		
		
		SettingEntry entry = items.get(position);
		holder.name.setText(entry.getName());
		holder.arrow.setSelected(entry.isSelected());
		
		// only the second item shows its seek bar
		if (position == 1) {
			holder.seekbarLinear.setVisibility(View.VISIBLE);
			holder.blank.setVisibility(View.VISIBLE);
		}else{
			// Other rows hide both the strip and the spacer image, so a recycled view that last
			// showed position 1 loses them again.
			holder.seekbarLinear.setVisibility(View.GONE);
			holder.blank.setVisibility(View.GONE);
		}
		
		// The seek bar is disabled on every bind, so it takes no touch input in this list.
		holder.seekBar.setEnabled(false);
		
		return convertView;
	}

}
