/*
 * Process-wide singleton that holds the reconnect state. On creation it registers StatusReceiver
 * for connect-status broadcasts and takes the shared DeviceScanner. It also wires
 * ConnectOnFoundListener, so a found device's address goes to the AddressListener. Only the
 * context and listener from the first getInstance call are kept; later arguments are ignored.
 */
package com.obdalix.shutterball.service.reconnect;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

public class ConnectionManager {
    private static ConnectionManager instance;
    private Context context;
    public DeviceScanner scanner;
    public Handler handler = new Handler();
    StatusReceiver receiver;
    AddressListener addressListener;
    private int Count = 1;

    private ConnectionManager(Context context, AddressListener listener) {
        this.context = context;
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.obdalix.smartball.ACTION_CONNECT_STATUS_CHANGE");
        receiver = new StatusReceiver(this);
        // Every ACTION_CONNECT_STATUS_CHANGE reaches StatusReceiver; a successful connect cancels
        // reconnects.
        context.registerReceiver(receiver, statusFilter);
        scanner = DeviceScanner.getInstance(context);
        addressListener = listener;

        scanner.setListener(new ConnectOnFoundListener(this));
    }

    public static synchronized ConnectionManager getInstance(Context context, AddressListener listener) {
        if (instance == null) {
            instance = new ConnectionManager(context, listener);
        }
        return instance;
    }

    static int reconnectInterval = 5000;
    String savedAddress;
    Runnable reconnectTask = new ReconnectTask(this);

    public void cancelReconnect() {
        Log.d("ming", "清除重复连接");
        // A null token clears all pending work on this handler, which ends ReconnectTask's
        // self-reposting loop along with anything else queued here.
        handler.removeCallbacksAndMessages(null);
    }
    private  int count = 0;
   Handler handler1 = new Handler();
}
