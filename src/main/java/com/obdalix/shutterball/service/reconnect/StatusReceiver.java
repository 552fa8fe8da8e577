/*
 * Receiver registered by ConnectionManager that cancels the reconnect loop when a connect-status
 * broadcast reports success.
 */
package com.obdalix.shutterball.service.reconnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class StatusReceiver extends BroadcastReceiver {
    final ConnectionManager manager;

    StatusReceiver(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared constant-first, so an intent without an action simply fails the
        // check.
        String action = intent.getAction();
        // Only a successful connect, EXTRA_CONNECT_OK true, stops the reconnect loop.
        if ("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE".equals(action)
                && intent.getBooleanExtra("EXTRA_CONNECT_OK", false)) {
            Log.d("ming", "接收到连接成功标志");
            manager.cancelReconnect();
        }
    }
}
