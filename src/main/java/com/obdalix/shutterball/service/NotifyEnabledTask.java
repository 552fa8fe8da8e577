/*
 * Handles a completed write on a device. It forwards the event to BleOtaManager only when that
 * device is the one currently connected.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.obdalix.shutterball.ota.BleOtaManager;

/**
 * Runs when a characteristic or descriptor write to the connected device completes. Reporting
 * STATE_DISCONNECTED to the OTA manager lets its write queue send the next packet, one write at a
 * time.
 */
class NotifyEnabledTask implements Runnable {
	final BallService service;
	private final BluetoothDevice device;
	
	NotifyEnabledTask(BallService service, BluetoothDevice device) {
		this.service = service;
		this.device = device;
	}
	
	@Override
	public void run() {
		// A null connected device or a different address ends the task; the addresses are compared
		// without regard to case.
		if (service.getConnectedDevice() == null || device.getAddress().equalsIgnoreCase(
				service.getConnectedDevice().getAddress()) != true)
			return;

		// A fixed state value is passed; nothing is read from the write itself.
		BleOtaManager.getInstance().onStateChanged(
				BluetoothGatt.STATE_DISCONNECTED);
	}
}
