/*
 * Process-wide singleton over the default Bluetooth adapter that runs legacy LE scans with a
 * single ScanCallback. That callback stops the scan and reports to listener any device whose
 * address equals targetAddress. The adapter is fetched once, from the context passed to the first
 * getInstance call.
 */
package com.obdalix.shutterball.service.reconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class DeviceScanner {

    private static DeviceScanner instance;
    BluetoothAdapter adapter;
    private Context context;

    private DeviceScanner(Context context) {
        this.context = context;
        initAdapter();
    }

    public static synchronized DeviceScanner getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceScanner(context);
        }
        return instance;
    }

    private void initAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
    }

    void setScanning(boolean isScanning) {
        if (isScanning) {
            Log.d("ming", "打开扫描设备开关");
            // Starting and stopping pass the same callback object, which is what lets stopLeScan
            // end this scan.
            adapter.startLeScan(scanCallback);
        } else {
            Log.d("ming", "关闭扫描设备开关");
            adapter.stopLeScan(scanCallback);
        }
    }

    DeviceFoundListener listener;

    public void setListener(DeviceFoundListener listener) {
        this.listener = listener;
    }

    String targetAddress;
    Handler handler = new Handler();

    private BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);
}
