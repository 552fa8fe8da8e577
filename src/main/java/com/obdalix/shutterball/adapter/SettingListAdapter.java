/*
 * Shows the top-level settings labels. The row matching settingItems[0] expands a volume seek bar,
 * and every other row opens a screen through ItemClickListener. Each bind restores the bar's
 * progress from AppPrefs and attaches a VolumeChangeListener that writes changes back, so the
 * stored volume is the bar's only source of state.
 */
package com.obdalix.shutterball.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdalix.shutterball.activity.setting.SettingActivity;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdapter extends BaseAdapter {

	public final int maxVolume = 10;
	List<String> items = new ArrayList<String>();
	LayoutInflater inflater;
	/**
	 * Used to read preferences and to start activities; ItemClickListener casts it to Activity for
	 * one entry.
	 */
	Context context;
	public SettingListAdapter(List<String> items, Context context) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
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
		SettingViewHolder holder;

		if (null == convertView) {
			holder = new SettingViewHolder(this);

			convertView = inflater.inflate(R.layout.adapter_settinglist_item_layout, parent, false);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_item_name);
			holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
			holder.seekbarLinear = (LinearLayout) convertView.findViewById(R.id.seekbar_linear);
			holder.infoBar = (RelativeLayout) convertView.findViewById(R.id.infobar_linear);

			convertView.setTag(holder);
		} else {
			holder = (SettingViewHolder) convertView.getTag();
		}

		// The background goes on the info bar, the clickable part of the row, rather than on the
		// row root.
		applyBackground(position, holder.infoBar);

		// On a recycled row the previous VolumeChangeListener is still attached while progress is
		// restored, so any change it sees just writes back the value that was read.
		initSeekBar(holder.seekBar);

		final String item = items.get(position);
		holder.name.setText(item); 

		// the first item toggles the volume bar, the others open their screens
		if (SettingActivity.settingItems[0].equals(item)) {
			// Click listeners are replaced on every bind, so a recycled row switches between
			// toggling and navigating to match its current label.
			holder.infoBar.setOnClickListener(new ToggleClickListener(this, holder));
		}else{
			holder.infoBar.setOnClickListener(new ItemClickListener(this, item));
		}

		return convertView;
	}

	private void initSeekBar(SeekBar seekBar) {
		int volume = AppPrefs.getVolume(context);
		seekBar.setProgress(volume);
		seekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
	}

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

	// Handler
	public Handler handler = new SettingListHandler(this );
}
