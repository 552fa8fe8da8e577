/*
 * Wraps one BluetoothAdapter and at most one BluetoothGatt. initialize must run first, because
 * startScan, stopScan and connect use the adapter it looks up. connect opens the link and
 * BleGattCallback keeps connected in step with it. Writes and notification switches go through the
 * open gatt, and each one is answered later through BleCallback.
 */
package com.obdalix.shutterball.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.UUID;

/**
 * The app's BLE layer over android.bluetooth: one LE scan and one GATT link at a time. Scan results
 * and GATT events are reported to the BleCallback given at construction.
 */
public class BleManager {
	/** The descriptor that switches a characteristic's notifications on at the device. */
	static final UUID CLIENT_CONFIG_UUID = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	final Context context;
	final BleCallback callback;
	private BluetoothAdapter adapter;
	/**
	 * The open link: null before the first connect and after close.
	 */
	BluetoothGatt gatt;
	/**
	 * Address of the last connect call, kept so that a repeat call for the same address reuses
	 * gatt.
	 */
	private String address;
	/**
	 * Written by BleGattCallback on Bluetooth's callback thread and by close; isConnected returns
	 * it.
	 */
	boolean connected = false;
	/**
	 * A single listener object is kept, so stopScan removes the same listener that startScan
	 * added.
	 */
	private final BluetoothAdapter.LeScanCallback scanCallback = new BleScanCallback(this);
	private final BluetoothGattCallback gattCallback = new BleGattCallback(this);

	public BleManager(Context context, BleCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * False when the phone has no Bluetooth adapter.
	 */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// A missing system service and a missing adapter both leave adapter null and make this
		// return false.
		adapter = manager != null ? manager.getAdapter() : null;
		return adapter != null;
	}

	public void startScan() {
		adapter.startLeScan(scanCallback);
	}

	public void stopScan() {
		adapter.stopLeScan(scanCallback);
	}

	/**
	 * A second call for the same address reconnects the GATT already opened for it; another
	 * address closes that one first.
	 */
	public boolean connect(String address) {
		// The comparison ignores case, so the same address written with other letter case reuses
		// the open link.
		if (gatt != null && address.equalsIgnoreCase(this.address)) {
			return gatt.connect();
		}
		// The old link is closed before the new one opens, so this manager holds one GATT at a
		// time.
		close();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		this.address = address;
		// autoConnect false asks for a direct connection. The outcome arrives through
		// BleGattCallback.onConnectionStateChange.
		gatt = device.connectGatt(context, false, gattCallback);
		return gatt != null;
	}

	public void disconnect() {
		if (gatt != null) {
			// Disconnecting keeps the gatt object; only close releases it.
			gatt.disconnect();
		}
	}

	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		// Cleared even when gatt was already null.
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public BluetoothDevice getDevice() {
		return gatt != null ? gatt.getDevice() : null;
	}

	/**
	 * The answer arrives through onRssiRead.
	 */
	public boolean readRssi() {
		return gatt != null && gatt.readRemoteRssi();
	}

	/**
	 * False when not connected, or when the service or characteristic is not on the device.
	 */
	public boolean writeCharacteristic(byte[] data, UUID serviceUuid, UUID characteristicUuid) {
		// connected is set only by the callback, so writes are refused between connect and the
		// connected event.
		if (!connected || gatt == null) {
			return false;
		}
		BluetoothGattService service = gatt.getService(serviceUuid);
		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
		if (characteristic == null) {
			return false;
		}
		// The value is stored on the characteristic object before the write is queued.
		characteristic.setValue(data);
		return gatt.writeCharacteristic(characteristic);
	}

	/**
	 * Switches notifications locally and writes the characteristic's notification descriptor, so
	 * the device starts or stops sending them.
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
			boolean enable) {
		if (gatt == null) {
			return false;
		}
		// The local switch takes effect even when the descriptor turns out to be missing and false
		// is returned.
		gatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return gatt.writeDescriptor(descriptor);
	}
}
