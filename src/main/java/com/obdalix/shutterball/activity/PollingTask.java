package com.obdalix.shutterball.activity;

class PollingTask implements Runnable {
    final StartActivity activity;

    PollingTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Never exits: posts a StartConnectRunnable to the UI thread about every 100 ms, ignoring
        // interrupts.
        while (true) {
            activity.runOnUiThread(new StartConnectRunnable(this));
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
    }
}
