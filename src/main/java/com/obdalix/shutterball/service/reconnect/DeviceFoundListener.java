package com.obdalix.shutterball.service.reconnect;

import android.bluetooth.BluetoothDevice;

/**
 * Called with the scanned device whose address matched DeviceScanner.targetAddress.
 */
public interface DeviceFoundListener {
    void onDeviceFound(BluetoothDevice device);
}
