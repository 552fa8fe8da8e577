package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.obdalix.shutterball.ota.BleOtaManager;
import com.obdalix.shutterball.util.AppPrefs;

/**
 * Handles a disconnect of the bound device. The address match ignores case, and a null bound
 * address matches nothing.
 */
class DisconnectedStatusTask implements Runnable {
    final BallService service;
    private final BluetoothDevice device;
    DisconnectedStatusTask(BallService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        String boundAddress = AppPrefs.getBoundAddress(service.getApplicationContext());
        if (device.getAddress().equalsIgnoreCase(boundAddress)) {
            // OTA state is marked disconnected and reset before the alarm check is scheduled.
            BleOtaManager.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
            BleOtaManager.getInstance().reset();
            service.logDisconnected();
            service.handler.removeCallbacks(service.disconnectTimeoutTask);
            service.handler.removeCallbacks(service.connectTimeoutTask);
            service.handler.removeCallbacks(service.disconnectAlarmTask);
            // The alarm check runs 2000 ms (2 s) after the drop. A repeated disconnect event removes it
            // and posts it again, pushing it back.
            service.handler.postDelayed(service.disconnectAlarmTask, 2000);
            Intent intent = new Intent("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra("EXTRA_CONNECT_OK", false);
            service.sendBroadcast(intent);

            BallService.connectState = -1;
        }
    }
}
