package com.obdalix.shutterball.service;

import com.obdalix.shutterball.util.AppPrefs;

/**
 * Retries every second: when auto-connect is on and a bound device name is stored, connects by
 * that name unless already connected.
 */
class SavedDeviceConnector implements Runnable {
    final BallService service;
    SavedDeviceConnector(BallService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            if (!AppPrefs.isAutoConnect(service.getApplicationContext())) {
                return;
            } else {
                String[] device = AppPrefs
                        .getBoundDevice(service.getApplicationContext());
                // device[0] is used as the name and device[1] as the address; only the name
                // reaches connect.
                String address = device[1];
                String name = device[0];
                if (name == null || name.equals("")) {
                    return;
                } else {
                    if (!service.bleManager.isConnected()) {
                        service.bleManager.connect(name);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs again after one second, whatever happened above
            service.handler.postDelayed(service.retryTask, 1000);
        }
    }
}
