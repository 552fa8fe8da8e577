/*
 * Runnable that handles a connect event. It acts only when the device's address matches the stored
 * bound address, ignoring case. In that case it marks the OTA manager connected, cancels the
 * service's pending alarm and timeout tasks, and re-arms the alarm flag. It then broadcasts a
 * connect-status change with EXTRA_CONNECT_OK true, resets connectState and logs the connection.
 */
package com.obdalix.shutterball.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.obdalix.shutterball.ota.BleOtaManager;
import com.obdalix.shutterball.util.AppPrefs;

class ConnectedStatusTask implements Runnable {
    final BallService service;
    private final BluetoothDevice device;
    ConnectedStatusTask(BallService service, BluetoothDevice device) {
        this.service = service;
        this.device = device;
    }

    @Override
    public void run() {
        String boundAddress = AppPrefs.getBoundAddress(service.getApplicationContext());
        // A device other than the bound one, or a missing stored address, makes equalsIgnoreCase
        // false, so nothing changes.
        if (device.getAddress().equalsIgnoreCase(boundAddress)) {
            BleOtaManager.setConnectionState(BluetoothProfile.STATE_CONNECTED);
            // These cancellations stop any pending alarm check or timeout from acting on the live link.
            service.handler.removeCallbacks(service.disconnectAlarmTask);
            service.handler.removeCallbacks(service.connectTimeoutTask);// 连接成功，取消定时
            service.handler.removeCallbacks(service.disconnectTimeoutTask);// 连接成功，取消定时
            // Re-arms the disconnect alarm flag that DisconnectAlarmTask checks.
            AppPrefs.saveNeedDisconnectAlarm(service.getApplicationContext(), true);
            Intent intent = new Intent("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            intent.putExtra("EXTRA_CONNECT_OK", true);
            service.sendBroadcast(intent);

            // connectState goes back to -1 only after the status broadcast is sent.
            BallService.connectState = -1;
            service.logConnected();
        }
    }
}
