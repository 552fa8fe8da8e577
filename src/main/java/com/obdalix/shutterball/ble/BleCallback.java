/*
 * The listener that BleManager reports to: BleScanCallback calls onDeviceFound for each scan
 * result, and BleGattCallback maps the GATT events onto the other methods.
 */
package com.obdalix.shutterball.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Events of BleManager's scan and GATT link, reported on the thread that Bluetooth calls back on.
 */
public interface BleCallback {
	void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

	void onGattConnected(BluetoothGatt gatt, BluetoothDevice device);

	void onGattDisconnected(BluetoothGatt gatt, BluetoothDevice device);

	/**
	 * services is the raw, untyped list from BluetoothGatt.getServices().
	 */
	void onServicesDiscovered(BluetoothGatt gatt, BluetoothDevice device, List services);

	void onRssiRead(BluetoothGatt gatt, BluetoothDevice device, int rssi);

	void onCharacteristicRead(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic c);

	/**
	 * characteristicUuid is the notifying characteristic's UUID as a string.
	 */
	void onCharacteristicNotified(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic c, String characteristicUuid);

	/**
	 * When BleGattCallback reports a notification, supplementaryService holds the service UUID
	 * string, status is GATT_SUCCESS and data is the characteristic's current value.
	 */
	void onDataReceived(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic c,
			String supplementaryService, int status, byte[] data, String characteristicUuid);

	/**
	 * Also reported for plain characteristic writes, where uuidString is the characteristic UUID;
	 * for descriptor writes it is the descriptor UUID.
	 */
	void onNotifyEnabled(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic c, String uuidString);
}
