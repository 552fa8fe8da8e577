/*
 * Runs on BallService's handler after GATT service discovery. For the connected device only, it
 * finds the ball's service by UUID, gives the gatt to BleOtaManager and enables notifications on
 * each characteristic of that service. Results for another device, or when nothing is connected,
 * are dropped.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.obdalix.shutterball.ota.BleOtaManager;

import java.util.Iterator;
import java.util.List;

class ServiceDiscoveredTask implements Runnable {
	final BallService service;
	private final BluetoothDevice device;
	private final List list;
	private final BluetoothGatt gatt;
	
	ServiceDiscoveredTask(BallService service, BluetoothDevice device, List list, BluetoothGatt gatt) {
		this.service = service;
		this.device = device;
		this.list = list;
		this.gatt = gatt;
	}

	@Override
	public void run() {
		if (service.getConnectedDevice() == null || device.getAddress().equalsIgnoreCase(service.getConnectedDevice().getAddress()) != true)
			return;

		for (Iterator<?> serviceIterator = list.iterator(); serviceIterator.hasNext();) {
			BluetoothGattService serviceObj = (BluetoothGattService)serviceIterator.next();
			
			// UUID equality here and the lowercase string comparison in getMatchingCharacteristics
			// accept the same service, so its whole characteristic list gets notifications.
			if (serviceObj.getUuid().equals(BallService.serviceUuid)) {
				BleOtaManager.getInstance().onGattConnected(gatt);
				
				for (Iterator<?> characteristicIterator = service.getMatchingCharacteristics(serviceObj).iterator(); characteristicIterator
						.hasNext();) {
					BluetoothGattCharacteristic matchingCharacteristic = (BluetoothGattCharacteristic) characteristicIterator
							.next();
					service.bleManager.setCharacteristicNotification(matchingCharacteristic, true);
				}
			}
		}
	}
}
