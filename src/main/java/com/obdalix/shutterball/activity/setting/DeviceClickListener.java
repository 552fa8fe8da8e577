/*
 * Connects to the device tapped in BluetoothDeviceListActivity's list through the activity's ball
 * service, after saving that device as the bound one.
 */
package com.obdalix.shutterball.activity.setting;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.widget.Toast;

import com.obdalix.shutterball.adapter.OnItemSelectListener;
import com.obdalix.shutterball.util.AppPrefs;
import com.radius.smartfind.R;

class DeviceClickListener implements OnItemSelectListener {

    final BluetoothDeviceListActivity activity;

    DeviceClickListener(BluetoothDeviceListActivity activity) {
        this.activity = activity;
    }

    /**
     * Device list item click listener
     */
    @Override
    public void onItemSelect(int selected) {
        // Taps do nothing until the activity holds a ball service. The position indexes deviceList
        // directly, so it must match the adapter's order.
        if (activity.ballService != null) {
            Log.d("BluetoothDeviceListActivity", "Position:" + Integer.toString(selected));
            BluetoothDevice device = activity.deviceList.get(selected);
            BluetoothDevice connectedDevice = activity.ballService.getConnectedDevice();
            // Tapping the device that is already connected only shows a toast, and the address
            // comparison ignores case.
            if (connectedDevice != null && connectedDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                Toast.makeText(activity, "device already connected", Toast.LENGTH_LONG).show();
            } else {
                String address = device.getAddress();
                String bluetoothName = device.getName();
                // The address is saved as bound before connecting, so BluetoothReceiver can match
                // the later connect-status broadcast against it and hide the progress shown next.
                AppPrefs.saveBoundDevice(new String[]{address, bluetoothName}, activity.getApplicationContext());
                activity.showProgress(activity.getString(R.string.StatusTextView_connecting), true);
                activity.ballService.connectDevice(address);
            }
        }
    }
}
