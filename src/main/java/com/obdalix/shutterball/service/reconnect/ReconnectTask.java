/*
 * Runnable that sends the saved address to the address listener, then reposts itself every
 * reconnectInterval ms until cancelReconnect clears the handler.
 */
package com.obdalix.shutterball.service.reconnect;

import android.util.Log;

class ReconnectTask implements Runnable {
    final ConnectionManager manager;
    ReconnectTask(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("ming", "进行重复连接");
        manager.addressListener.onAddress(manager.savedAddress);
        manager.handler.postDelayed(manager.reconnectTask, ConnectionManager.reconnectInterval);
    }
}
