/*
 * Runnable run when a disconnect takes too long: it resets connectState to -1, drops the BLE link
 * and broadcasts ACTION_DISCONNECT_TIMEOUT.
 */
package com.obdalix.shutterball.service;

import android.content.Intent;

class DisconnectTimeoutTask implements Runnable {
    final BallService service;
    DisconnectTimeoutTask(BallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BallService.connectState = -1;
        service.bleManager.disconnect();
        // 断开连接失败
        Intent intent = new Intent("com.obdalix.smartball.ACTION_DISCONNECT_TIMEOUT");
        service.sendBroadcast(intent);
    }
}
