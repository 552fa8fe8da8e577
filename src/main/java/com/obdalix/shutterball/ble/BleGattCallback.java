/*
 * Adapts Android's BluetoothGattCallback to BleCallback for one BleManager. It keeps the manager's
 * connected flag in step with the link, starts service discovery on connect and reports each
 * notification through two callback calls. The status argument of reads and writes is not
 * forwarded, so listeners learn only that the operation ended.
 */
package com.obdalix.shutterball.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

/**
 * Turns the GATT events into BleCallback calls. Every completed characteristic or descriptor write
 * is reported as onNotifyEnabled, which lets the next queued firmware write go.
 */
class BleGattCallback extends BluetoothGattCallback {
	final BleManager manager;

	BleGattCallback(BleManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// The flag is set before the callback runs, so a listener that calls isConnected
			// already sees true.
			manager.connected = true;
			manager.callback.onGattConnected(gatt, gatt.getDevice());
			// Discovery starts on every connect; the services arrive later through
			// onServicesDiscovered.
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Only the flag changes here. The BluetoothGatt stays open, so BleManager.connect can
			// reuse it for the same address or close it for another.
			manager.connected = false;
			manager.callback.onGattDisconnected(gatt, gatt.getDevice());
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		manager.callback.onServicesDiscovered(gatt, gatt.getDevice(), gatt.getServices());
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
		String uuid = c.getUuid().toString();
		// A notification is reported twice: first as onCharacteristicNotified, then as
		// onDataReceived with the service UUID and the value.
		manager.callback.onCharacteristicNotified(gatt, gatt.getDevice(), c.getService(), c, uuid);
		manager.callback.onDataReceived(gatt, gatt.getDevice(), c.getService(), c,
				c.getService().getUuid().toString(), BluetoothGatt.GATT_SUCCESS, c.getValue(), uuid);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
		manager.callback.onCharacteristicRead(gatt, gatt.getDevice(), c.getService(), c);
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		manager.callback.onRssiRead(gatt, gatt.getDevice(), rssi);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
		manager.callback.onNotifyEnabled(gatt, gatt.getDevice(), c.getService(), c,
				c.getUuid().toString());
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
		BluetoothGattCharacteristic c = d.getCharacteristic();
		// The descriptor's UUID is passed, not the characteristic's, so a listener can tell a
		// notification switch from a data write.
		manager.callback.onNotifyEnabled(gatt, gatt.getDevice(), c.getService(), c,
				d.getUuid().toString());
	}
}
