/*
 * LE scan callback that, for a result whose address equals the scanner's targetAddress exactly and
 * case-sensitively, stops scanning and passes the device to the listener.
 */
package com.obdalix.shutterball.service.reconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final DeviceScanner scanner;
    ScanCallback(DeviceScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // With no listener set, every result is ignored and scanning continues.
        if (scanner.listener != null) {
            if (bluetoothDevice.getAddress().equals(scanner.targetAddress)) {
                scanner.setScanning(false);
                Log.d("ming", "开始扫描设备");
                scanner.listener.onDeviceFound(bluetoothDevice);
            }
        }
    }
}
