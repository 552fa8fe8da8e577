/*
 * Rebroadcasts one scan result, the device and its signal strength under the standard
 * BluetoothDevice extra keys, as an app-specific intent; BallService posts one task per
 * onDeviceFound.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

class DeviceFoundTask implements Runnable {
	final BallService service;
	private final BluetoothDevice device;
	private final int rssi;
	
	DeviceFoundTask(BallService service, BluetoothDevice device, int rssi) {
		this.service = service;
		this.device = device;
		this.rssi = rssi;
	}

	@Override
	public void run() {
		Intent intent = new Intent("com.obdalix.smartball.ACTION_DEVICE_FOUND");
		intent.putExtra(
				BluetoothDevice.EXTRA_DEVICE,
				device);
		intent.putExtra(
				BluetoothDevice.EXTRA_RSSI,
				rssi);
		service.sendBroadcast(intent);
	}
}
