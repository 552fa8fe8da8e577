package com.obdalix.shutterball.service;

import android.content.Intent;
import android.widget.Toast;

import com.radius.smartfind.R;

/**
 * Runs when a connect attempt takes too long: resets connectState to -1, starts a disconnect, drops
 * the link and broadcasts the timeout.
 */
class ConnectTimeoutTask implements Runnable {
    final BallService service;
    ConnectTimeoutTask(BallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BallService.connectState = -1;
        Toast.makeText(service, service.getString(R.string.ConnectBall_TimeOut),
                Toast.LENGTH_LONG).show();
        service.startDisconnect();
        service.bleManager.disconnect();
        // 连接失败
        Intent intent = new Intent("com.obdalix.smartball.ACTION_CONNECT_TIMEOUT");
        service.sendBroadcast(intent);
    }
}
