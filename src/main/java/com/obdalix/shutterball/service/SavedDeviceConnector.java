package com.obdalix.shutterball.service;

import com.obdalix.shutterball.util.AppPrefs;

/**
 * Retries every second: when auto-connect is on and a bound device address is stored, connects to
 * that address unless already connected.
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
                // device[0] is the address and device[1] the name; only the address reaches
                // connect.
                String name = device[1];
                String address = device[0];
                if (address == null || address.equals("")) {
                    return;
                } else {
                    if (!service.bleManager.isConnected()) {
                        service.bleManager.connect(address);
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
