/*
 * Scan callback that, once the target device is found, hands that device's address to the
 * manager's address listener.
 */
package com.obdalix.shutterball.service.reconnect;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class ConnectOnFoundListener implements DeviceFoundListener {
    final ConnectionManager manager;
    ConnectOnFoundListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        Log.d("ming", "找到了相关设备，开始连接");
        manager.addressListener.onAddress(device.getAddress());
    }
}
