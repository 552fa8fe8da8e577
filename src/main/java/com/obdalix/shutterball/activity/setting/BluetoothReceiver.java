/*
 * Routes Bluetooth broadcasts to BluetoothDeviceListActivity. A scan result becomes a list entry
 * with its signal strength. A connect result, a connect timeout or a disconnect timeout hides the
 * activity's progress indicator.
 */
package com.obdalix.shutterball.activity.setting;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdalix.shutterball.util.AppPrefs;

class BluetoothReceiver extends BroadcastReceiver {

    final BluetoothDeviceListActivity activity;

    BluetoothReceiver(BluetoothDeviceListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only a successful connection to the address AppPrefs holds as the bound device hides the
        // progress, and the address comparison ignores case. A failed result, or a connection to
        // another device, leaves the progress showing until a timeout broadcast arrives.
        if (action.equalsIgnoreCase("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE")) {// 连接结果
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            boolean connected = intent.getBooleanExtra("EXTRA_CONNECT_OK", false);
            String boundDeviceAddress = AppPrefs.getBoundAddress(activity.getApplicationContext());
            if (connected && device.getAddress().equalsIgnoreCase(boundDeviceAddress)) {
                activity.showProgress(null, false);
            }
        } else if (action.equalsIgnoreCase("com.obdalix.smartball.ACTION_DEVICE_FOUND")) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Integer.MAX_VALUE is the default when the extra is absent, so it marks a scan result
            // with no RSSI, and such a result is dropped.
            int rssi = intent.getIntExtra(BluetoothDevice.EXTRA_RSSI, Integer.MAX_VALUE);
            if ((device != null) && (rssi != Integer.MAX_VALUE)) {
                activity.addOrUpdateDevice(device, rssi);

            }

        } else if (action.equalsIgnoreCase("com.obdalix.smartball.ACTION_CONNECT_TIMEOUT")) {
            activity.showProgress(null, false);
        } else if (action.equalsIgnoreCase("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT")) {
            activity.showProgress(null, false);
        }
    }
}
