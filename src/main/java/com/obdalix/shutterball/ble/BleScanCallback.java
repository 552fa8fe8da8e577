/*
 * Bridges Android's LE scan listener to BleCallback.onDeviceFound. BleManager keeps one instance
 * and uses it for both startScan and stopScan.
 */
package com.obdalix.shutterball.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Passes every LE scan result on to the manager's callback.
 */
class BleScanCallback implements BluetoothAdapter.LeScanCallback {
	final BleManager manager;

	BleScanCallback(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		manager.callback.onDeviceFound(device, rssi, scanRecord);
	}
}
