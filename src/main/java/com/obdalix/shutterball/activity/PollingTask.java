package com.obdalix.shutterball.activity;

class PollingTask implements Runnable {
    final StartActivity activity;

    PollingTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posts a StartConnectRunnable to the UI thread about every 100 ms until the screen
        // finishes or the thread is interrupted.
        while (!activity.isFinishing()) {
            activity.runOnUiThread(new StartConnectRunnable(this));
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                return;
            }
        }
    }
}
