/*
 * Handles a tap on a device row. It reports the position to the adapter's listener, then makes the
 * tapped device the only checked entry in the adapter's shared map, and redraws the list so every
 * row's arrow follows.
 */
package com.obdalix.shutterball.adapter;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;

class DeviceClickListener implements View.OnClickListener {
	private final int position;
	private final BluetoothDevice device;
	final DeviceListAdapter adapter;

	DeviceClickListener(DeviceListAdapter adapter, int position,
			BluetoothDevice device) {
		this.adapter = adapter;
		this.position = position;
		this.device = device;
	}

	public void onClick(View v) {
		adapter.listener.onItemSelect(position);

		Log.d("SettingListBlueTeethAdapter", "choise:" + position);
		
		// only the clicked device stays checked
		adapter.checkedDevices.clear();
		adapter.checkedDevices.put(device, true);

		adapter.notifyDataSetChanged();
	}
}
