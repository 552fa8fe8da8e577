/*
 * Lists Bluetooth devices as rows, of which at most one ends up checked after a tap. The checked
 * state lives in a map that the caller, the adapter and DeviceClickListener share by reference;
 * each click clears it and marks the tapped device. Row names come from stored preferences for the
 * bound device and from the device itself otherwise.
 */
package com.obdalix.shutterball.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {
	
	private Context context;
	List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	/**
	 * The constructor replaces this empty map with the caller's own, so marks written by clicks
	 * are visible to the caller.
	 */
	Map<BluetoothDevice, Boolean> checkedDevices = new HashMap<BluetoothDevice, Boolean>();
	Map<String, Integer> rssiByAddress;
	LayoutInflater inflater;
	/**
	 * Must be set before any row is tapped, because DeviceClickListener calls it directly.
	 */
	OnItemSelectListener listener;

	public DeviceListAdapter(List<BluetoothDevice> devices,
			Map<String, Integer> rssiByAddress, Map<BluetoothDevice, Boolean> checkedDevices,
			Context context) {
		this.rssiByAddress = rssiByAddress;
		this.checkedDevices = checkedDevices;
		this.devices = devices;
		this.inflater = LayoutInflater.from(context);
		
		this.context = context;
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.listener = listener;
	}

	public int getCount() {
		return devices.size();
	}

	public Object getItem(int position) {
		return devices.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder;

		if (null == convertView) {
			holder = new DeviceViewHolder(this);

			convertView = inflater.inflate(R.layout.adapter_detail_setting_item_layout,
					parent, false);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arraw);
			holder.name = (TextView) convertView.findViewById(R.id.adapter_item_name);

			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		applyBackground(position, convertView);
		
		final BluetoothDevice device = devices.get(position);
		String name = "";
		// The bound device's address is matched ignoring case, and its stored name then replaces
		// the name the device reports.
		if(AppPrefs.getBoundAddress(context.getApplicationContext()).equalsIgnoreCase(device.getAddress())){
			name = AppPrefs.getBoundName(context.getApplicationContext());
		}else{
			name = device.getName();
		}
		
		
		// A null, empty or whitespace-only name falls back to a fixed label, so no row is left
		// blank.
		if(name == null || name.trim().length() == 0){
			name = "Unknow Device";
		}
		holder.name.setText(name);

		boolean checked = false;
		// Devices absent from the map show as unchecked.
		if(checkedDevices.containsKey(device)){
			checked = checkedDevices.get(device);
		}
		
		holder.arrow.setSelected(checked);
		// Each bind sets a fresh listener holding this position and device, so recycled views
		// point at their current item.
		convertView.setOnClickListener(new DeviceClickListener(this,position, device));
		
		return convertView;
	}
	
	/**
	 * A single device gets the full background; otherwise the top, bottom and middle rows each get
	 * their own.
	 */
	private void applyBackground(int position, View convertView) {
		if (devices.size() == 1) {
			convertView.setBackgroundResource(R.drawable.setting_item_back);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.setting_item_up);
		} else if (position == devices.size() - 1) {
			convertView.setBackgroundResource(R.drawable.setting_item_down);
		} else {
			convertView.setBackgroundResource(R.drawable.setting_item_center);
		}
	}
}
