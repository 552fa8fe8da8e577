package com.obdalix.shutterball.activity;

class StartDelayTask implements Runnable {
    final StartActivity activity;

    StartDelayTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Enables the switch button first, then starts a connection attempt.
        activity.switchButton.setEnabled(true);
        activity.connectDevice(null, false);
    }
}
