/*
 * Orders Bluetooth devices by the RSSI the activity has recorded for each address, with the lower
 * value first.
 */
package com.obdalix.shutterball.activity.setting;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

class DeviceRssiComparator implements Comparator {

    final BluetoothDeviceListActivity activity;

    DeviceRssiComparator(BluetoothDeviceListActivity activity) {
        this.activity = activity;
    }

    private int rssiOf(BluetoothDevice device) {
        // A device with no recorded RSSI gets Integer.MIN_VALUE and sorts before every device that
        // has one. For example, -40 against -70 returns 30, which puts -70 first.
        Integer value = (Integer) activity.rssiByAddress.get(device.getAddress());
        return (value != null) ? value.intValue() : Integer.MIN_VALUE;
    }

    public int compareRssi(BluetoothDevice lhs, BluetoothDevice rhs) {
        return rssiOf(lhs) - rssiOf(rhs);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRssi((BluetoothDevice) lhs, (BluetoothDevice) rhs);
    }
}
