/*
 * Handles a notification from a device. The run checks the device against the service's connected
 * device before it reaches the OTA manager.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;

import com.obdalix.shutterball.ota.BleOtaManager;

/**
 * Runs on each characteristic notification from the connected device. It passes the raw state 257
 * to the OTA manager.
 */
class CharacteristicNotifiedTask implements Runnable {
	final BallService service;
	private final BluetoothDevice device;
	
	CharacteristicNotifiedTask(BallService service, BluetoothDevice device) {
		this.service = service;
		this.device = device;
	}
	
	@Override
	public void run() {
		// Drops the event when nothing is connected or when it comes from another address; the
		// addresses are compared without regard to case.
		if (service.getConnectedDevice() == null || device.getAddress().equalsIgnoreCase(
				service.getConnectedDevice().getAddress()) != true)
			return;

		BleOtaManager.getInstance().onStateChanged(257);
	}
}
